/*
 * A payload paired with a mutable header map; DefaultMessageChannel sets headers such as the
 * command id and reply queue on it before handing it to a sender.
 */
package com.qualatra.opentsp.common.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * A payload with headers, as it travels between the channels, senders and handlers.
 */
public class Message<T> {

    private final T payload;
    private final Map<String, Object> headers = new HashMap<>();

    public Message(T payload) {
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }

    public <X> X getHeader(String name, Class<X> type) {
        Object value = headers.get(name);
        // An absent header gives null, while a header of another type makes cast throw
        // ClassCastException.
        return value == null ? null : type.cast(value);
    }

    public void setHeader(String name, Object value) {
        headers.put(name, value);
    }

    /**
     * Returns the live map, so changes made through it alter this message's headers.
     */
    public Map<String, Object> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "Message{payload=" + payload + ", headers=" + headers + '}';
    }
}
