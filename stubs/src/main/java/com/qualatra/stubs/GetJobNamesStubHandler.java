// Stand-in for the platform's scheduler service, which is not in this code: lists the scheduled
// jobs.
package com.qualatra.stubs;

import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.scheduler.commands.GetJobNamesCommand;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class GetJobNamesStubHandler extends AbstractCommandHandler<GetJobNamesCommand, GetJobNamesCommand.Result> {

    private final StubSchedulerService schedulerService;

    @Autowired
    public GetJobNamesStubHandler(StubSchedulerService schedulerService) {
        super(GetJobNamesCommand.class, GetJobNamesCommand.Result.class);
        this.schedulerService = schedulerService;
    }

    @Override
    public GetJobNamesCommand.Result handle(GetJobNamesCommand command) {
        GetJobNamesCommand.Result result = new GetJobNamesCommand.Result(schedulerService.listJobs());
        result.fillResult(ResultCode.OK);
        return result;
    }
}
