/*
 * User details that also expose a tenant id, email, mobile number and numeric id.
 */
package com.qualatra.opentspcore.common.security;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * 用户详细信息的带扩展信息的接口
 *
 */
public interface ExtendedUserDetails extends UserDetails, OwnedByTenant {
	String getEmail();
	Long getMobile();
	Long getId();
}
