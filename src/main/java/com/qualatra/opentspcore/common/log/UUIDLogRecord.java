/*
 * Adds a settable request identifier string to BasicLogRecord; it stays null until setRequestUID
 * is called.
 */
package com.qualatra.opentspcore.common.log;

/**
 * 包含请求唯一标识的日志
 */
public class UUIDLogRecord extends BasicLogRecord {
    /**
     * 一次请求的唯一标识
     */
    private String requestUID;

    public String getRequestUID() {
        return requestUID;
    }

    public void setRequestUID(String requestUID) {
        this.requestUID = requestUID;
    }
}
