/*
 * Builds the message sender used for outgoing commands, choosing between a direct AMQP sender and
 * a queued one based on bound settings. The nested properties class supplies defaults under
 * opentsp.amqp.command.senderConfig, and the bean method reads them through the injected sender
 * config.
 */
package com.qualatra.opentsp.common.messaging.transport.amqp.configuration;

import com.qualatra.opentsp.common.messaging.MessageSender;
import com.qualatra.opentsp.common.messaging.routing.annotation.AnnotationMessageRouter;
import com.qualatra.opentsp.common.messaging.transport.amqp.AMQPMessageSender;
import com.qualatra.opentsp.common.messaging.transport.amqp.MessageProcessorImpl;
import com.qualatra.opentsp.common.messaging.transport.amqp.QueuedMessageSender;
import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;

import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@RabbitMQ
@EnableConfigurationProperties(AmqpCommandSenderConfiguration.CommandSenderConfig.class)
public class AmqpCommandSenderConfiguration {

    /**
     * Read by commandSender to decide which kind of sender to build.
     */
    @Autowired
    private QueuedMessageSender.Config commandSenderConfig;

    @ConfigurationProperties("opentsp.amqp.command.senderConfig")
    static class CommandSenderConfig extends QueuedMessageSender.Config {
        CommandSenderConfig() {
            // These defaults are set in the constructor, so any property bound under the prefix
            // overrides them afterwards.
            setQueueSize(1000);
            setDelay(10);
            setTxSize(1000);
            setThreadsCount(4);
            // The thread ceiling follows the host, for example 8 on a 4-processor machine, but is
            // never below the thread count.
            setMaxThreadsCount(Math.max(getThreadsCount(), Runtime.getRuntime().availableProcessors() * 2));
            setChannelTransacted(false);
            setKeepAliveTimeInSeconds(120);
        }
    }

    @Bean
    @Qualifier("command")
    public MessageSender commandSender(AnnotationMessageRouter commandRouter, RabbitTemplate rabbitTemplate) {
        // A zero delay or a zero txSize turns queuing off and sends each message straight through
        // the template; with the defaults (delay 10, txSize 1000) the queued sender is built.
        if (commandSenderConfig.getDelay() == 0 || commandSenderConfig.getTxSize() == 0) {
            return new AMQPMessageSender<>(commandRouter, rabbitTemplate);
        }
        // The queued sender receives the whole config, so queue size, thread counts and keep-alive
        // only matter on this path.
        return new QueuedMessageSender(commandSenderConfig, commandRouter, rabbitTemplate, new MessageProcessorImpl());
    }
}
