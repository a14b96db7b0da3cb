package com.qualatra.opentspcore.common.gateway;

/**
 * An event on one client connection, raised by the gateway and handed to its listeners.
 */
public abstract class ConnectionEvent {

    private final String connectionId;

    private final String device;

    /**
     * Values are copied once, so changing the builder afterwards leaves this event unchanged.
     */
    protected ConnectionEvent(Builder<?, ?> b) {
        this.connectionId = b.getConnectionId();
        this.device = b.getDevice();
    }

    /**
     * Id of the connection, as given by ClientConnection.getId().
     */
    public String getConnectionId() {
        return connectionId;
    }

    /**
     * Device of the connection, as given by ClientConnection.getDevice().
     */
    public String getDevice() {
        return device;
    }

    @Override
    public String toString() {
        // For example "ClientConnectedEvent{connectionId='c1', device='d1'}" for a subclass named
        // ClientConnectedEvent; a null field prints as 'null'.
        return getClass().getSimpleName() + "{connectionId='" + connectionId + "', device='" + device + "'}";
    }

    /**
     * Has setters as well as chain methods, so Jackson can fill a builder for the event's creator.
     */
    public abstract static class Builder<B extends Builder<B, E>, E extends ConnectionEvent> {

        private String connectionId;

        private String device;

        public String getConnectionId() {
            return connectionId;
        }

        public void setConnectionId(String connectionId) {
            this.connectionId = connectionId;
        }

        public B connectionId(String connectionId) {
            setConnectionId(connectionId);
            return thiz();
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public B device(String device) {
            setDevice(device);
            return thiz();
        }

        @SuppressWarnings("unchecked")
        protected B thiz() {
            // Sound only when each subclass passes itself as B, e.g. Foo.Builder extends
            // Builder<Foo.Builder, Foo>.
            return (B) this;
        }

        public abstract E build();
    }
}
