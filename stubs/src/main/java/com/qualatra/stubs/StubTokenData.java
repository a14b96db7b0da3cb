// Stand-in for the platform's users service, which is not in this code: the token data it hands
// out (travels as JSON under its class name).
package com.qualatra.stubs;

import com.qualatra.opentspcore.common.security.token.TokenData;

/**
 * creationTime is in milliseconds since the epoch.
 */
public class StubTokenData implements TokenData {

    private String userName;
    private String deviceHash;
    private String type;
    private String key;
    private long creationTime;

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getDeviceHash() {
        return deviceHash;
    }

    public void setDeviceHash(String deviceHash) {
        this.deviceHash = deviceHash;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    @Override
    public String toString() {
        return "StubTokenData{" +
                "userName='" + userName + '\'' +
                ", type='" + type + '\'' +
                ", key='" + key + '\'' +
                ", creationTime=" + creationTime +
                '}';
    }
}
