/*
 * Command contract that carries a device, a username and an attribute map, clones itself into
 * another such command, names a queue and extends the push-support contract.
 */
package com.qualatra.opentspcore.common.userdevice;

import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentspcore.common.push.PushSupport;

import java.util.Map;

public interface UserDeviceCommand<T extends Command.Result> extends Command<T>, Cloneable, PushSupport {

    public String getDevice();

    public void setDevice(String host);

    public String getUsername();

    public void setUsername(String username);

    public Map<String, Object> getAttributes();

    public UserDeviceCommand<?> clone();

    String getQueueName();
}
