package com.qualatra.opentsp.gateway.tcp.proto.json;

/**
 * Immutable function and version pair that Jackson writes as fn and fv through its getters.
 */
final class Header {
    private final String fn;
    private final String fv;

    public Header(String fn, String fv) {
        this.fn = fn;
        this.fv = fv;
    }

    public String getFn() {
        return fn;
    }

    public String getFv() {
        return fv;
    }
}
