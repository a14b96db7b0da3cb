package com.qualatra.opentsp.common.messaging;

import java.util.List;

/**
 * Base result of a command: a result code, a message and the validation errors, if any.
 */
public class CommandResult implements Command.Result {

    /**
     * 0 until it is set. ResultCode gives the values used, for example 200 for OK.
     */
    private int resultCode;
    private String message;
    /**
     * Null unless it is set.
     */
    private List<ErrorItem> errors;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ErrorItem> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrorItem> errors) {
        this.errors = errors;
    }

    /**
     * Sets the result code and returns this result, so a message can be chained.
     */
    public CommandResult fillResult(ResultCode resultCode) {
        // Stores the number only, for example FORBIDDEN becomes 403. Message and errors are left
        // as they are.
        this.resultCode = resultCode.code();
        return this;
    }

    @Override
    public String toString() {
        return "CommandResult{resultCode=" + resultCode + ", message='" + message + "', errors=" + errors + '}';
    }
}
