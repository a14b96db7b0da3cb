package com.qualatra.opentsp.common.messaging;

/**
 * Sends commands to their handlers and hands back their results.
 */
public interface MessageChannel {

    <T> void send(T payload);

    <T extends Command> void send(T command, String route);

    /**
     * Sends the command and waits for its result.
     */
    <M extends Command<?>, R extends Command.Result> R sendAndReceive(M payload) throws Exception;

    /**
     * Sends the command and returns its id; the result goes to the callback.
     */
    <T extends Command<?>, R extends Command.Result> String sendAndReceive(T command, ResultCallback<R> callback);

    <T extends Command<?>, R extends Command.Result> String sendAndReceive(T command, ResultCallback<R> callback,
                                                                           String route) throws Exception;
}
