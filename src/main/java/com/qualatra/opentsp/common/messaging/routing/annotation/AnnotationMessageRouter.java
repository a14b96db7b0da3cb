/*
 * Resolves the routing key and the exchange for an outgoing message, first from the message
 * headers routingKey and exchangeName and otherwise from the MessageGroup annotation found on the
 * payload's class. Values read from an annotation are cached per payload class in a concurrent
 * map, so getRoute and getExchange can be called from several threads and share the cache. The two
 * lookups are independent: a header answers only its own question, so the annotation may still be
 * needed for the other.
 */
package com.qualatra.opentsp.common.messaging.routing.annotation;

import com.qualatra.opentsp.common.messaging.Message;
import com.qualatra.opentsp.common.messaging.routing.MessageRouter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * Router that uses annotations for routing.
 */
@Component
@Qualifier("command")
public class AnnotationMessageRouter implements MessageRouter {
    /**
     * Route and exchange taken together from one MessageGroup annotation, kept as one immutable
     * cache entry.
     */
    private static class Data {
        private final String route;
        private final String exchange;

        private Data(String route, String exchange) {
            this.route = route;
            this.exchange = exchange;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(AnnotationMessageRouter.class);
    /**
     * Keyed by the exact runtime class of the payload, so a subclass of an annotated class gets
     * its own entry after its first lookup. Two threads making the first lookup for a class may
     * both reflect and put equal entries; the later put simply replaces the earlier one.
     */
    private final Map<Class, Data> routes = new ConcurrentHashMap<Class, Data>();

    @Override
    public String getRoute(Message<?> message) {
        String routing = fetchRoutingKey(message);
        if (routing != null) {
            return routing;
        }
        // If there is no header and the payload class has no MessageGroup annotation, getData
        // throws IllegalStateException.
        Data data = getData(message);
        return data.route;
    }

    private String fetchRoutingKey(Message<?> message) {
        return message.getHeader("routingKey", String.class);
    }

    @Override
    public String getExchange(Message<?> message) {
        // Example: a message with a routingKey header but no exchangeName header gets its route
        // from the header, while this method falls back to the annotation and throws if the
        // payload class has none.
        String exchangeKey = fetchExchangeKey(message);
        if (exchangeKey != null) {
            return exchangeKey;
        }

        Data data = getData(message);
        return data.exchange;
    }

    private String fetchExchangeKey(Message<?> message) {
        return message.getHeader("exchangeName", String.class);
    }

    private Data getData(Message message) {
        final Object payload = message.getPayload();
        Data data = routes.get(payload.getClass());
        if (data == null) {
            // Only classes that have the annotation get cached. An unannotated class is looked up
            // again by reflection on every call, and has no route.
            data = getRouteFromAnnotation(payload.getClass());
        }
        return data;
    }

    private Data getRouteFromAnnotation(Class<?> payloadType) {
        // findAnnotation also searches interfaces, superclasses and meta-annotations, so a payload
        // picks up a group declared on a supertype.
        final MessageGroup messageGroup = AnnotationUtils.findAnnotation(payloadType, MessageGroup.class);
        if (messageGroup != null) {
            // The exchange value from the annotation is stored as is and returned by getExchange
            // whenever no exchangeName header is present.
            final Data data = new Data(messageGroup.value(), messageGroup.exchange());
            LOG.debug("Caching route for message of type {}", payloadType.getSimpleName());
            routes.put(payloadType, data);
            return data;
        }

        throw new IllegalStateException("No routingKey header and no @MessageGroup on " + payloadType.getName());
    }
}
