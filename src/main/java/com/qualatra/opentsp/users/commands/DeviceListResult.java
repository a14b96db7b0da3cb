/*
 * Reply that holds a list of user devices.
 */
package com.qualatra.opentsp.users.commands;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentspcore.common.userdevice.UserDevice;

import java.util.List;

public class DeviceListResult extends CommandResult {

    private List<UserDevice> devices;

    /**
     * On a List, the class-name type info goes on each element rather than on the list itself, so
     * every UserDevice is read back as its own concrete class.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    public List<UserDevice> getDevices() {
        return devices;
    }
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    public void setDevices(List<UserDevice> devices) {
        this.devices = devices;
    }
}
