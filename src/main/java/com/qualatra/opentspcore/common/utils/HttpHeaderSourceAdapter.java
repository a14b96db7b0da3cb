/*
 * Exposes Spring HttpHeaders through the HttpHeaderSource interface, iterating header names from
 * the key set and reading values from the wrapped headers.
 */
package com.qualatra.opentspcore.common.utils;

import com.qualatra.opentsp.common.utils.HttpHeaderSource;

import java.util.Iterator;
import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.util.CollectionUtils;

public class HttpHeaderSourceAdapter implements HttpHeaderSource{

    private final HttpHeaders headers;
    public HttpHeaderSourceAdapter(HttpHeaders headers) {
        this.headers = headers;
    }

    @Override
    public Iterator<String> iterateNames() {
        return headers.keySet().iterator();
    }

    @Override
    public String getValue(String name) {
        List<String> strings = headers.get(name);
        // A multi-valued header returns only its first value; an absent header or one with an
        // empty list yields null.
        if (CollectionUtils.isEmpty(strings)){
            return null;
        } else {
            return strings.get(0);
        }
    }
}
