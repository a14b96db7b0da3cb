/*
 * Unchecked exception carrying only a message, with no cause.
 */
package com.qualatra.opentsp.gateway.tcp.converter;

public class MessageConversionException extends RuntimeException {

    public MessageConversionException(String message) {
        super(message);
    }
}
