package com.qualatra.opentsp.common.messaging;

/**
 * Result codes of command results; the numbers follow the HTTP status codes of the same meaning.
 */
public enum ResultCode {
    OK(200),
    CLIENT_ERROR(400),
    FORBIDDEN(403),
    SERVER_ERROR(500);

    private final int code;

    /**
     * fillResult stores this number in CommandResult.resultCode.
     */
    ResultCode(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
