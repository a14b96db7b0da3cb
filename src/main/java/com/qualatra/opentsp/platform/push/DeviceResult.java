package com.qualatra.opentsp.platform.push;

import com.qualatra.opentsp.common.messaging.CommandResult;

/**
 * Result of a DeviceCommand: OK once the command was handed to the device's connection.
 */
public class DeviceResult extends CommandResult {
}
