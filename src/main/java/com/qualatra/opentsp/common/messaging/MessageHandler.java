package com.qualatra.opentsp.common.messaging;

/**
 * Takes the messages that arrive on a channel.
 */
public interface MessageHandler<T> {

    /**
     * Called for each arriving message. DefaultMessageChannel receives command results this way.
     */
    void onMessage(Message<T> message);
}
