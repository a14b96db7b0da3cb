/*
 * Turns a header name and non-null value into the string RestProxy sends.
 */
package com.qualatra.opentspcore.common.restproxy;

public interface HeaderProcessor {
    String process(String headerName, Object value);
}
