/*
 * Connection event that marks a client heartbeat; it adds no fields to the base event, and its
 * Builder's build passes the builder to the constructor.
 */
package com.qualatra.opentspcore.common.gateway.events;

import com.qualatra.opentspcore.common.gateway.ConnectionEvent;

public class ClientHeartbeatEvent
    extends
    ConnectionEvent {

    public ClientHeartbeatEvent(Builder b) {
        super(b);
    }

    public static Builder builder() {
        return new Builder();
    }


    public static class Builder
        extends
        ConnectionEvent.Builder<ClientHeartbeatEvent.Builder, ClientHeartbeatEvent> {

        @Override
        public ClientHeartbeatEvent build() {
            return new ClientHeartbeatEvent(this);
        }
    }

}
