/*
 * Turns Spring validation errors into one ErrorsSet carrying the client-error code. Each error
 * becomes an ErrorItem whose code is read from its message arguments. Field errors also get a
 * formatted item message, and every error's text is appended to one combined message. Both message
 * patterns come from properties and fall back to the built-in defaults in init, which must run
 * before apply.
 */
package com.qualatra.opentspcore.common.validator;

import com.qualatra.opentsp.common.messaging.ErrorItem;
import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.common.utils.Function;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

public class CallbackValidator implements Function<List<ObjectError>, ErrorsSet> {

    /**
     * Empty defaults let init detect a missing property and substitute the constants below.
     */
    @Value("${error.field.message:}") private String errorFieldMessage;
    @Value("${error.message:}") private String errorMessage;


    /**
     * Field name, rejected value and default message fill {0}, {1} and {2}. For example, field
     * "vin" rejected as "x" with message "required" gives field="vin" rejected value="x":
     * required;
     */
    private static final String ERROR_FIELD_MESSAGE = "field=\"{0}\" rejected value=\"{1}\": {2};";

    private static final String ERROR_MESSAGE = "{0};";


    /**
     * {@link FieldError#getField()} {@link FieldError#getRejectedValue()} {@link FieldError#getDefaultMessage()}
     */

    public ErrorsSet apply(List<ObjectError> allErrors) {
        StringBuilder message = new StringBuilder();
        List<ErrorItem> errors = new ArrayList<ErrorItem>();
        for (ObjectError error : allErrors) {
            ErrorItem errorItem = new ErrorItem();
            errorItem.setCode(AbstractValidator.toCode(error.getArguments()));
            if (error instanceof FieldError) {
                parse((FieldError) error,errorItem,message);
            } else {
                // Global errors add to the combined message only; their ErrorItem keeps just the
                // code and gets no message.
                message.append(MessageFormat.format(errorMessage, error.getDefaultMessage()));
            }
            errors.add(errorItem);
        }
        ErrorsSet errorsSet = new ErrorsSet(ResultCode.CLIENT_ERROR.code(), message.toString());
        errorsSet.setErrors(errors);
        return errorsSet;
    }

    /**
     * Parse FieldError parameters according to the errorFieldMessage pattern.
     * @param fieldError
     */
    private void parse(FieldError fieldError, ErrorItem errorItem,StringBuilder message){
        //field=\"{0}\" rejected value=\"{1}\": {2};
        String fieldMessage = MessageFormat.format(errorFieldMessage, fieldError.getField(), fieldError.getRejectedValue(), fieldError.getDefaultMessage());
        errorItem.setMessage(fieldMessage);
        message.append(fieldMessage);
    }

    @PostConstruct
    private void init(){
        if (!StringUtils.hasText(errorFieldMessage)){
            errorFieldMessage = ERROR_FIELD_MESSAGE;
        }
        if (!StringUtils.hasText(errorMessage)){
            errorMessage = ERROR_MESSAGE;
        }
    }
}
