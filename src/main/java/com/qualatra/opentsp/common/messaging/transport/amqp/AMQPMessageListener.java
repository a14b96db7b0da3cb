/*
 * Bridges incoming RabbitMQ messages to the application's message handler. Each AMQP message body
 * is converted with the configured MessageConverter, wrapped in the application's own Message
 * type, given every AMQP header under the same key, and passed to the handler. Header names
 * therefore match what MessageProcessorImpl copies into AMQP headers on the sending side.
 */
package com.qualatra.opentsp.common.messaging.transport.amqp;

import com.qualatra.opentsp.common.messaging.MessageHandler;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageListener;
import org.springframework.amqp.support.converter.MessageConverter;

/**
 * AMQP message listener.
 */
public class AMQPMessageListener implements MessageListener {
    private static final Logger LOG = LoggerFactory.getLogger(AMQPMessageListener.class);

    private final MessageConverter messageConverter;
    private final MessageHandler<Object> messageHandler;

    public AMQPMessageListener(MessageConverter messageConverter, MessageHandler<Object>
            messageHandler) {
        this.messageConverter = messageConverter;
        this.messageHandler = messageHandler;
    }

    @Override
    public void onMessage(Message amqpMessage) {
        // The payload is whatever object the converter produces; a converter failure propagates
        // before the handler is called.
        final com.qualatra.opentsp.common.messaging.Message<Object> message =
                new com.qualatra.opentsp.common.messaging.Message<Object>(messageConverter.fromMessage(amqpMessage));
        // Headers are copied after the payload is wrapped, one by one, so each AMQP header appears
        // on the message under its original name.
        for (Map.Entry<String, Object> entry : amqpMessage.getMessageProperties().getHeaders().entrySet()) {
            message.setHeader(entry.getKey(), entry.getValue());
        }
        // The handler runs on the listener's thread; an exception from it propagates out of
        // onMessage and the debug line below is not written.
        messageHandler.onMessage(message);
        LOG.debug("Message {} received", message);
    }
}
