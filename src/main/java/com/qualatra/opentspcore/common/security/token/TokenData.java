/*
 * Token record: owner, device hash, type, key and creation time as a long.
 */
package com.qualatra.opentspcore.common.security.token;

public interface TokenData {
	String getUserName();
	String getDeviceHash();
	String getType();
	String getKey();
	long getCreationTime();
}
