// Stand-in for the platform's scheduler service, which is not in this code: schedules a command to
// run at its start time and then repeatCount more times, repeatInterval apart.
package com.qualatra.stubs;

import com.qualatra.opentsp.scheduler.commands.SchedulerCommand;
import com.qualatra.opentsp.scheduler.commands.SimpleSchedulerCommand;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import org.quartz.SimpleScheduleBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class SimpleSchedulerStubHandler extends AbstractCommandHandler<SimpleSchedulerCommand, SchedulerCommand.Result> {

    private final StubSchedulerService schedulerService;

    @Autowired
    public SimpleSchedulerStubHandler(StubSchedulerService schedulerService) {
        super(SimpleSchedulerCommand.class, SchedulerCommand.Result.class);
        this.schedulerService = schedulerService;
    }

    /**
     * Without a repeat interval the command runs once.
     */
    @Override
    public SchedulerCommand.Result handle(SimpleSchedulerCommand command) {
        SimpleScheduleBuilder schedule = SimpleScheduleBuilder.simpleSchedule();
        if (command.getRepeatInterval() != null) {
            schedule.withIntervalInMilliseconds(command.getRepeatInterval().toStandardDuration().getMillis())
                    .withRepeatCount(command.getRepeatCount());
        }
        return schedulerService.schedule(command, schedule);
    }
}
