package com.qualatra.opentsp.common.messaging.transport.amqp.configuration;

import com.qualatra.opentsp.common.messaging.json.JacksonUtils;
import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;

import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.boot.autoconfigure.amqp.RabbitProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The RabbitMQ connection of the service: its settings come from the spring.rabbitmq properties, or
 * from a primary AmqpPropertiesBean (the cloud profile fills one from service discovery). Commands
 * and results travel as JSON written by the project's ObjectMapper, with their class names in the
 * message headers, so they arrive as the same classes.
 */
@Configuration
@RabbitMQ
public class AmqpConfiguration {

    /**
     * RabbitMQ connection settings: addresses (comma-separated host:port), user, password and
     * virtual host.
     */
    public static class AmqpPropertiesBean extends RabbitProperties {
    }

    @Bean
    @ConfigurationProperties("spring.rabbitmq")
    public AmqpPropertiesBean amqpProperties() {
        return new AmqpPropertiesBean();
    }

    @Bean
    public ConnectionFactory connectionFactory(AmqpPropertiesBean properties) {
        // A caching factory shares one connection and reuses channels across template calls.
        CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
        // determineAddresses falls back to host and port when no address list is set.
        connectionFactory.setAddresses(properties.determineAddresses());
        connectionFactory.setUsername(properties.determineUsername());
        connectionFactory.setPassword(properties.determinePassword());
        // Left unset when absent, so the factory keeps its own default virtual host.
        if (properties.determineVirtualHost() != null) {
            connectionFactory.setVirtualHost(properties.determineVirtualHost());
        }
        return connectionFactory;
    }

    @Bean
    public MessageConverter amqpMessageConverter() {
        Jackson2JsonMessageConverter converter = new Jackson2JsonMessageConverter();
        // Message bodies use the project mapper, so its modules and the ignore-unknown setting
        // apply.
        converter.setJsonObjectMapper(JacksonUtils.objectMapperBuilder());
        return converter;
    }

    @Bean
    public RabbitTemplate rabbitTemplate(ConnectionFactory connectionFactory, MessageConverter amqpMessageConverter) {
        RabbitTemplate rabbitTemplate = new RabbitTemplate(connectionFactory);
        // The queued sender converts through getMessageConverter, so this setting covers both
        // senders.
        rabbitTemplate.setMessageConverter(amqpMessageConverter);
        return rabbitTemplate;
    }

    @Bean
    public RabbitAdmin rabbitAdmin(ConnectionFactory connectionFactory) {
        // RabbitAdmin declares the exchange, queue and binding beans on the broker when a
        // connection opens.
        return new RabbitAdmin(connectionFactory);
    }
}
