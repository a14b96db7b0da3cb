// Stand-in for the platform's users and scheduler services, which are not in this code: under the
// rabbitmq profile, consumes their queues ("user" and "scheduler") into the program's
// CoreCommandHandler, so the stand-in handlers answer commands routed there.
package com.qualatra.stubs;

import com.qualatra.opentsp.common.messaging.MessageHandler;
import com.qualatra.opentsp.common.messaging.transport.amqp.AMQPMessageListener;
import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;
import com.qualatra.opentspcore.common.CoreCommandHandler;

import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * The class is active under stubs, its beans under rabbitmq as well.
 */
@Configuration
@Profile("stubs")
public class StubQueuesConfiguration {

    public static final String USER_QUEUE = "user";
    public static final String SCHEDULER_QUEUE = "scheduler";

    @Bean
    @RabbitMQ
    public Queue stubUserQueue() {
        return new Queue(USER_QUEUE, false);
    }

    @Bean
    @RabbitMQ
    public Queue stubSchedulerQueue() {
        return new Queue(SCHEDULER_QUEUE, false);
    }

    @Bean
    @RabbitMQ
    @SuppressWarnings("unchecked")
    public SimpleMessageListenerContainer stubServicesListenerContainer(ConnectionFactory connectionFactory,
                                                                       MessageConverter messageConverter,
                                                                       CoreCommandHandler<?> coreCommandHandler,
                                                                       @Qualifier("stubUserQueue") Queue userQueue,
                                                                       @Qualifier("stubSchedulerQueue") Queue schedulerQueue) {
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
        container.setQueues(userQueue, schedulerQueue);
        container.setMessageListener(new AMQPMessageListener(messageConverter, (MessageHandler) coreCommandHandler));
        return container;
    }
}
