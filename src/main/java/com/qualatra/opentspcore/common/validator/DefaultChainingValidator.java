package com.qualatra.opentspcore.common.validator;

import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.utils.Function;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.validation.Validator;

/**
 * Performs business-logical validation of incoming message. This validator implements chain of responsibility.
 */
public class DefaultChainingValidator implements ChainingValidator {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultChainingValidator.class);

    private List<? extends Validator> validators;

    private final Function<List<ObjectError>, ErrorsSet> callback;


    public DefaultChainingValidator(Function<List<ObjectError>, ErrorsSet> callback) {
        this.callback = callback;
    }

    /**
     * Checks {@link #validators}
     * @return default validator state. Returns {@code true} if there are any validators registered within validator
     */
    boolean hasValidators(){
        return validators != null && !validators.isEmpty();
    }

    /**
     * Performs  message validation using validators from nested {@link #validators}.
     * @param command incoming message to be validate with specific {@link org.springframework.validation.Validator}
     * implementations
     * @return list of message errors. List will be empty if nothings fails during validation.
     */
    protected List<ObjectError> validateCommand(Command<? extends Command.Result> command){

        // A single result object collects errors from every validator, so all failures are
        // reported together.
        BeanPropertyBindingResult result = new BeanPropertyBindingResult(command, command.getClass().getName());
        // With no validators, the result is an empty list and the command passes.
        if (!hasValidators()) return result.getAllErrors();

        for (Validator validator : validators) {
            // Only validators that declare support for the concrete command class run.
            if (validator.supports(command.getClass())) {
                validator.validate(command, result);
            }
        }
        if (result.hasErrors()){
            LOG.warn("validation failed {}", result);
        }
        return result.getAllErrors();
    }

    /**
     * Validation point. Performs message validation by passing incoming {@code command} to message-specific
     * validators.
     *
     * @param command incoming message container
     * @return errors built by the callback if validation failed and {@code stopExecution} is set, otherwise {@code null}
     */

    public ErrorsSet validateCommand(Command<? extends Command.Result> command, boolean stopExecution) {
        List<ObjectError> result = validateCommand(command);
        // With stopExecution false, errors are logged but reported as a pass.
        if (!result.isEmpty() && stopExecution){
            return callback.apply(result);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ChainingValidator{" + "validators count = " + (hasValidators() ? validators.size() : 0) + '}';
    }

    public void setValidators(List<? extends Validator> validators) {
        this.validators = validators;
    }
}
