// Stand-in for the platform's scheduler service, which is not in this code: deletes a scheduled
// job; an unknown job id is answered with CLIENT_ERROR.
package com.qualatra.stubs;

import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.scheduler.commands.DeleteJobCommand;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class DeleteJobStubHandler extends AbstractCommandHandler<DeleteJobCommand, CommandResult> {

    private final StubSchedulerService schedulerService;

    @Autowired
    public DeleteJobStubHandler(StubSchedulerService schedulerService) {
        super(DeleteJobCommand.class, CommandResult.class);
        this.schedulerService = schedulerService;
    }

    @Override
    public CommandResult handle(DeleteJobCommand command) {
        CommandResult result = new CommandResult();
        if (schedulerService.deleteJob(command.getJobId())) {
            return result.fillResult(ResultCode.OK);
        }
        result.setMessage("no job " + command.getJobId());
        return result.fillResult(ResultCode.CLIENT_ERROR);
    }
}
