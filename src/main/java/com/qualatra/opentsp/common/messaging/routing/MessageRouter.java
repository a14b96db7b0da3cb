package com.qualatra.opentsp.common.messaging.routing;

import com.qualatra.opentsp.common.messaging.Message;

/**
 * Interface for message routers.
 */
public interface MessageRouter {
    /**
     * Gets route for message.
     *
     * @param message message.
     * @return route.
     */
    String getRoute(Message<?> message);

    /**
     * Gets the exchange for a message. Null is a valid result, and the sender treats it as the
     * template's default exchange.
     */
    String getExchange(Message<?> message);
}
