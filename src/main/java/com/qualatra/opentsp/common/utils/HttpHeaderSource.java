package com.qualatra.opentsp.common.utils;

import java.util.Iterator;

/**
 * Read access to the headers of an HTTP request.
 */
public interface HttpHeaderSource {

    Iterator<String> iterateNames();

    /**
     * Which value is returned for a repeated header is left to implementations.
     */
    String getValue(String name);
}
