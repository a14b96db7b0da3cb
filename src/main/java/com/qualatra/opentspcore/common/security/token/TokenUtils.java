package com.qualatra.opentspcore.common.security.token;

public final class TokenUtils {

	/**
	 * Key format is "type:token"; a key without a colon is not a token key.
	 */
	public static String getTypeFromKey(String key) {
		if(key == null || key.isEmpty()) {
			throw new TokenException("Token is null or empty");
		}
		int i = key.indexOf(":");
		if(i < 0) {
			throw new TokenException("Token key has no type");
		}
		return key.substring(0, i);
	}
	
	public static String getTokenFromKey(String key) {
		if(key == null || key.isEmpty()) {
			throw new TokenException("Token is null or empty");
		}
		int i = key.indexOf(":");
		// Without a colon this returns the whole key, since i+1 is 0.
		return key.substring(i+1);
	}
	
	/**
	 * Inverse of the two getters, e.g. "a" and "b" give "a:b".
	 */
	public static String getKeyWithTypeAndToken(String type, String token) {
		return type + ":" + token;
	}
}
