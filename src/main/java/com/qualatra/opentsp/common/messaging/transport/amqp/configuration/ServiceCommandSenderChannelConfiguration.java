/*
 * Extends the command channel setup, through the import, with a scheduled executor of its own
 * fixed size. The bean shares its name with the one in CommandChannelConfiguration, so which
 * definition the context keeps depends on its bean-overriding setting.
 */
package com.qualatra.opentsp.common.messaging.transport.amqp.configuration;

import com.qualatra.opentsp.common.messaging.routing.MessageRouter;
import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@RabbitMQ
@Import(CommandChannelConfiguration.class)
@ComponentScan(basePackageClasses = MessageRouter.class)
public class ServiceCommandSenderChannelConfiguration {
    /**
     * Fixed at five threads and not read from scheduler.pool.size.
     */
    private static final int EXECUTOR_SERVICE_POOL_SIZE = 5;

    @Bean
    public ScheduledExecutorService scheduledExecutorService() {
        return new ScheduledThreadPoolExecutor(EXECUTOR_SERVICE_POOL_SIZE);
    }
}
