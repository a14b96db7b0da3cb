/*
 * Performs HTTP GET calls for ProxiedCommand requests and wraps the text body and headers in a new
 * instance of the configured response type. exec appends the request's query string to the base
 * URL. It then calls the remote service directly, or goes through a Spring cache keyed by that
 * full URL when rest.proxy.cache.enabled is true. Each remote call copies headers through the
 * optional HeaderProcessor and the filter, retries on ResourceAccessException within the
 * configured tries and timeout, and records statistics.
 */
package com.qualatra.opentspcore.common.restproxy;

import com.qualatra.opentsp.common.cache.CacheConfig;
import com.qualatra.opentsp.common.cache.ConfigurableCacheManager;
import com.qualatra.opentsp.common.messaging.ProxiedCommand;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * <p>This class can be used for get data over HTTP GET call from REST services.<br>
 * The request message must implement {@link ProxiedCommand}.<br>
 * Also, response message must implement {@link ProxiedCommand.ProxiedResult}.</p>
 *
 * <p>Cached data is stored by request url; the cache is configured through {@link ConfigurableCacheManager}
 * when available.</p>
 *
 * @param <REQ> Request message type
 * @param <RES> Response message type
 */
public class RestProxy<REQ extends ProxiedCommand, RES extends ProxiedCommand.ProxiedResult> {

    public static final Logger LOGGER = LoggerFactory.getLogger(RestProxy.class);

    private RestTemplate restTemplate;
    private CacheManager cacheManager;

    /**
     * Guards every cache lookup and fill in this instance and stays held across the remote call,
     * so cached requests through one proxy run one at a time.
     */
    private final Lock cacheLock = new ReentrantLock();

    /**
     * Field injection applies only when Spring manages this instance; the property defaults to
     * false, which skips the cache entirely.
     */
    @Value("${rest.proxy.cache.enabled:false}")
    private Boolean useCache;

    private final RestProxyConfig<?, ?> config;

    /**
     * Builds a config with the Builder defaults: a ten-second timeout, three tries, no cache
     * config, no header processor and the default header filter.
     */
    @Deprecated
    public RestProxy(String url, Class<REQ> reqType, Class<RES> respType) {
        //noinspection unchecked
        this.config = RestProxyConfig.build(reqType, respType).url(url).build();
    }

    public RestProxy(RestProxyConfig<?, ?> config) {
        this.config = config;
    }

    /**
     * Gets rests template
     *
     * @return Rest template
     */
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Sets rests template
     *
     * @param restTemplate Rest template
     */
    @Autowired
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Gets cache manager
     *
     * @return Cache manager
     */
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * Sets cache manager
     *
     * @param cacheManager Cache manager
     */
    @Autowired
    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * Executes REST proxied command with the configured URL.
     *
     * @param request Proxied command
     * @return Proxied result
     */
    public RES exec(REQ request) {
        return exec(config.getUrl(), request);
    }

    /**
     * Executes REST proxied command.
     *
     * @param url     Request URL
     * @param request Proxied command
     * @return Proxied result
     */
    public RES exec(String url, REQ request) {
        // Built outside the try block, so a blank URL surfaces as the assertion's
        // IllegalArgumentException rather than the wrapped RuntimeException below.
        RequestContext<REQ> context = new RequestContext<REQ>(url, request);
        try {
            String urlString = buildUrlWithParams(context);

            // Must be set before requestData, since both the cache key and the URI are read from
            // it.
            context.setRequestUrl(urlString);

            //noinspection unchecked
            RES res = (RES) config.getResponseType().newInstance();
            ResponseData entity = requestData(context);
            res.setResultBody(entity.getBody());
            res.setResultHeaders(entity.getHeaders());
            return res;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e.getMessage());
        } catch (Exception e) {
            // Any other failure, including exhausted retries or a failed response instantiation,
            // is wrapped with the URL and the request text.
            throw new RuntimeException("Failed get response from " + url + "; " + request, e);
        }
    }

    private ResponseData requestData(RequestContext<REQ> context) throws Exception {
        if (useCache)
            return doRequestWithCache(context);
        else
            return doRequest(context);
    }

    ResponseData doRequestWithCache(RequestContext<REQ> context) throws Exception {
        Cache cache = getCache(context);

        ResponseData data = null;
        // Interruptible, so a thread waiting behind another call's fetch can be cancelled with
        // InterruptedException, which exec then wraps.
        cacheLock.lockInterruptibly();
        try {
            String urlString = context.getRequestUrl();

            try {
                data = cache.get(urlString, ResponseData.class);
            } catch (Exception e) {
                // A failing cache read is logged and treated as a miss, which falls through to a
                // fresh request.
                LOGGER.error("On '" + urlString + "'", e);
            }
            if (data == null) {
                data = doRequest(context);
                cache.put(urlString, data);
            }
        } finally {
            cacheLock.unlock();
        }

        return data;
    }

    private ResponseData doRequest(RequestContext<REQ> context) throws Exception {
        URI uri = new URI(context.getRequestUrl());

        ResponseEntity<String> entity;

        // The start time covers every attempt, so the recorded time and the timeout check both
        // include failed tries.
        long time = System.currentTimeMillis();
        int tries = 0;
        do {
            try {
                HttpHeaders headers = new HttpHeaders();
                copyHeaders(context, headers);
                RequestEntity<String> reqEntity = new RequestEntity<String>(headers, HttpMethod.GET, uri);
                // Exceptions other than ResourceAccessException are not caught here and end the
                // loop on their first occurrence.
                entity = restTemplate.exchange(reqEntity, String.class);
                break;
            } catch (ResourceAccessException e) {
                // At most tries attempts run; retrying also stops once the elapsed time passes
                // timeout.
                if (++tries >= config.getTries() || System.currentTimeMillis() - time > config.getTimeout()) {
                    // With tries 3, the counter reaches 3 on the third failure and rethrows. The
                    // elapsed check runs only after a failure, so it never cuts a slow call short.
                    throw e;
                }
            }
        } while (true);

        time = System.currentTimeMillis() - time;

        ResponseData data = new ResponseData();
        // tries counts failed attempts before success, so a first-try success records 0.
        data.setStatistic(new StatisticData(tries, time));
        data.setBody(entity.getBody());
        data.setHeaders(entity.getHeaders());


        LOGGER.debug("Remote call: get {} for {} millis for url: {}", entity.getStatusCode(), time,
                context.getRequestUrl());

        return data;
    }

    private void copyHeaders(RequestContext<REQ> context, HttpHeaders target) {
        REQ request = context.getRequest();
        if (request == null)
            return;

        Map<String, Object> headers = request.getHeaders();
        if (headers == null)
            return;

        HeaderProcessor hp = config.getHeaderProcessor();
        for (Map.Entry<String, Object> e : headers.entrySet()) {
            Object value = e.getValue();
            // Null values are skipped, so they never reach the processor or the request.
            if (value == null)
                continue;

            String name = e.getKey();

            String headerValue;
            if (hp != null) {
                // The processor output replaces toString for every header, even for headers the
                // filter later drops.
                headerValue = hp.process(name, value);
            } else {
                headerValue = value.toString();
            }
            if (isNotFiltered(name)) {
                target.set(name, headerValue);
            }
        }
    }

    /**
     * 是否不过滤此 header
     */
    private boolean isNotFiltered(String name) {
        // Exact membership test on the configured set; with the default set, only a header named
        // exactly host is dropped.
        return !config.getFilteredHeaders().contains(name);
    }

    private Cache getCache(RequestContext<REQ> context) {
        Assert.notNull(cacheManager, "cacheManager is null");
        String cacheName = getCacheName(context);
        // A configurable manager gets the proxy's CacheConfig copied under the derived name,
        // giving one cache per base URL.
        if (cacheManager instanceof ConfigurableCacheManager) {
            return ((ConfigurableCacheManager) cacheManager).getCache(CacheConfig.builder().
                    from(this.config.getCacheConfig()).name(cacheName).build());
        } else
            return cacheManager.getCache(cacheName);
    }

    private String buildUrlWithParams(RequestContext<REQ> context) throws UnsupportedEncodingException {
        String url = context.getBaseRequestUrl();
        REQ request = context.getRequest();
        // The query string is appended as is, with no encoding: base B and query x=1 give B?x=1. A
        // null request fails here, and exec wraps the failure.
        if (request.getQueryString() == null) {
            return url;
        }
        return url + "?" + request.getQueryString();
    }

    /**
     * Entries in this cache are keyed by the full URL, so different query strings share a cache
     * but not an entry.
     */
    public String getCacheName(RequestContext<REQ> context) {
        return context.getBaseRequestUrl() + ' ' + config.getRequestType().getName() + ' ' +
                config.getResponseType().getName();
    }
}
