/*
 * Mutable holder for one trace record of a request at one point of its path through the system:
 * the request URL, the time it reached that point, which step of RequestSetp it is, the command
 * carried, how long processing took, a unique request id and a free-text description. It does no
 * work of its own; the constructor fills every field at once and plain getters and setters read or
 * replace them.
 */
package com.qualatra.opentsp.common.messaging.linklog;

import com.qualatra.opentsp.common.messaging.Command;

/**
 * 请求链路信息
 */
public class RequestLinkInfo {

    /**
     * Assigns all seven fields exactly as given, with no checks, so nulls and any long values are
     * kept as they are.
     */
    public RequestLinkInfo(String requestURL, long time, RequestSetp step, Command command, long processTime,
            String requestUID, String desc) {
        super();
        this.requestURL = requestURL;
        this.time = time;
        this.step = step;
        this.command = command;
        this.processTime = processTime;
        this.requestUID = requestUID;
        this.desc = desc;
    }

    public String getRequestURL() {
        return requestURL;
    }

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    /**
     * Returned as stored; the class fixes no unit or clock for this value.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public RequestSetp getStep() {
        return step;
    }

    public void setStep(RequestSetp step) {
        this.step = step;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    /**
     * A raw long like time; no unit is enforced here, so producers and readers must agree on one.
     */
    public long getProcessTime() {
        return processTime;
    }

    public void setProcessTime(long processTime) {
        this.processTime = processTime;
    }

    public String getRequestUID() {
        return requestUID;
    }

    public void setRequestUID(String requestUID) {
        this.requestUID = requestUID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 请求链接
     */
    private String requestURL;
    /**
     * 接触节点时间
     */
    private long time;
    /**
     * 链路节点位置
     */
    private RequestSetp step;
    /**
     * 请求指令
     */
    private Command command;
    /**
     * 处理时长
     */
    private long processTime;
    /**
     * 请求的唯一ID
     */
    private String requestUID;
    /**
     * 描述
     */
    private String desc;

}
