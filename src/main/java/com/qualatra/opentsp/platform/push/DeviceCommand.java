package com.qualatra.opentsp.platform.push;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentspcore.common.push.PushConfig;
import com.qualatra.opentspcore.common.userdevice.UserDeviceCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * A message for the device connected to the gateway as host:port; the command itself is written
 * to that client.
 */
public class DeviceCommand extends AbstractCommand<DeviceResult> implements UserDeviceCommand<DeviceResult> {

    private String device;

    private String username;

    private String message;

    /**
     * Starts empty; clone gives each copy its own map, so copies can change attributes apart from
     * the original.
     */
    private Map<String, Object> attributes = new HashMap<>();

    private String queueName;

    private PushConfig pushConfig;

    @Override
    public Class<? extends DeviceResult> getResultType() {
        return DeviceResult.class;
    }

    @Override
    public String getDevice() {
        return device;
    }

    /**
     * Also changes getId, which returns this same value.
     */
    @Override
    public void setDevice(String host) {
        this.device = host;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The text the client receives.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * Queue of the gateway that holds the device's connection.
     */
    @Override
    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    /**
     * Push configuration applies to the device.
     */
    @Override
    @JsonIgnore
    public String getId() {
        return device;
    }

    @Override
    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public void setPushConfig(PushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    /**
     * A copy with its own attributes map, to be retargeted with setDevice.
     */
    @Override
    public DeviceCommand clone() {
        try {
            // Shallow copy: pushConfig, queueName and the strings are shared with the original;
            // only attributes is copied below.
            DeviceCommand copy = (DeviceCommand) super.clone();
            copy.attributes = new HashMap<>(attributes);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Wrapped unchecked so callers of clone need no catch.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Attributes, queue name and push config are left out of the text.
        return "DeviceCommand{device='" + device + "', username='" + username + "', message='" + message + "'}";
    }
}
