/*
 * Wires the request/response side of command messaging over RabbitMQ. Commands leave through the
 * "command" sender, wrapped in a message channel that knows the name of a per-instance result
 * queue. Results arriving on that queue are consumed by a listener container and handed by the
 * result listener back to the same channel, used as a MessageHandler. The channel bean is layered:
 * a default channel with a timeout, an optional response cache, and an outer wrapper with an
 * authentication interceptor. The exchange and the scheduled executor that the channel receives
 * are also declared here.
 */
package com.qualatra.opentsp.common.messaging.transport.amqp.configuration;

import com.qualatra.opentsp.common.messaging.AuthenticationInjectorInterceptor;
import com.qualatra.opentsp.common.messaging.CacheableMessageChannelWrapper;
import com.qualatra.opentsp.common.messaging.DefaultMessageChannel;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.MessageChannelWrapper;
import com.qualatra.opentsp.common.messaging.MessageHandler;
import com.qualatra.opentsp.common.messaging.MessageSender;
import com.qualatra.opentsp.common.messaging.routing.MessageRouter;
import com.qualatra.opentsp.common.messaging.routing.Routes;
import com.qualatra.opentsp.common.messaging.transport.amqp.AMQPMessageListener;
import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;
import com.qualatra.opentsp.common.utils.OSUtils;
import com.qualatra.opentsp.common.utils.Uuids;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.task.SimpleAsyncTaskExecutor;

@Configuration
@RabbitMQ
@EnableConfigurationProperties({CommandChannelConfiguration.CommandChannelProperties.class, CommandChannelConfiguration.CommandResultChannelProperties.class})
@ComponentScan(basePackageClasses = MessageRouter.class)
@Import(AmqpCommandSenderConfiguration.class)
public class CommandChannelConfiguration {

    // Shared qualifier that ties the result queue, its listener and its container together; it
    // also forms part of the listener thread names.
    public static final String QUEUE_COMMAND_RESULT = "commandResult";

    /**
     * Default response timeout in milliseconds (10 seconds).
     */
    @Value("${response.timeout:10000}")
    private Long timeOut;
    // The default of 0 leaves the response cache off; see messageChanel.
    @Value("${response.cache.expireAfterWrite:0}")
    private Long responseExpire;
    @Value("${response.cache.refreshCache:0}")
    private Long refreshCache;

    @Autowired
    private ConnectionFactory connectionFactory;
    @Autowired
    private MessageConverter messageConverter;

    // Auto-delete lets the broker remove the result queue once its last consumer disconnects.
    private static final boolean AUTODELETE = true;

    // Sent as x-expires, so the broker deletes the queue after 180000 ms (3 minutes) without use.
    @Value("${rabbitmq.resultQueueExpires:180000}")
    private Long queueExpires;

    @ConfigurationProperties("rabbitmq.resultChannel")
    public static class CommandResultChannelProperties extends ChannelListenerProperties {

    }

    @ConfigurationProperties("rabbitmq.channel")
    public static class CommandChannelProperties extends ChannelListenerProperties {

    }

    // Tuning for the result container, bound from rabbitmq.resultChannel.
    @Autowired
    private CommandResultChannelProperties channelListenerProperties;


    @Bean
    @Qualifier(QUEUE_COMMAND_RESULT)
    public Queue resultQueue() {
        Map<String, Object> args = new HashMap<>();
        if (queueExpires != null) {
            args.put("x-expires", queueExpires);
        }
        // Host name plus a random id gives each instance its own result queue; for example, host
        // app1 yields app1:result- followed by the id. The queue is neither durable nor exclusive.
        return new Queue(OSUtils.getHostName() + ":result-" + Uuids.liteRandom().toString(), false, false, AUTODELETE, args);
    }

    @Bean
    public MessageChannel messageChanel(@Qualifier("command") MessageSender messageSender, ScheduledExecutorService scheduledExecutorService, @Qualifier(CommandChannelConfiguration.QUEUE_COMMAND_RESULT) Queue resultQueue) {
        // The channel receives the result queue's name and the scheduler; timeOut (default 10000
        // ms) becomes its default wait.
        DefaultMessageChannel defaultMessageChannel = new DefaultMessageChannel(messageSender, scheduledExecutorService, resultQueue.getName());
        defaultMessageChannel.setDefaultTimeout(timeOut);

        // When a cache expiry is set, cacheable commands are answered from a cache; every command
        // still gets the caller's authentication first.
        if (responseExpire > 0) {
            defaultMessageChannel = new CacheableMessageChannelWrapper(defaultMessageChannel, responseExpire, refreshCache);
        }
        return new MessageChannelWrapper<>(defaultMessageChannel, new AuthenticationInjectorInterceptor());
    }

    @Bean
    @Qualifier(QUEUE_COMMAND_RESULT)
    public SimpleMessageListenerContainer resultListenerContainer(@Qualifier(QUEUE_COMMAND_RESULT) AMQPMessageListener resultListener, @Qualifier(QUEUE_COMMAND_RESULT) Queue resultQueue) {
        // Listener threads come from a SimpleAsyncTaskExecutor, which starts a new thread for each
        // consumer task, named listen-commandResult plus a counter.
        SimpleMessageListenerContainer listenerContainer = new SimpleMessageListenerContainer(connectionFactory);
        listenerContainer.setQueues(resultQueue);
        listenerContainer.setMessageListener(resultListener);
        SimpleAsyncTaskExecutor taskExecutor = new SimpleAsyncTaskExecutor();
        taskExecutor.setThreadNamePrefix("listen-" + QUEUE_COMMAND_RESULT);
        listenerContainer.setTaskExecutor(taskExecutor);
        // Applied last, so the bound settings set prefetch, acknowledgement and concurrency on the
        // container.
        channelListenerProperties.configure(listenerContainer);
        return listenerContainer;
    }

    @Bean
    @Qualifier(QUEUE_COMMAND_RESULT)
    public AMQPMessageListener resultListener(MessageChannel messageChanel) {
        // The cast requires the messageChanel bean to also implement MessageHandler; if it does
        // not, creating this bean fails with a ClassCastException.
        return new AMQPMessageListener(messageConverter, (MessageHandler) messageChanel);
    }

    @Bean
    public TopicExchange exchange() {
        // Not durable and auto-deleted, so the exchange lasts only while the broker has bindings
        // to it.
        return new TopicExchange(Routes.EXCHANGE_SYSTEM, false, true);
    }

    @Bean
    public ScheduledExecutorService scheduledExecutorService(@Value("${scheduler.pool.size:2}") int poolSize) {
        return new ScheduledThreadPoolExecutor(poolSize);
    }
}
