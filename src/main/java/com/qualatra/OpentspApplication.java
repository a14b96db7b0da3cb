package com.qualatra;

import com.qualatra.opentsp.gateway.tcp.config.EnableTcpGateway;
import com.ryantenney.metrics.spring.config.annotation.EnableMetrics;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.amqp.RabbitAutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;

import javax.validation.Validation;
import javax.validation.Validator;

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

    /**
     * The javax Validator that FieldInfoFactoryImpl reads constraints from. It is not a Spring
     * Validator, so Boot adds no defaultValidator and ValidatorConfiguration collects one bean
     * validator only (mvcValidator), which reports each violation once.
     */
    @Bean
    @Primary
    public Validator localValidatorFactoryBean() {
        // Built from the default Bean Validation provider on the classpath. Primary makes it the
        // validator injected wherever a javax Validator is asked for, even when another such bean
        // exists.
        return Validation.buildDefaultValidatorFactory().getValidator();
    }
}
