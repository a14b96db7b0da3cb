package com.qualatra.opentsp.common.messaging;

/**
 * Thrown when a command cannot be handed to a handler.
 */
public class CommandHandlingException extends RuntimeException {

    /**
     * Unchecked, so it can be passed to ResultCallback.onError, which takes a RuntimeException.
     */
    public CommandHandlingException(String message) {
        super(message);
    }
}
