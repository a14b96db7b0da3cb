/*
 * Delivers commands in-process when the RabbitMQ profile is not active. Each payload is wrapped in
 * a Message tagged with a fresh random id under the COMMAND_ID header and handed synchronously to
 * a handler from the factory. Replies are then read from the shared DirectResultHolder by that id,
 * so the caller blocks until the result arrives or the holder's wait ends.
 */
package com.qualatra.opentsp.common.messaging.transport.direct;

import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.messaging.Message;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.MessageHandler;
import com.qualatra.opentsp.common.messaging.ResultCallback;
import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;

import java.util.UUID;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("!" + RabbitMQ.KEY)
@Qualifier("command")
public class DirectMessageChannel implements MessageChannel {

    /**
     * DirectResultHolder reads this header from result messages too, so a result is matched to its
     * command only if it carries the same id.
     */
    private static final String COMMAND_ID = "COMMAND_ID";

    private final ObjectFactory<MessageHandler<Object>> messageListenerFactory;
    private final DirectResultHolder directResultHolder;

    @Autowired
    public DirectMessageChannel(ObjectFactory<MessageHandler<Object>> messageListenerFactory,
                                DirectResultHolder directResultHolder) {
        this.messageListenerFactory = messageListenerFactory;
        this.directResultHolder = directResultHolder;
    }

    @Override
    public <T> void send(T payload) {
        internalSend(payload);
    }

    @Override
    public <T extends Command> void send(T command, String route) {
        // The route is ignored; this still blocks like sendAndReceive, and the result is dropped.
        sendAndReceive(command, null);
    }

    private Message<Object> internalSend(Object payload) {
        Message<Object> message = new Message<>(payload);
        String commandId = UUID.randomUUID().toString();
        setId(message, commandId);
        // A handler is fetched per send and runs on the caller's thread, so a result set during
        // onMessage is already in the holder when the wait starts and returns at once.
        MessageHandler<Object> handler = messageListenerFactory.getObject();
        handler.onMessage(message);
        return message;
    }

    @Override
    public <M extends Command<?>, R extends Command.Result> R sendAndReceive(M payload) {
        Message<Object> message = internalSend(payload);
        // Null comes back if nothing arrives within the holder's 10-second wait; the cast to R is
        // unchecked.
        return (R) directResultHolder.waitAndRemove(getId(message));
    }

    @Override
    public <T extends Command<?>, R extends Command.Result> String sendAndReceive(T command,
                                                                                  ResultCallback<R> callback) {
        Message<Object> message = internalSend(command);
        R result = (R) directResultHolder.waitAndRemove(getId(message));
        // On timeout the callback still runs, with null.
        if (callback != null) {
            callback.onResult(result);
        }
        return getId(message);
    }

    @Override
    public <T extends Command<?>, R extends Command.Result> String sendAndReceive(T command,
                                                                                  ResultCallback<R> callback,
                                                                                  String route) throws Exception {
        // The route is ignored; delivery is always the same in-process path.
        return sendAndReceive(command, callback);
    }

    static void setId(Message<?> message, String commandId) {
        message.setHeader(COMMAND_ID, commandId);
    }

    static String getId(Message<?> message) {
        String id = message.getHeader(COMMAND_ID, String.class);
        if (id == null) {
            // A result message without the header fails here, so DirectResultHolder leaves its map
            // untouched.
            throw new RuntimeException("No id in " + message);
        }
        return id;
    }
}
