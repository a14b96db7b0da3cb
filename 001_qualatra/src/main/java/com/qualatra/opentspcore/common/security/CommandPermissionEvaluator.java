package com.qualatra.opentspcore.common.security;

import com.qualatra.opentsp.common.messaging.AuthenticatedCommand;

import java.io.Serializable;

import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.core.Authentication;

public class CommandPermissionEvaluator implements PermissionEvaluator {

	@Override
	public boolean hasPermission(Authentication authentication, Object targetDomainObject, Object permission) {
		if(targetDomainObject instanceof AuthenticatedCommand) {
			AuthenticatedCommand securedCommand = (AuthenticatedCommand)targetDomainObject;
			// Checks the command's carried authentication, not the caller's; a command without
			// authentication throws NullPointerException here.
			return securedCommand.getAuthentication().getAuthorities().contains(permission);
		}
		return false;
	}

	@Override
	public boolean hasPermission(Authentication authentication, Serializable targetId, String targetType,
			Object permission) {
		// Lookup by id and type is never supported, so it always denies.
		return false;
	}

}
