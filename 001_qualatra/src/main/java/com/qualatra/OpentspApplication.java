package com.qualatra;

import com.qualatra.opentsp.gateway.tcp.config.EnableTcpGateway;
import com.ryantenney.metrics.spring.config.annotation.EnableMetrics;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.amqp.RabbitAutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;

/**
 * Starts the service: every component under com.qualatra, the TCP gateway, metrics and caching.
 * The RabbitMQ connection is made by AmqpConfiguration under the rabbitmq profile only.
 */
@SpringBootApplication(exclude = RabbitAutoConfiguration.class)
@EnableTcpGateway
@EnableMetrics
@EnableCaching
public class OpentspApplication {

    public static void main(String[] args) {
        SpringApplication.run(OpentspApplication.class, args);
    }
}
