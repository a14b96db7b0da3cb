/*
 * Declares the RabbitMQ queue this TCP gateway takes commands from. It also pulls in the shared
 * command-listener setup and the core and device command handlers found by component scan.
 */
package com.qualatra.opentsp.gateway.tcp.config;

import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;
import com.qualatra.opentsp.gateway.userdevice.DeviceHandler;
import com.qualatra.opentsp.platform.configuration.AbstractCommandListenerConfiguration;
import com.qualatra.opentspcore.common.CoreCommandHandler;

import org.springframework.amqp.core.Queue;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@ComponentScan(basePackageClasses = {CoreCommandHandler.class, DeviceHandler.class})
@Import(AbstractCommandListenerConfiguration.class)
public class CommandHandlerConfiguration {

    // Falls back to tcp-gateway when opentsp.tcp.queue.name is unset.
    @Value(value = "${opentsp.tcp.queue.name:tcp-gateway}")
    private String queueName;

    @Bean
    @Qualifier("command")
    @RabbitMQ
    public Queue commandQueue() {
        // The queue is not durable, not exclusive and not auto-deleted, so it does not survive a
        // broker restart.
        return new Queue(queueName, false, false, false);
    }
}
