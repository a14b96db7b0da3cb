// Stand-in for the platform's scheduler service, which is not in this code: schedules a command by
// a cron expression.
package com.qualatra.stubs;

import com.qualatra.opentsp.scheduler.commands.CronSchedulerCommand;
import com.qualatra.opentsp.scheduler.commands.SchedulerCommand;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import java.text.ParseException;

import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class CronSchedulerStubHandler extends AbstractCommandHandler<CronSchedulerCommand, SchedulerCommand.Result> {

    private final StubSchedulerService schedulerService;

    @Autowired
    public CronSchedulerStubHandler(StubSchedulerService schedulerService) {
        super(CronSchedulerCommand.class, SchedulerCommand.Result.class);
        this.schedulerService = schedulerService;
    }

    @Override
    public SchedulerCommand.Result handle(CronSchedulerCommand command) {
        try {
            return schedulerService.schedule(command,
                    CronScheduleBuilder.cronSchedule(new CronExpression(command.getCronEx())));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Wrong cron expression " + command.getCronEx() + ": " + e.getMessage(), e);
        }
    }
}
