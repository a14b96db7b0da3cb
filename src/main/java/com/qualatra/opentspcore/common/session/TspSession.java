/*
 * Holds one user session as a serializable bean: ids, the source it came from, an optional
 * vehicle, source-specific connection data, two timestamps and a free-form string map. Getters and
 * setters hand out the stored references directly, so a caller that changes a returned Date or map
 * changes the session. The nested VehicleServerInfo holds the two values needed to reach a vehicle
 * through its gateway connection. toString prints every field, the nested info through its own
 * toString.
 */
package com.qualatra.opentspcore.common.session;

import com.qualatra.opentspcore.common.utils.SourceName;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * A user's session from one source (and, for T and HU, one vehicle); stored in Redis.
 */
public class TspSession implements Serializable {

    /**
     * Pinned, so stored serialized sessions can be read back after compatible class changes
     * instead of depending on a computed id that shifts with any change.
     */
    private static final long serialVersionUID = 1L;

    private String sessionId;
    private String userId;
    /**
     * Which kind of client the session came from; it decides whether vehicleServerInfo or
     * mobilephoneInfo is expected to be set.
     */
    private SourceName sourceName;
    private String vehicleId;
    /**
     * Required for T sessions: where pushes to the vehicle go.
     */
    private VehicleServerInfo vehicleServerInfo;
    /**
     * Required for M sessions.
     */
    private String mobilephoneInfo;
    /**
     * java.util.Date is mutable, and the setters store the given object itself, not a copy.
     */
    private Date createTime;
    private Date lastAccessedTime;
    /**
     * Extra string values with no fixed set of keys; null until a map is set.
     */
    private Map<String, String> ext;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public VehicleServerInfo getVehicleServerInfo() {
        return vehicleServerInfo;
    }

    public void setVehicleServerInfo(VehicleServerInfo vehicleServerInfo) {
        this.vehicleServerInfo = vehicleServerInfo;
    }

    public String getMobilephoneInfo() {
        return mobilephoneInfo;
    }

    public void setMobilephoneInfo(String mobilephoneInfo) {
        this.mobilephoneInfo = mobilephoneInfo;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getLastAccessedTime() {
        return lastAccessedTime;
    }

    public void setLastAccessedTime(Date lastAccessedTime) {
        this.lastAccessedTime = lastAccessedTime;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * The given map is stored as is, so later changes made through the caller's reference show up
     * in the session.
     */
    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "TspSession{" +
                "sessionId='" + sessionId + '\'' +
                ", userId='" + userId + '\'' +
                ", sourceName=" + sourceName +
                ", vehicleId='" + vehicleId + '\'' +
                ", vehicleServerInfo=" + vehicleServerInfo +
                ", mobilephoneInfo='" + mobilephoneInfo + '\'' +
                ", createTime=" + createTime +
                ", lastAccessedTime=" + lastAccessedTime +
                ", ext=" + ext +
                '}';
    }

    /**
     * The gateway connection a vehicle is attached to: the gateway's reply queue and the
     * connection id, sent as the REPLY_TO and COMMAND_ID headers of a push.
     */
    public static class VehicleServerInfo implements Serializable {

        /**
         * Needed separately because the nested class is serialized as part of the session.
         */
        private static final long serialVersionUID = 1L;

        private String replyTo;
        private String commandId;

        public String getReplyTo() {
            return replyTo;
        }

        public void setReplyTo(String replyTo) {
            this.replyTo = replyTo;
        }

        public String getCommandId() {
            return commandId;
        }

        public void setCommandId(String commandId) {
            this.commandId = commandId;
        }

        /**
         * Printed inside the session's own toString.
         */
        @Override
        public String toString() {
            return "VehicleServerInfo{" +
                    "replyTo='" + replyTo + '\'' +
                    ", commandId='" + commandId + '\'' +
                    '}';
        }
    }
}
