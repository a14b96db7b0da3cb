/*
 * Callback run just before a message is published: it copies every header of the application
 * message onto the AMQP message's properties and, when a default time to live is set, writes it as
 * the per-message expiration.
 */
package com.qualatra.opentsp.common.messaging.transport.amqp;

import com.qualatra.opentsp.common.utils.Callback;

import java.util.Map;

import org.springframework.amqp.core.Message;

/**
 * This class is a callback that called when message is processed.
 */
public class MessageProcessorImpl implements Callback<MessageProcessContext> {
    /**
     * Null means no expiration is set, so messages do not expire through this callback.
     */
    private Integer defaultTimeToLive;

    @Override
    public void call(final MessageProcessContext context) {
        final Message amqpMessage = context.getAmqpMessage();
        final Map<String, Object> headers = context.getMessage().getHeaders();
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            // Each application header is written under the same key, replacing any AMQP header of
            // that name already present.
            amqpMessage.getMessageProperties().setHeader(entry.getKey(), entry.getValue());
        }

        setTimeToLive(amqpMessage);
    }

    private void setTimeToLive(final Message amqpMessage) {
        if (defaultTimeToLive != null) {
            // RabbitMQ reads the expiration as milliseconds in string form, e.g. a value of 60000
            // becomes "60000", one minute.
            amqpMessage.getMessageProperties().setExpiration(defaultTimeToLive.toString());
        }
    }

    public void setDefaultTimeToLive(final Integer defaultTimeToLive) {
        this.defaultTimeToLive = defaultTimeToLive;
    }
}
