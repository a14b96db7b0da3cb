/*
 * Unchecked exception the session manager throws when an attribute is set or removed on a session
 * that is not in Redis.
 */
package com.qualatra.opentspcore.common.session;

import org.springframework.core.NestedRuntimeException;

public class TspSessionException extends NestedRuntimeException {

    public TspSessionException(String msg) {
        super(msg);
    }

    public TspSessionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
