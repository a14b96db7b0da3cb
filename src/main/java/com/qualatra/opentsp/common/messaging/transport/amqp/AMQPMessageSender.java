/*
 * Publishes each message immediately through a RabbitTemplate. send asks the router for the
 * routing key and the exchange, lets the template convert the payload, and before publishing hands
 * the message and the freshly built AMQP message to a replaceable callback through
 * MessagePostProcessorImpl. The default callback, MessageProcessorImpl, copies the application
 * headers onto the AMQP message and can add an expiration.
 */
package com.qualatra.opentsp.common.messaging.transport.amqp;

import com.qualatra.opentsp.common.messaging.Message;
import com.qualatra.opentsp.common.messaging.MessageSender;
import com.qualatra.opentsp.common.messaging.routing.MessageRouter;
import com.qualatra.opentsp.common.utils.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.MessagePostProcessor;
import org.springframework.amqp.rabbit.core.RabbitTemplate;

/**
 * Message sender implementation that sends messages over AMQP protocol.
 */
public class AMQPMessageSender<T> implements MessageSender<T> {
    private static final Logger LOG = LoggerFactory.getLogger(AMQPMessageSender.class);

    private final MessageRouter messageRouter;
    private final RabbitTemplate rabbitTemplate;
    /**
     * Starts as a MessageProcessorImpl with no time to live set, so by default headers are copied
     * and no expiration is added until the callback is replaced or configured.
     */
    private Callback<MessageProcessContext> messageProcessCallback = new MessageProcessorImpl();

    /**
     * Constructor.
     *
     * @param messageRouter  message router.
     * @param rabbitTemplate rabbitmq template.
     */
    public AMQPMessageSender(final MessageRouter messageRouter, final RabbitTemplate rabbitTemplate) {
        this.messageRouter = messageRouter;
        this.rabbitTemplate = rabbitTemplate;
    }

    @Override
    public void send(final Message<T> message) {
        // Both lookups run on the caller's thread before anything is published, so a router
        // exception stops the send with nothing sent.
        final String routingKey = messageRouter.getRoute(message);
        String exchange = messageRouter.getExchange(message);
        // convertAndSend converts the payload to an AMQP message, runs the post processor on it
        // and then publishes it, so headers added by the callback travel with the message.
        rabbitTemplate.convertAndSend(exchange, routingKey, message.getPayload(),
                new MessagePostProcessorImpl(message));
        LOG.debug("Message {} sent to {}", message.getPayload(), routingKey);
    }

    public Callback<MessageProcessContext> getMessageProcessCallback() {
        return messageProcessCallback;
    }

    /**
     * The field is read each time a message is post processed, so a replacement applies to every
     * send that reaches post processing afterwards.
     */
    public void setMessageProcessCallback(final Callback<MessageProcessContext> messageProcessCallback) {
        this.messageProcessCallback = messageProcessCallback;
    }

    private final class MessagePostProcessorImpl implements MessagePostProcessor {
        private final Message<T> message;

        public MessagePostProcessorImpl(final Message<T> message) {
            this.message = message;
        }

        @Override
        public org.springframework.amqp.core.Message postProcessMessage(final org.springframework.amqp.core
                .Message amqpMessage) {
            // The callback edits the AMQP message in place; the same instance is returned so the
            // template publishes the edited message.
            messageProcessCallback.call(new MessageProcessContext(message, amqpMessage));
            return amqpMessage;
        }
    }
}
