/*
 * Builder for cron-triggered scheduler requests. It adds the cron expression to the common
 * settings of SchedulerCommandBuilder, and build gathers them all into a CronSchedulerCommand. Any
 * failure during build, such as a wrapped command that can't be serialized or has no MessageGroup
 * annotation, is rethrown as a RuntimeException.
 */
package com.qualatra.opentsp.scheduler.commands.builder;

import com.qualatra.opentsp.scheduler.commands.CronSchedulerCommand;

public class CronSchedulerBuilder extends SchedulerCommandBuilder<CronSchedulerBuilder> {

    private String cronEx;

    public CronSchedulerBuilder(SchedulerAPIService schedulerAPIService) {
        super(schedulerAPIService);
    }

    public CronSchedulerBuilder cronEx(String cronEx) {
        this.cronEx = cronEx;
        return this;
    }

    @Override
    public CronSchedulerCommand build() {
        try {
            return new CronSchedulerCommand(
                    getCommandAsString(),
                    getCommandType(),
                    getStartTime(),
                    getEndTime(),
                    getDescription(),
                    getRoutingKey(),
                    getJobId(),
                    cronEx
            );
        } catch (Exception e) {
            throw new RuntimeException("can't build the task", e);
        }
    }

}
