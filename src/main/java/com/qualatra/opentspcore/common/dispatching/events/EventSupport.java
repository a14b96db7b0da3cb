package com.qualatra.opentspcore.common.dispatching.events;

import com.google.common.collect.ImmutableSet;
import com.qualatra.opentsp.common.messaging.ExchangeFactory;

import java.util.Collection;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Exchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.StringUtils;

/**
 * For each command class, declares on RabbitMQ the exchange named by its MessageGroup annotation
 * and binds the shared command queue to it. EventsConfiguration builds it from the handlers'
 * command types and calls start. A failing declaration is logged and the loop moves on to the next
 * command.
 */
class EventSupport {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final Set<Class<?>> commands;
    private final Queue queue;
    private final RabbitAdmin rabbitAdmin;

    public EventSupport(RabbitAdmin rabbitAdmin,
                        @Qualifier("command") Queue queue,
                        Collection<Class<?>> commands) {
        this.rabbitAdmin = rabbitAdmin;
        this.queue = queue;
        // The copy removes duplicates and is immutable, so later changes to the passed collection
        // have no effect.
        this.commands = ImmutableSet.copyOf(commands);
    }

    void start() {
        for (Class<?> command : commands) {
            final String exchangeName = EventUtils.getExchange(command);
            // Unannotated classes give a null name and classes with a blank name are skipped.
            if (!StringUtils.hasText(exchangeName)) {
                continue;
            }
            // A factory class that cannot be instantiated throws a RuntimeException out of start,
            // which ends the loop.
            final ExchangeFactory exchangeFactory = EventUtils.getExchangeFactory(command);
            // A null factory means no exchange is declared here, yet the binding is still
            // attempted.
            if (exchangeFactory != null) {
                declareExchange(exchangeName, exchangeFactory);
            }
            declareBinding(exchangeName);
        }
    }

    /**
     * 声明队列与交换器的绑定关系
     *
     * @param exchangeName
     */
    private void declareBinding(String exchangeName) {
        try {
            // Binds with an empty routing key and no arguments.
            Binding binding = new Binding(queue.getName(), Binding.DestinationType.QUEUE, exchangeName, "", null);
            rabbitAdmin.declareBinding(binding);
        } catch (Exception e) {
            // Binding failures are logged as errors, while exchange failures below only as
            // warnings.
            logger.error("Cannot declare binding between: queue '" + queue.getName() +
                    "' and exchange '" + exchangeName + "'", e);
        }
    }

    /**
     * 声明交换器，失败时只记录警告
     *
     * @param exchangeName
     * @param exchangeFactory
     */
    private void declareExchange(String exchangeName, ExchangeFactory exchangeFactory) {
        try {
            Exchange exchange = exchangeFactory.create(exchangeName);
            rabbitAdmin.declareExchange(exchange);
        } catch (Exception e) {
            logger.warn("Cannot declare exchange: '" + exchangeName + "'", e);
        }
    }
}
