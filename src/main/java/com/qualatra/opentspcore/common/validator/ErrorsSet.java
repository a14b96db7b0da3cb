package com.qualatra.opentspcore.common.validator;

import com.qualatra.opentsp.common.messaging.ErrorItem;

import java.util.List;

/**
 * The outcome of a failed validation: a result code, a message and one item per error.
 */
public class ErrorsSet {

    private final int code;
    private final String message;
    /**
     * Null until setErrors is called; CallbackValidator always sets it.
     */
    private List<ErrorItem> errors;

    public ErrorsSet(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ErrorItem> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrorItem> errors) {
        this.errors = errors;
    }
}
