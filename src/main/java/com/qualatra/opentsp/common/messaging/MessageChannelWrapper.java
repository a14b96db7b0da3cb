/*
 * Decorates a DefaultMessageChannel: each send or sendAndReceive first hands the payload to the
 * interceptor, then delegates to the wrapped channel, which does the actual sending and callback
 * registration.
 */
package com.qualatra.opentsp.common.messaging;

import com.qualatra.opentsp.common.utils.Callback;

/**
 * A channel that hands every outgoing payload to an interceptor, then to the wrapped channel, which
 * sends it. It shares the wrapped channel's waiting callbacks, so it also takes the results.
 */
public class MessageChannelWrapper<X> extends DefaultMessageChannel {

    private final DefaultMessageChannel channel;
    private final Callback<X> interceptor;

    /**
     * super(channel) shares the callback map but copies defaultTimeout as a value, so a later
     * setDefaultTimeout on either channel does not reach the other.
     */
    public MessageChannelWrapper(DefaultMessageChannel channel, Callback<X> interceptor) {
        super(channel);
        this.channel = channel;
        this.interceptor = interceptor;
    }

    @SuppressWarnings("unchecked")
    private void intercept(Object payload) {
        // The cast is unchecked, so no type check happens at this point.
        interceptor.call((X) payload);
    }

    @Override
    public <T> void send(T payload) {
        intercept(payload);
        channel.send(payload);
    }

    @Override
    public <T extends Command> void send(T command, String route) {
        intercept(command);
        channel.send(command, route);
    }

    @Override
    public <M extends Command<?>, R extends Command.Result> R sendAndReceive(M payload) throws Exception {
        // The interceptor runs before delegation, so it can fill in the command, for example its
        // authentication, before the command is serialized and sent; an exception it throws stops
        // the send.
        intercept(payload);
        return channel.sendAndReceive(payload);
    }

    @Override
    public <T extends Command<?>, R extends Command.Result> String sendAndReceive(T command,
                                                                                  ResultCallback<R> callback) {
        intercept(command);
        return channel.sendAndReceive(command, callback);
    }

    @Override
    public <T extends Command<?>, R extends Command.Result> String sendAndReceive(T command,
                                                                                  ResultCallback<R> callback,
                                                                                  String route) throws Exception {
        intercept(command);
        return channel.sendAndReceive(command, callback, route);
    }
}
