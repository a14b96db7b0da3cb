/*
 * Immutable settings for one RestProxy: the target URL, request and response classes, retry count,
 * timeout in milliseconds, cache settings, header processor and the set of header names never
 * forwarded. Values are gathered in the mutable Builder, which the static build method returns.
 * The constructor then copies and checks them once, and the getters only return those fields.
 */
package com.qualatra.opentspcore.common.restproxy;

import com.qualatra.opentsp.common.cache.CacheConfig;
import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.messaging.ProxiedCommand;

import java.util.Collections;
import java.util.Set;

import org.springframework.util.Assert;

public final class RestProxyConfig<RQ extends ProxiedCommand<RS>, RS extends Command.Result> {
    private final long timeout;
    private final int tries;
    private final String url;
    private final Class<RQ> requestType;
    private final Class<RS> responseType;
    private final CacheConfig cacheConfig;
    private final HeaderProcessor headerProcessor;
    /**
     * Left out of equals, hashCode and toString, so configs that differ only here compare equal.
     */
    private final Set<String> filteredHeaders;

    /**
     * Mutable and unchecked; nothing is validated until build() hands the builder to the
     * constructor.
     */
    public static final class Builder<RQ extends ProxiedCommand<RS>, RS extends Command.Result> {
        //默认10秒
        private long timeout = 10000L;
        //默认3次
        private int tries = 3;
        private String url;
        private final Class<RQ> requestType;
        private final Class<RS> responseType;
        private CacheConfig cacheConfig;
        private HeaderProcessor headerProcessor;
        /**
         * The default is an immutable single-element set, so callers who want more names must pass
         * their own set rather than add to this one.
         */
        private Set<String> filteredHeaders = Collections.singleton("host");

        public Builder(Class<RQ> requestType, Class<RS> responseType) {
            this.requestType = requestType;
            this.responseType = responseType;
        }

        public long getTimeout() {
            return timeout;
        }

        /**
         * Fluent setters return the raw Builder type, so a chained build() yields a raw
         * RestProxyConfig, as in RestProxy's deprecated constructor.
         */
        public Builder timeout(long timeout) {
            setTimeout(timeout);
            return this;
        }

        /**
         * In milliseconds, compared by RestProxy against the elapsed wall-clock time after a
         * failed attempt; a negative value stops retrying after the first failure.
         */
        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public int getTries() {
            return tries;
        }

        public Builder tries(int tries) {
            setTries(tries);
            return this;
        }

        /**
         * Any value is accepted here; only the constructor enforces the 1 to 9 range.
         */
        public void setTries(int tries) {
            this.tries = tries;
        }

        public String getUrl() {
            return url;
        }

        public Builder url(String url) {
            setUrl(url);
            return this;
        }

        /**
         * May stay null, in which case RestProxy's exec without a URL fails on the blank-URL
         * assertion.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public Class<RQ> getRequestType() {
            return requestType;
        }

        public Class<RS> getResponseType() {
            return responseType;
        }

        public CacheConfig getCacheConfig() {
            return cacheConfig;
        }

        public Builder cacheConfig(CacheConfig cacheConfig) {
            setCacheConfig(cacheConfig);
            return this;
        }

        /**
         * Used only on the ConfigurableCacheManager path in RestProxy, as a template whose name is
         * replaced per base URL.
         */
        public void setCacheConfig(CacheConfig cacheConfig) {
            this.cacheConfig = cacheConfig;
        }

        public HeaderProcessor getHeaderProcessor() {
            return headerProcessor;
        }

        public Builder headerProcessor(HeaderProcessor headerProcessor) {
            setHeaderProcessor(headerProcessor);
            return this;
        }

        /**
         * When this is null, RestProxy sends each header value's toString.
         */
        public void setHeaderProcessor(HeaderProcessor headerProcessor) {
            this.headerProcessor = headerProcessor;
        }

        public Set<String> getFilteredHeaders() {
            return filteredHeaders;
        }

        public void setFilteredHeaders(Set<String> filteredHeaders) {
            this.filteredHeaders = filteredHeaders;
        }

        public Builder filteredHeaders(Set<String> filteredHeaders) {
            setFilteredHeaders(filteredHeaders);
            return this;
        }

        public RestProxyConfig build() {
            return new RestProxyConfig(this);
        }
    }

    /**
     * Copies the builder's fields, so later builder changes do not affect this config, although
     * the filtered-header set itself is shared by reference.
     */
    public RestProxyConfig(Builder<RQ, RS> builder) {
        this.requestType = builder.requestType;
        this.responseType = builder.responseType;
        this.url = builder.url;
        // Both classes are required, while url, cacheConfig and headerProcessor are accepted as
        // null.
        Assert.notNull(requestType, "requestType is null");
        Assert.notNull(responseType, "responseType is null");
        this.timeout = builder.timeout;
        this.tries = builder.tries;
        // The open interval (0,10) allows 1 to 9 tries: 0 or 10 throws IllegalArgumentException,
        // and the default of 3 passes.
        Assert.isTrue((tries > 0 && tries < 10), "Bad tries value: " + tries + " it must be in (0,10) range.");
        this.cacheConfig = builder.cacheConfig;
        this.headerProcessor = builder.headerProcessor;
        this.filteredHeaders = builder.filteredHeaders;
    }

    /**
     * Entry point for the builder; the type bounds tie the request class to its result class.
     */
    public static <RQ extends ProxiedCommand<RS>, RS extends Command.Result> Builder<RQ, RS> build(
            Class<RQ> requestType, Class<RS> responseType) {
        return new Builder<RQ,RS>(requestType, responseType);
    }

    public long getTimeout() {
        return timeout;
    }

    public int getTries() {
        return tries;
    }

    public String getUrl() {
        return url;
    }

    public Set<String> getFilteredHeaders() {
        return filteredHeaders;
    }

    public Class<RQ> getRequestType() {
        return requestType;
    }

    public Class<RS> getResponseType() {
        return responseType;
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public HeaderProcessor getHeaderProcessor() {
        return headerProcessor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RestProxyConfig)) return false;

        RestProxyConfig that = (RestProxyConfig) o;

        if (timeout != that.timeout) return false;
        if (tries != that.tries) return false;
        // Fields are compared null-safely; configs with equal timeout, tries, classes, URL, cache
        // config and header processor are equal.
        if (cacheConfig != null ? !cacheConfig.equals(that.cacheConfig) : that.cacheConfig != null) return false;
        if (requestType != null ? !requestType.equals(that.requestType) : that.requestType != null) return false;
        if (responseType != null ? !responseType.equals(that.responseType) : that.responseType != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (headerProcessor != null ? !headerProcessor.equals(that.headerProcessor) : that.headerProcessor != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timeout into an int by XOR of its halves; the default 10000 hashes to
        // 10000 because its high half is zero.
        int result = (int) (timeout ^ (timeout >>> 32));
        result = 31 * result + tries;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (requestType != null ? requestType.hashCode() : 0);
        result = 31 * result + (responseType != null ? responseType.hashCode() : 0);
        result = 31 * result + (cacheConfig != null ? cacheConfig.hashCode() : 0);
        result = 31 * result + (headerProcessor != null ? headerProcessor.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RestProxyConfig{" +
                "timeout=" + timeout +
                ", tries=" + tries +
                ", url='" + url + '\'' +
                ", requestType=" + requestType +
                ", responseType=" + responseType +
                ", cacheConfig=" + cacheConfig +
                ", headerProcessor=" + headerProcessor +
                '}';
    }
}
