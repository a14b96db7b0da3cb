/*
 * Routes a reply back to its requester by taking the routing key from the message's REPLY_TO
 * header and naming no exchange.
 */
package com.qualatra.opentsp.common.messaging.routing;

import com.qualatra.opentsp.common.messaging.Message;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Router for command results.
 */
@Component
@Qualifier("commandResult")
public class CommandResultRouter implements MessageRouter {
    @Override
    public String getRoute(final Message<?> message) {
        return message.getHeader("REPLY_TO", String.class);
    }

    @Override
    public String getExchange(final Message<?> message) {
        // A null exchange leaves the choice of exchange to the sender and its RabbitTemplate.
        return null;
    }
}
