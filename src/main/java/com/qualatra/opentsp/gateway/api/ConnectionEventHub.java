package com.qualatra.opentsp.gateway.api;

import com.qualatra.opentspcore.common.gateway.ConnectionEvent;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands every connection event to each ConnectionEventListener bean, in their configured order.
 */
@Component
public class ConnectionEventHub {

    private static final Logger LOG = LoggerFactory.getLogger(ConnectionEventHub.class);

    /**
     * Injection is optional: with no listener beans the empty list stays in place, and publish
     * only logs.
     */
    @Autowired(required = false)
    private List<ConnectionEventListener> listeners = Collections.emptyList();

    public void publish(ConnectionEvent event) {
        LOG.debug("Connection event {}", event);
        for (ConnectionEventListener listener : listeners) {
            // One failing listener must not keep the event from the others.
            try {
                listener.listen(event);
            } catch (RuntimeException e) {
                LOG.error("Listener {} failed on {}", listener, event, e);
            }
        }
    }
}
