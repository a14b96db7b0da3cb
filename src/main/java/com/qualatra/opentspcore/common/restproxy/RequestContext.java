/*
 * Per-call holder that RestProxy fills in two steps: the base URL and request at construction,
 * then the final URL with query string via setRequestUrl before any HTTP call or cache lookup.
 */
package com.qualatra.opentspcore.common.restproxy;

import org.springframework.util.Assert;

final class RequestContext<T> {

    private final String baseRequestUrl;
    private final T request;
    /**
     * 真实请求 URL
     */
    private String requestUrl;

    public RequestContext(String baseRequestUrl, T request) {
        this.baseRequestUrl = baseRequestUrl;
        // A blank or null base URL fails here with IllegalArgumentException.
        Assert.hasText(this.baseRequestUrl, "Base request url is null or empty");
        this.request = request;
    }

    public String getBaseRequestUrl() {
        return baseRequestUrl;
    }

    public T getRequest() {
        return request;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
