/*
 * Maps any list of validation errors to one forbidden ErrorsSet with the message "Access denied",
 * discarding the individual errors.
 */
package com.qualatra.opentspcore.common.validator;

import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.common.utils.Function;

import java.text.MessageFormat;
import java.util.List;

import org.springframework.validation.ObjectError;

public class SecurityCallbackValidator implements Function<List<ObjectError>, ErrorsSet> {

    @Override
    public ErrorsSet apply(List<ObjectError> result) {
        // MessageFormat with no arguments leaves the text unchanged.
        return new ErrorsSet(ResultCode.FORBIDDEN.code(), MessageFormat.format("Access denied", new Object[0]));
    }
}
