/*
 * Adds a settable Spring Security Authentication to a command, so the caller's identity travels
 * with it.
 */
package com.qualatra.opentsp.common.messaging;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import org.springframework.security.core.Authentication;

public interface AuthenticatedCommand<T extends Command.Result> extends Command<T> {
	/**
	 * Jackson writes the concrete class name with this value, so the right Authentication type can
	 * be rebuilt when it is read back.
	 */
	@NotPublic
	@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
	Authentication getAuthentication();

	void setAuthentication(Authentication authentication);
}
