/*
 * Names a message type by a function string and a version string, and serves as a hash map key.
 * Equality, hash code and text form all come from just these two fields.
 */
package com.qualatra.opentsp.gateway.tcp.proto.json;

/**
 * The function and version pair that names a message type; a map key, so equal pairs are equal keys.
 */
final class MessageKey {
    private final String function;
    private final String version;

    public MessageKey(String function, String version) {
        this.function = function;
        this.version = version;
    }

    public String getFunction() {
        return function;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageKey)) return false;

        MessageKey that = (MessageKey) o;

        // Either field may be null: two nulls count as equal, and a null never equals a non-null
        // value.
        if (function != null ? !function.equals(that.function) : that.function != null) return false;
        return version != null ? version.equals(that.version) : that.version == null;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0, which keeps hashCode consistent with the null handling in
        // equals.
        int result = function != null ? function.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A key of "ping" and "2" prints as "ping:2"; a null part prints as "null".
        return function + ":" + version;
    }
}
