/*
 * RunAsManager that runs a secured invocation as the authentication carried by an
 * AuthenticatedCommand, and leaves other invocations under the caller's authentication.
 */
package com.qualatra.opentspcore.common.security;

import com.qualatra.opentsp.common.messaging.AuthenticatedCommand;

import java.util.Collection;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.intercept.RunAsManager;
import org.springframework.security.core.Authentication;

/**
 * 模拟当前调用者
 * 对于命令对象，模拟成命令中携带的用户
 *
 */
public class CommandRunAsManager  implements RunAsManager {

	@Override
	public Authentication buildRunAs(Authentication authentication, Object object, Collection<ConfigAttribute> config) {
		// For commands the incoming authentication is ignored; if the command carries none, null
		// is returned and Spring keeps the current authentication.
		if (object instanceof AuthenticatedCommand) {
			return ((AuthenticatedCommand) object).getAuthentication();
		} else {
			return authentication;
		}

	}

	/**
	 * Accepts every config attribute and every secured object class.
	 */
	@Override
	public boolean supports(ConfigAttribute attribute) {
		return true;
	}

	@Override
	public boolean supports(final Class<?> clazz) {
		return true;
	}
}
