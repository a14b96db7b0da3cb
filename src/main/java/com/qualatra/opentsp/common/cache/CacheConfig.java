/*
 * Immutable settings of one named cache, made only through the nested Builder: set name and
 * expireAfterWrite, or copy both from an existing config with from, then call build. Two configs
 * are equal when both name and expiry match, and hashCode uses the same two fields.
 */
package com.qualatra.opentsp.common.cache;

import java.util.Objects;

/**
 * Settings of one named cache. expireAfterWrite is in milliseconds; 0 means entries never expire.
 */
public final class CacheConfig {

    private final String name;
    private final long expireAfterWrite;

    private CacheConfig(String name, long expireAfterWrite) {
        this.name = name;
        this.expireAfterWrite = expireAfterWrite;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public long getExpireAfterWrite() {
        return expireAfterWrite;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CacheConfig that = (CacheConfig) o;
        return expireAfterWrite == that.expireAfterWrite && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, expireAfterWrite);
    }

    @Override
    public String toString() {
        return "CacheConfig{" +
                "name='" + name + '\'' +
                ", expireAfterWrite=" + expireAfterWrite +
                '}';
    }

    public static final class Builder {
        private String name;
        /**
         * Starts at 0, so a builder that never sets an expiry yields a config whose entries never
         * expire.
         */
        private long expireAfterWrite;

        private Builder() {
        }

        /**
         * Copies the settings of the given config; a null config leaves the builder unchanged.
         */
        public Builder from(CacheConfig config) {
            if (config != null) {
                this.name = config.name;
                this.expireAfterWrite = config.expireAfterWrite;
            }
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder expireAfterWrite(long expireAfterWrite) {
            this.expireAfterWrite = expireAfterWrite;
            return this;
        }

        /**
         * The name is not checked here; a null name passes into the config, and equals treats two
         * null names as equal.
         */
        public CacheConfig build() {
            return new CacheConfig(name, expireAfterWrite);
        }
    }
}
