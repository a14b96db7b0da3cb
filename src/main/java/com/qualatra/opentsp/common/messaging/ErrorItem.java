package com.qualatra.opentsp.common.messaging;

/**
 * One validation error of a command result: its code (may be null) and its message.
 */
public class ErrorItem {

    /**
     * Boxed, so an error can have no code. toString then shows null.
     */
    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorItem{code=" + code + ", message='" + message + "'}";
    }
}
