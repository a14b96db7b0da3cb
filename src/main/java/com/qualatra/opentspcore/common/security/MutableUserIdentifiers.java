/*
 * Writable form of UserIdentifiers, adding setters for username, email and phone.
 */
package com.qualatra.opentspcore.common.security;

/**
 * 可更改的用户标识
 *
 */
public interface MutableUserIdentifiers extends UserIdentifiers {
	void setUsername(String username);
	void setEmail(String email);
	void setPhone(Long phone);
}
