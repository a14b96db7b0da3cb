/*
 * Base validator for secured commands: it accepts AbstractSecuredCommand types and hands each
 * command, together with the authentication that command carries, to a subclass hook.
 */
package com.qualatra.opentspcore.common.security;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentspcore.common.validator.AbstractValidator;

import org.springframework.security.core.Authentication;
import org.springframework.validation.Errors;

public abstract class AbstractSecureValidator extends AbstractValidator {
	
	@Override
	public boolean supports(Class<?> clazz) {
		return AbstractSecuredCommand.class.isAssignableFrom(clazz);
	}

	/**
	 * Final, so every subclass receives the carried authentication; the cast throws
	 * ClassCastException for a command that is not an AbstractSecuredCommand.
	 */
	@Override
	protected final void validateCommand(Command<? extends Command.Result> command, Errors errors) {
		AbstractSecuredCommand<? extends Command.Result> securedCommand = (AbstractSecuredCommand<? extends Command.Result>)command;
		validateSecuredCommand(securedCommand, securedCommand.getAuthentication(), errors);
	}
	
	protected abstract void validateSecuredCommand(AbstractSecuredCommand<? extends Command.Result> command, Authentication authentication, Errors errors);
}
