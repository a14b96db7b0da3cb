/*
 * Contract for checking an AuthenticatorRequest; implementations return a boolean and may throw
 * AuthenticationException.
 */
package com.qualatra.opentspcore.common.security;

import org.springframework.security.core.AuthenticationException;

public interface Authenticator {
	boolean authenticate(AuthenticatorRequest command) throws AuthenticationException;
}
