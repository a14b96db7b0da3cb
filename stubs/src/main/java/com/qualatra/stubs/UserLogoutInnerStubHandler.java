// Stand-in for the platform's users service, which is not in this code: removes the token named by
// accessToken, or, without one, every token of the user.
package com.qualatra.stubs;

import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.users.commands.UserLogoutInnerCommand;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class UserLogoutInnerStubHandler extends AbstractCommandHandler<UserLogoutInnerCommand, CommandResult> {

    private final StubUsersService usersService;

    @Autowired
    public UserLogoutInnerStubHandler(StubUsersService usersService) {
        super(UserLogoutInnerCommand.class, CommandResult.class);
        this.usersService = usersService;
    }

    @Override
    public CommandResult handle(UserLogoutInnerCommand command) {
        if (command.getAccessToken() == null && command.getUsername() == null) {
            throw new IllegalArgumentException("accessToken or username is required");
        }
        int removed = command.getAccessToken() != null
                ? (usersService.removeToken(command.getAccessToken()) ? 1 : 0)
                : usersService.removeUserTokens(command.getUsername());
        CommandResult result = new CommandResult();
        result.setMessage(removed + " token(s) removed");
        return result.fillResult(ResultCode.OK);
    }
}
