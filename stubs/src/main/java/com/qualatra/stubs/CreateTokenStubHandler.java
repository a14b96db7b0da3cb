// Stand-in for the platform's users service, which is not in this code: creates a token for a user.
package com.qualatra.stubs;

import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.users.commands.CreateTokenCommand;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class CreateTokenStubHandler extends AbstractCommandHandler<CreateTokenCommand, CreateTokenCommand.Result> {

    private final StubUsersService usersService;

    @Autowired
    public CreateTokenStubHandler(StubUsersService usersService) {
        super(CreateTokenCommand.class, CreateTokenCommand.Result.class);
        this.usersService = usersService;
    }

    @Override
    public CreateTokenCommand.Result handle(CreateTokenCommand command) {
        CreateTokenCommand.Result result = new CreateTokenCommand.Result();
        result.setTokenData(usersService.createToken(command.getUsername()));
        result.fillResult(ResultCode.OK);
        return result;
    }
}
