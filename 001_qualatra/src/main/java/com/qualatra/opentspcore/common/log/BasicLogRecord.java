package com.qualatra.opentspcore.common.log;

/**
 * A log record: when it was made and what it says.
 */
public class BasicLogRecord {

    /**
     * Milliseconds since the epoch.
     */
    private long timestamp;
    private String message;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
