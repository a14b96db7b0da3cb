package com.qualatra.opentspcore.common.dispatching.events;

import com.qualatra.opentsp.common.messaging.ExchangeFactories;
import com.qualatra.opentsp.common.messaging.ExchangeFactory;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;

/**
 * Reads a command class's MessageGroup annotation to give its exchange name and a new instance of
 * its exchange factory class.
 */
class EventUtils {

    static String getExchange(Class<?> command) {
        String exchange = null;
        MessageGroup messageGroup = command.getAnnotation(MessageGroup.class);
        if (messageGroup != null) {
            exchange = messageGroup.exchange();
        }
        // null when the class has no MessageGroup annotation.
        return exchange;
    }

    static ExchangeFactory getExchangeFactory(Class<?> command) {
        Class<? extends ExchangeFactory> factoryClass = null;

        MessageGroup messageGroup = command.getAnnotation(MessageGroup.class);
        if (messageGroup != null) {
            factoryClass = messageGroup.exchangeFactory();
        }
        // NullFactory is the marker for "no factory", so the caller then declares no exchange.
        if (factoryClass == ExchangeFactories.NullFactory.class) {
            return null;
        }
        try {
            // Creates a fresh instance on each call through the no-argument constructor;
            // reflective failures are rethrown wrapped in a RuntimeException.
            return factoryClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

}
