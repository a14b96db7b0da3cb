/*
 * Holds a message destined for a vehicle together with its bookkeeping: an id, a type string, the
 * TcpCommand result payload, when it was created, how long it may live, and who it concerns by
 * user, source and vehicle. All fields are plain mutable properties with no checks, so a null
 * createTime or timeToLiveSeconds is stored as is. Because the class is Serializable, the payload
 * object must be serializable as well for the whole message to be written.
 */
package com.qualatra.opentspcore.common.tcp;

import com.qualatra.opentsp.common.messaging.TcpCommand;
import com.qualatra.opentspcore.common.utils.SourceName;

import java.io.Serializable;
import java.util.Date;

/**
 * A message pushed to a vehicle, kept in Redis under its id for timeToLiveSeconds or until it is
 * deleted (delivery confirmed).
 */
public class VehicleMessage implements Serializable {

    /**
     * Pinned, so stored messages can still be read back after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    /**
     * The payload as a command result; its toString is what appears in this object's toString.
     */
    private TcpCommand.Result content;
    private Date createTime;
    /**
     * Counted in seconds, not milliseconds; a boxed Long so it can be left unset.
     */
    private Long timeToLiveSeconds;
    private String userId;
    private SourceName sourceName;
    private String autoUserId;
    private String vehicleId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TcpCommand.Result getContent() {
        return content;
    }

    public void setContent(TcpCommand.Result content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getTimeToLiveSeconds() {
        return timeToLiveSeconds;
    }

    public void setTimeToLiveSeconds(Long timeToLiveSeconds) {
        this.timeToLiveSeconds = timeToLiveSeconds;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public SourceName getSourceName() {
        return sourceName;
    }

    public void setSourceName(SourceName sourceName) {
        this.sourceName = sourceName;
    }

    public String getAutoUserId() {
        return autoUserId;
    }

    public void setAutoUserId(String autoUserId) {
        this.autoUserId = autoUserId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public String toString() {
        // Prints every field, the payload through its own toString.
        return "VehicleMessage{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", content=" + content +
                ", createTime=" + createTime +
                ", timeToLiveSeconds=" + timeToLiveSeconds +
                ", userId='" + userId + '\'' +
                ", sourceName=" + sourceName +
                ", autoUserId='" + autoUserId + '\'' +
                ", vehicleId='" + vehicleId + '\'' +
                '}';
    }
}
