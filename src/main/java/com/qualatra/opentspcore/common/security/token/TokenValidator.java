/*
 * Checks a token key, optionally with a hash, and returns its TokenData or throws TokenException.
 */
package com.qualatra.opentspcore.common.security.token;

/**
 * Validate the token.
 *
 */
public interface TokenValidator {
	TokenData verifyToken(String key, String hash) throws TokenException;
	TokenData verifyToken(String key) throws TokenException;
}
