/*
 * Deprecated AuthenticatorRequest that also carries a password.
 */
package com.qualatra.opentspcore.common.security;

@Deprecated
public interface PasswordAuthenticatorRequest extends AuthenticatorRequest {
	String getPassword();
}
