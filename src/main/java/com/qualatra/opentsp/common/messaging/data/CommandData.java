package com.qualatra.opentsp.common.messaging.data;

import com.qualatra.opentsp.common.messaging.CommandResult;

import java.util.HashMap;

/**
 * A command in Map form: its fields are the map entries. Its result is a plain {@link CommandResult}.
 */
public class CommandData extends HashMap<String, Object> {

    /**
     * Always the plain CommandResult, whatever the map holds.
     */
    public Class<CommandResult> getResultType() {
        return CommandResult.class;
    }
}
