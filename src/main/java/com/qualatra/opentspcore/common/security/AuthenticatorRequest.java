/*
 * Input to Authenticator, carrying a user name and a Spring Authentication.
 */
package com.qualatra.opentspcore.common.security;

import org.springframework.security.core.Authentication;

public interface AuthenticatorRequest {
	String getUserName();
	Authentication getAuthentication();
}
