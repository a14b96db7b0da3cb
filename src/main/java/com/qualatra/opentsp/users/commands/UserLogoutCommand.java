/*
 * Logout request with no fields of its own. It extends the secured command base and expects a
 * plain CommandResult.
 */
package com.qualatra.opentsp.users.commands;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;

/**
 * 用户登出请求
 */
@UserGroup
public class UserLogoutCommand extends AbstractSecuredCommand<CommandResult> {


    @Override
    public Class<CommandResult> getResultType() {
        return CommandResult.class;
    }

    @Override
    public String toString() {
        // Appends the base class's string form, which carries any state inherited from the secured
        // command.
        return "UserLogoutCommand{} " + super.toString();
    }
}
