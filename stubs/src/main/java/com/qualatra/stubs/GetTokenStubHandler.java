// Stand-in for the platform's users service, which is not in this code: looks a token up; an
// unknown token is answered without token data.
package com.qualatra.stubs;

import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.users.commands.GetTokenCommand;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class GetTokenStubHandler extends AbstractCommandHandler<GetTokenCommand, GetTokenCommand.Result> {

    private final StubUsersService usersService;

    @Autowired
    public GetTokenStubHandler(StubUsersService usersService) {
        super(GetTokenCommand.class, GetTokenCommand.Result.class);
        this.usersService = usersService;
    }

    @Override
    public GetTokenCommand.Result handle(GetTokenCommand command) {
        GetTokenCommand.Result result = new GetTokenCommand.Result();
        result.setTokenData(usersService.getToken(command.getToken()));
        result.fillResult(ResultCode.OK);
        return result;
    }
}
