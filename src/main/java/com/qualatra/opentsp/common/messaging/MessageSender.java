package com.qualatra.opentsp.common.messaging;

/**
 * Sends a message on its way; where to is the sender's business.
 */
public interface MessageSender<T> {

    /**
     * DefaultMessageChannel sets COMMAND_ID, and REPLY_TO when a reply is awaited, before calling
     * this.
     */
    void send(Message<T> message);
}
