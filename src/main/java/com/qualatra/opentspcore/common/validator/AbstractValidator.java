/*
 * Spring Validator base that accepts any Command type: validate casts the object and forwards it
 * to validateCommand, which subclasses implement.
 */
package com.qualatra.opentspcore.common.validator;

import com.qualatra.opentsp.common.messaging.Command;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public abstract class AbstractValidator implements Validator {

    @Override
    public boolean supports(Class<?> clazz) {
        return Command.class.isAssignableFrom(clazz);
    }


    @SuppressWarnings("unchecked")
    public void validate(Object command, Errors errors) {
        validateCommand((Command<? extends Command.Result>) command, errors);
    }

    /**
     * Packs a code as a one-element message-argument array; toCode reverses this.
     */
    public static Object[] fromCode(Integer code){
        return new Integer[] {code};
    }

    public static Integer toCode(Object[] arguments){
        // Anything else, such as null, more than one argument or a non-Integer, gives null, which
        // then becomes the ErrorItem code in CallbackValidator.
        if (arguments != null && arguments.length == 1 && arguments[0] instanceof Integer){
            return (Integer) arguments[0];
        }
        return null;
    }

    protected abstract void validateCommand(Command<? extends Command.Result> command, Errors errors);


}
