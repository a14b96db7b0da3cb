/*
 * Token lifecycle: create, look up by key, and remove one token or all of a user's tokens.
 */
package com.qualatra.opentspcore.common.security.token;

public interface TokenService {
	TokenData createToken(TokenConfiguration data);
	TokenData getToken(String key) throws TokenException;
	void removeToken(String token);
	void removeUserTokens(String userName);
}
