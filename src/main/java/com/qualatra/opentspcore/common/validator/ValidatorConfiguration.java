/*
 * Builds the root chaining validator bean from two chains run in order. The security chain holds
 * the secure validators and maps its failures to access denied. The general chain holds every
 * other Validator bean and maps its failures to client errors. Validators are injected when beans
 * exist; otherwise the lists stay empty.
 */
package com.qualatra.opentspcore.common.validator;

import com.qualatra.opentspcore.common.security.AbstractSecureValidator;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.Validator;

/**
 * This class setup the management requests validation subsystem.
 */
@Configuration
public class ValidatorConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(ValidatorConfiguration.class);
    /**
     * This fields are default validators for every type of request and every type of state
     */
    @Autowired(required = false)
    private List<Validator> validators = new ArrayList<Validator>();

    @Autowired(required = false)
    private List<AbstractSecureValidator> secureValidators = new ArrayList<AbstractSecureValidator>();

    @Value("${disable.auth.check:false}")
    private Boolean disableAuthCheck;

    private ChainingValidator securityChainValidator(){
        DefaultChainingValidator chainingValidator = new DefaultChainingValidator(new SecurityCallbackValidator());
        // With the property set to true, the security chain has no validators, so it never reports
        // errors and only the general chain can reject a command.
        if (disableAuthCheck){
            LOGGER.warn("Auth check disabled for service");
            return chainingValidator;
        }
        chainingValidator.setValidators(new ArrayList<Validator>(secureValidators));
        return chainingValidator;
    }


    @Bean
    CallbackValidator callbackValidator() {
        return new CallbackValidator();
    }

    private ChainingValidator chainingValidator(){
        // Calls the @Bean method; in a Configuration class this returns the container's
        // CallbackValidator, so its properties and init have been applied.
        DefaultChainingValidator chainingValidator = new DefaultChainingValidator(callbackValidator());
        List<Validator> resList = new ArrayList<Validator>(validators) ;
        // Secure validators are also Validator beans, so they are removed here to keep them out of
        // the general chain; removal matches by equals.
        resList.removeAll(secureValidators);
        chainingValidator.setValidators(resList);
        return chainingValidator;
    }


    @Bean(name = "rootChainingValidator")
    ChainingValidator rootChainingValidator() {
        return new RootChainingValidator(securityChainValidator(),chainingValidator());
    }

}
