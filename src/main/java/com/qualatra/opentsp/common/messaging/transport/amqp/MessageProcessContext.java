/*
 * Immutable pair of an application message and the AMQP message built from it, passed to a
 * Callback so it can read the first and edit the second before publishing.
 */
package com.qualatra.opentsp.common.messaging.transport.amqp;

import com.qualatra.opentsp.common.messaging.Message;

/**
 * Message process context.
 */
public final class MessageProcessContext {
    private final Message<?> message;
    private final org.springframework.amqp.core.Message amqpMessage;

    /**
     * Package-private, so only senders in this package create contexts.
     */
    MessageProcessContext(final Message<?> message, final org.springframework.amqp.core.Message amqpMessage) {
        this.message = message;
        this.amqpMessage = amqpMessage;
    }

    public Message<?> getMessage() {
        return message;
    }

    public org.springframework.amqp.core.Message getAmqpMessage() {
        return amqpMessage;
    }
}
