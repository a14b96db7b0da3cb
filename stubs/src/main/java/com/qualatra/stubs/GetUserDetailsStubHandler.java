// Stand-in for the platform's users service, which is not in this code: answers a user's details
// by user name, e-mail or phone from the users configured under stubs.users.
package com.qualatra.stubs;

import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.users.commands.dto.UserDetailsData;
import com.qualatra.opentsp.users.commands.security.GetUserDetailsCommand;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class GetUserDetailsStubHandler extends AbstractCommandHandler<GetUserDetailsCommand, GetUserDetailsCommand.Result> {

    private final StubUsersService usersService;

    @Autowired
    public GetUserDetailsStubHandler(StubUsersService usersService) {
        super(GetUserDetailsCommand.class, GetUserDetailsCommand.Result.class);
        this.usersService = usersService;
    }

    /**
     * An unknown user is refused, which the pipeline answers as a CLIENT_ERROR result.
     */
    @Override
    public GetUserDetailsCommand.Result handle(GetUserDetailsCommand command) {
        UserDetailsData user = usersService.findUser(command.getUsername(), command.getEmail(), command.getPhone());
        if (user == null) {
            throw new IllegalArgumentException("User not found: " + command);
        }
        GetUserDetailsCommand.Result result = new GetUserDetailsCommand.Result();
        result.setUserDetails(user);
        result.fillResult(ResultCode.OK);
        return result;
    }
}
