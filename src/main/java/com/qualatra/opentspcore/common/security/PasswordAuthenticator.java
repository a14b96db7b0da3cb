/*
 * Deprecated password-specific counterpart of Authenticator that takes a
 * PasswordAuthenticatorRequest and returns a boolean.
 */
package com.qualatra.opentspcore.common.security;

import org.springframework.security.core.AuthenticationException;

@Deprecated
public interface PasswordAuthenticator {
	boolean authenticate(PasswordAuthenticatorRequest command) throws AuthenticationException;
}
