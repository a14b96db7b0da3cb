/*
 * Event for a client connection that has ended, adding the Cause to the base connection event. It
 * is built through the nested Builder, which collects the cause with the inherited fields and
 * passes itself to the constructor.
 */
package com.qualatra.opentspcore.common.gateway.events;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.qualatra.opentspcore.common.gateway.ConnectionEvent;

public class ClientDisconnectedEvent
    extends
    ConnectionEvent {

    private final Cause cause;

    @JsonCreator
    public ClientDisconnectedEvent(ClientDisconnectedEvent.Builder b) {
        super(b);
        this.cause = b.cause;
    }

    public Cause getCause() {
        return this.cause;
    }

    public static ClientDisconnectedEvent.Builder builder() {
        return new ClientDisconnectedEvent.Builder();
    }


    /**
     * Why the connection ended: it timed out, the client closed it, or the server closed it.
     */
    public enum Cause {
        TIMEOUT,
        CLIENT_CLOSE,
        SERVER_CLOSE
    }


    public static class Builder
        extends
        ConnectionEvent.Builder<ClientDisconnectedEvent.Builder, ClientDisconnectedEvent> {

        private Cause cause;

        public Cause getCause() {
            return this.cause;
        }

        /**
         * Returns thiz() so chained calls keep the subclass Builder type; if this is never called,
         * the event's cause is null.
         */
        public ClientDisconnectedEvent.Builder cause(Cause cause) {
            setCause(cause);
            return thiz();
        }

        public void setCause(Cause cause) {
            this.cause = cause;
        }

        @Override
        public ClientDisconnectedEvent build() {
            return new ClientDisconnectedEvent(this);
        }
    }

}
