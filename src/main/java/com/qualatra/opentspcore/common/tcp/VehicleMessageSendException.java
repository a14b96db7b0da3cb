/*
 * Unchecked exception the sender throws when the target vehicle has no T session, so nothing can
 * be pushed.
 */
package com.qualatra.opentspcore.common.tcp;

import org.springframework.core.NestedRuntimeException;

public class VehicleMessageSendException extends NestedRuntimeException {

    public VehicleMessageSendException(String msg) {
        super(msg);
    }

    public VehicleMessageSendException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
