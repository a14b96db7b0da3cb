/*
 * Defines two beans a RabbitMQ service uses for commands. The first is a result sender that routes
 * through a CommandResultRouter over the shared RabbitTemplate. The second is a listener container
 * that delivers messages from the command-qualified queue to an AMQPMessageListener, which wraps
 * the injected converter and CoreCommandHandler. Both beans carry qualifiers, so they can coexist
 * with other MessageSender or container beans of the same type.
 */
package com.qualatra.opentsp.platform.configuration;

import com.qualatra.opentsp.common.messaging.MessageSender;
import com.qualatra.opentsp.common.messaging.routing.CommandResultRouter;
import com.qualatra.opentsp.common.messaging.transport.amqp.AMQPMessageListener;
import com.qualatra.opentsp.common.messaging.transport.amqp.AMQPMessageSender;
import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;
import com.qualatra.opentsp.common.messaging.transport.amqp.configuration.CommandChannelConfiguration;
import com.qualatra.opentspcore.common.CoreCommandHandler;

import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The shared command listener setup: the service consumes its "command" queue into the
 * CoreCommandHandler and sends each result back to the queue named in the command's REPLY_TO.
 */
@Configuration
@RabbitMQ
public class AbstractCommandListenerConfiguration {

    /**
     * The "commandResult" qualifier lets injection points pick this sender out from any other
     * MessageSender bean.
     */
    @Bean
    @Qualifier("commandResult")
    public MessageSender commandResultSender(CommandResultRouter commandResultRouter,
                                                     RabbitTemplate rabbitTemplate) {
        return new AMQPMessageSender<>(commandResultRouter, rabbitTemplate);
    }

    /**
     * The "command" qualifier separates this container from others; the queue parameter needs a
     * bean with the same qualifier.
     */
    @Bean
    @Qualifier("command")
    @SuppressWarnings("unchecked")
    public SimpleMessageListenerContainer commandListenerContainer(ConnectionFactory connectionFactory,
                                                                   MessageConverter messageConverter,
                                                                   CoreCommandHandler coreCommandHandler,
                                                                   @Qualifier("command") Queue commandQueue,
                                                                   CommandChannelConfiguration.CommandChannelProperties properties) {
        // The container takes its connections from the shared factory; it listens only on the
        // queue set next.
        SimpleMessageListenerContainer listenerContainer = new SimpleMessageListenerContainer(connectionFactory);
        listenerContainer.setQueues(commandQueue);
        // Every message the container consumes goes to this listener, built from the injected
        // converter and command handler.
        listenerContainer.setMessageListener(new AMQPMessageListener(messageConverter,
                coreCommandHandler));
        // The channel properties are applied last, after the queue and listener are set, and
        // before the container is returned.
        properties.configure(listenerContainer);
        return listenerContainer;
    }
}
