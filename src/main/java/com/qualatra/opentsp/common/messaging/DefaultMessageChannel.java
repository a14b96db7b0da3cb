package com.qualatra.opentsp.common.messaging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Channel over a message sender (AMQP): a command goes out with its id in "COMMAND_ID" and this
 * instance's result queue in "REPLY_TO"; its result comes back through {@link #onMessage}, which is
 * why this channel is also the handler of the result queue. Results are matched to the waiting
 * callbacks by command id. A TcpCommand sent with a callback goes out under its own command id (the
 * gateway connection id) and its callback stays for later results with that id until
 * {@link #removeAndCloseCommandCallback} is called.
 */
public class DefaultMessageChannel implements MessageChannel, MessageHandler<Object> {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultMessageChannel.class);
    static final String COMMAND_ID = "COMMAND_ID";
    static final String REPLY_TO = "REPLY_TO";
    static final String ROUTING_KEY = "routingKey";

    private final MessageSender messageSender;
    private final ScheduledExecutorService scheduledExecutorService;
    private final String resultQueueName;
    private final Map<String, PendingCallback> callbacks;
    /**
     * Milliseconds a one-shot callback waits before onError. Wrapping channels copy this value
     * when they are built, so set it before wrapping.
     */
    private long defaultTimeout = 10000L;

    public DefaultMessageChannel(MessageSender messageSender, ScheduledExecutorService scheduledExecutorService,
                                 String resultQueueName) {
        this.messageSender = messageSender;
        this.scheduledExecutorService = scheduledExecutorService;
        this.resultQueueName = resultQueueName;
        // Concurrent, because senders, result delivery and timeout tasks all touch it from
        // different threads.
        this.callbacks = new ConcurrentHashMap<>();
    }

    /**
     * A channel that shares the sender, result queue, timeout and waiting callbacks of another, so
     * that results reaching either reach both.
     */
    protected DefaultMessageChannel(DefaultMessageChannel channel) {
        this.messageSender = channel.messageSender;
        this.scheduledExecutorService = channel.scheduledExecutorService;
        this.resultQueueName = channel.resultQueueName;
        // The same map, not a copy. A result reaching either channel's onMessage finds callbacks
        // registered through both channels.
        this.callbacks = channel.callbacks;
        this.defaultTimeout = channel.defaultTimeout;
    }

    public void setDefaultTimeout(Long defaultTimeout) {
        // Unboxed, so null is not accepted. The new value applies to commands registered
        // afterwards.
        this.defaultTimeout = defaultTimeout;
    }

    @Override
    public <T> void send(T payload) {
        // Fire and forget: a fresh id, no REPLY_TO header and no callback.
        send(new Message<Object>(payload), null, UUID.randomUUID().toString());
    }

    @Override
    public <T extends Command> void send(T command, String route) {
        send(new Message<Object>(command), route, UUID.randomUUID().toString());
    }

    @Override
    public <M extends Command<?>, R extends Command.Result> R sendAndReceive(M payload) throws Exception {
        final CompletableFuture<R> future = new CompletableFuture<>();
        register(payload, new ResultCallback<R>() {
            @Override
            public void onResult(R result) {
                future.complete(result);
            }

            @Override
            public void onError(RuntimeException ex) {
                future.completeExceptionally(ex);
            }
        }, null, false);
        try {
            // Blocks the calling thread until a result, an error or the timeout completes the
            // future.
            return future.get();
        } catch (ExecutionException e) {
            // Only the callback above completes this future, and onError takes a RuntimeException,
            // so the cause is always one.
            throw (RuntimeException) e.getCause();
        }
    }

    @Override
    public <T extends Command<?>, R extends Command.Result> String sendAndReceive(T command,
                                                                                  ResultCallback<R> callback) {
        // A TcpCommand keeps its callback for every result under its command id. Other commands
        // get a one-shot callback.
        return register(command, callback, null, command instanceof TcpCommand);
    }

    @Override
    public <T extends Command<?>, R extends Command.Result> String sendAndReceive(T command,
                                                                                  ResultCallback<R> callback,
                                                                                  String route) throws Exception {
        return register(command, callback, route, command instanceof TcpCommand);
    }

    /**
     * Drops the callback kept for a command id, for example when the gateway connection of that id
     * closes; later results under that id are ignored.
     */
    public void removeAndCloseCommandCallback(String commandId) {
        if (commandId == null) {
            return;
        }
        PendingCallback pending = callbacks.remove(commandId);
        if (pending != null) {
            // Persistent callbacks have no timeout, in which case this does nothing.
            pending.cancelTimeout();
            LOG.debug("Callback of command {} removed", commandId);
        }
    }

    /**
     * Takes a result from the result queue and hands it to the callback waiting under its id.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(Message<Object> message) {
        String commandId = message.getHeader(COMMAND_ID, String.class);
        // A result without an id is dropped, as is a result whose callback timed out or was
        // removed.
        PendingCallback pending = commandId == null ? null : callbacks.get(commandId);
        if (pending == null) {
            LOG.debug("No callback waits for result {}", message);
            return;
        }
        if (!pending.persistent) {
            // Whichever of this and the timeout removes the entry first wins. A callback therefore
            // gets either the result or the timeout error, never both.
            callbacks.remove(commandId, pending);
            pending.cancelTimeout();
        }
        // Runs on the thread that delivers the message. The payload is handed over unchecked as
        // the callback's result type.
        pending.callback.onResult(message.getPayload());
    }

    private <R extends Command.Result> String register(Command<?> command, ResultCallback<R> callback, String route,
                                                       boolean persistent) {
        String commandId = null;
        if (persistent) {
            // The gateway connection id, so every result for that connection reaches one callback.
            commandId = ((TcpCommand<?>) command).getCommandId();
        }
        if (commandId == null) {
            commandId = UUID.randomUUID().toString();
            // A TcpCommand without an id of its own falls back to a random id and a one-shot
            // callback with a timeout.
            persistent = false;
        }
        final PendingCallback pending = new PendingCallback(callback, persistent);
        final String id = commandId;
        // Put in the map before sending, so a result that comes back quickly still finds it.
        // Registering a persistent id again replaces the earlier callback.
        callbacks.put(id, pending);
        if (!persistent) {
            pending.timeout = scheduledExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    // Calls onError only if the result has not already taken the entry.
                    if (callbacks.remove(id, pending)) {
                        pending.callback.onError(new CommandHandlingException(
                                "Command " + command.getClass().getName() + " with id " + id + " timed out after "
                                        + defaultTimeout + " ms"));
                    }
                }
            }, defaultTimeout, TimeUnit.MILLISECONDS);
        }
        try {
            Message<Object> message = new Message<Object>(command);
            // Results come back on this instance's result queue, where onMessage picks them up.
            message.setHeader(REPLY_TO, resultQueueName);
            send(message, route, id);
        } catch (RuntimeException e) {
            // Sending failed, so the registration is undone. No timeout error then follows the
            // exception being thrown.
            callbacks.remove(id, pending);
            pending.cancelTimeout();
            throw e;
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    private void send(Message<Object> message, String route, String commandId) {
        // Set here, so the given id replaces any COMMAND_ID header already on the message.
        message.setHeader(COMMAND_ID, commandId);
        if (route != null) {
            message.setHeader(ROUTING_KEY, route);
        }
        messageSender.send(message);
    }

    private static final class PendingCallback {
        private final ResultCallback callback;
        private final boolean persistent;
        /**
         * Volatile because it is assigned after the callback is in the map and read by other
         * threads. If a result arrives first, the timeout still runs later but finds the entry
         * gone and does nothing.
         */
        private volatile ScheduledFuture<?> timeout;

        private PendingCallback(ResultCallback callback, boolean persistent) {
            this.callback = callback;
            this.persistent = persistent;
        }

        private void cancelTimeout() {
            if (timeout != null) {
                timeout.cancel(false);
            }
        }
    }
}
