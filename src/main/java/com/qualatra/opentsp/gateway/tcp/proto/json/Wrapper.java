package com.qualatra.opentsp.gateway.tcp.proto.json;

/**
 * The JSON envelope of a message, serialized by Jackson through its getters as "header" and "body".
 */
final class Wrapper {
    private final Header header;
    private final Object body;

    public Wrapper(Header header, Object body) {
        this.header = header;
        this.body = body;
    }

    /**
     * The getter names set the JSON keys; renaming them changes the envelope convertToObject
     * expects.
     */
    public Header getHeader() {
        return header;
    }

    public Object getBody() {
        return body;
    }
}
