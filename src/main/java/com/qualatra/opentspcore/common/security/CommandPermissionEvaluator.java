/*
 * PermissionEvaluator that grants permissions only on AuthenticatedCommand targets, judging them
 * by the authorities the command carries.
 */
package com.qualatra.opentspcore.common.security;

import com.qualatra.opentsp.common.messaging.AuthenticatedCommand;

import java.io.Serializable;

import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;

public class CommandPermissionEvaluator implements PermissionEvaluator {

	@Override
	public boolean hasPermission(Authentication authentication, Object targetDomainObject, Object permission) {
		// Any other target, including null, is denied.
		if(targetDomainObject instanceof AuthenticatedCommand) {
			AuthenticatedCommand securedCommand = (AuthenticatedCommand)targetDomainObject;
			// Checks the command's carried authentication, not the caller's; a command without
			// authentication is denied. The permission is an authority or its name.
			Authentication carried = securedCommand.getAuthentication();
			// The second check compares authority names, so a permission given as the string
			// "ROLE_ADMIN" matches a SimpleGrantedAuthority("ROLE_ADMIN").
			return carried != null && (carried.getAuthorities().contains(permission)
					|| AuthorityUtils.authorityListToSet(carried.getAuthorities()).contains(permission));
		}
		return false;
	}

	/**
	 * Permission checks by id and type are denied for every input.
	 */
	@Override
	public boolean hasPermission(Authentication authentication, Serializable targetId, String targetType,
			Object permission) {
		return false;
	}

}
