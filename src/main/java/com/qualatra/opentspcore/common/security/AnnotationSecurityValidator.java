/*
 * Checks a secured command against the roles in its class's Secured annotation. The attributes
 * come from SecuredAnnotationMetadataSource. An optional RoleVoter then votes on them using the
 * command's carried authentication. Any outcome other than a grant is recorded as a rejection on
 * the authentication field.
 */
package com.qualatra.opentspcore.common.security;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.Command;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.access.vote.RoleVoter;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

/**
 * 根据 AbstractSecuredCommand 所通过的  Secure 注释确定权限
 * 
 */
@Component
public class AnnotationSecurityValidator extends AbstractSecureValidator {

	private static final Logger LOGGER = LoggerFactory.getLogger(AnnotationSecurityValidator.class);

	private static final String PROP_AUTHENTICATION = "authentication";
	/**
	 * Optional bean; without it, validation logs a warning and lets every command pass.
	 */
	@Autowired(required=false)
	private RoleVoter roleVoter;
	@Autowired
	private SecuredAnnotationMetadataSource securedAnnotationMetadataSource;

	public AnnotationSecurityValidator() {
	}

	/**
	 * Narrower than the parent: the class must also carry Secured, found on the class itself, a
	 * superclass or an interface.
	 */
	@Override
	public boolean supports(Class<?> clazz) {
		return AbstractSecuredCommand.class.isAssignableFrom(clazz)
				&& AnnotationUtils.findAnnotation(clazz, Secured.class) != null;
	}
	
	@Override
	protected void validateSecuredCommand(AbstractSecuredCommand<? extends Command.Result> command, Authentication authentication, Errors errors) {
		if(roleVoter == null) {
			LOGGER.warn("No role voter is provided. Annotation security switched off");
			return;
		}
		
		Collection<ConfigAttribute> attributes = securedAnnotationMetadataSource.fetchAttributes(command.getClass());
		// A null or empty attribute set only logs a warning, so the command passes without an
		// authentication check.
		if (attributes != null && !attributes.isEmpty()) {
			if(authentication == null) {
				LOGGER.error("SecuredCommand hasn't authentication info {}", command);					
				errors.rejectValue(PROP_AUTHENTICATION, "SecuredCommand hasn't authentication info");
				return;
			}
			
			int vote = roleVoter.vote(authentication, command, attributes);
			// RoleVoter abstains when no attribute has its role prefix, and an abstain is rejected
			// here just like a denial.
			if (AccessDecisionVoter.ACCESS_GRANTED != vote) {
				LOGGER.warn("ACCESS NOT GRANTED for authentication = {} and command = {}", authentication, command);
				errors.rejectValue(PROP_AUTHENTICATION, "ACCESS NOT GRANTED for authentication");
			}
		} else {
			LOGGER.warn("SecuredCommand hasn't Attributes {}", command);
		}
	}
}
