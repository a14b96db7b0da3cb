package com.qualatra.opentspcore.common.security.token;

/**
 * A token is missing, expired or does not match, or it could not be looked up.
 */
public class TokenException extends RuntimeException {

    public TokenException(String message) {
        super(message);
    }

    /**
     * Wraps a failed backend call so callers see a single unchecked type.
     */
    public TokenException(Throwable cause) {
        super(cause);
    }
}
