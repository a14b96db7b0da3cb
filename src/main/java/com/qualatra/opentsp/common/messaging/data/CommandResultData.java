package com.qualatra.opentsp.common.messaging.data;

import com.qualatra.opentsp.common.messaging.Command;

import java.util.HashMap;

/**
 * A command result in Map form: its fields are the map entries.
 */
public class CommandResultData extends HashMap<String, Object> implements Command.Result {
}
