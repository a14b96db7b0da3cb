package com.qualatra.opentsp.users.commands;

import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;

/**
 * Logout sent between services: removes the token given by accessToken, or, when only username is
 * set, every token of that user.
 */
@UserGroup
public class UserLogoutInnerCommand extends AbstractCommand<CommandResult> {

    /**
     * Left out of toString, so the token is never printed; only username is.
     */
    private String accessToken;
    private String username;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public Class<CommandResult> getResultType() {
        return CommandResult.class;
    }

    @Override
    public String toString() {
        return "UserLogoutInnerCommand{" +
                "username='" + username + '\'' +
                "} " + super.toString();
    }
}
