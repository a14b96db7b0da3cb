/*
 * Ways to identify a user: username, email and phone number.
 */
package com.qualatra.opentspcore.common.security;

/**
 * 包含用户标识的信息
 */
public interface UserIdentifiers {
	String getUsername();
	String getEmail();
	Long getPhone();
}
