/*
 * Copies the current thread's Spring Security authentication into a command as AuthenticationData.
 */
package com.qualatra.opentspcore.common.security;

import com.qualatra.opentsp.common.messaging.AuthenticatedCommand;
import com.qualatra.opentsp.users.commands.dto.AuthenticationData;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 缺省注入用户的授权信息。如果已经存在则不覆盖
 * 如果存在则忽略
 *
 */
public final class AuthenticatedCommands {

	/**
	 * Keeps any authentication the command already has.
	 */
	public static void authenticateFromContextIfAbsent(AuthenticatedCommand command) {
		if(command.getAuthentication() == null) {
			authenticateFromContext(command);
		}
	}

	/**
	 * Overwrites the command's authentication; when the security context holds none, the command
	 * is left unchanged.
	 */
	public static void authenticateFromContext(AuthenticatedCommand command) {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if(authentication != null) {
			command.setAuthentication(AuthenticationData.from(authentication)
					.build()); 
		}
	}
	
}
