/*
 * Builder for repeat-based scheduler requests. It stores a repeat count and interval alongside the
 * common settings, and build gathers them all into a SimpleSchedulerCommand. Failures during build
 * come back as a RuntimeException, such as a missing wrapped command, one that can't be serialized
 * or one without a MessageGroup annotation.
 */
package com.qualatra.opentsp.scheduler.commands.builder;

import com.qualatra.opentsp.scheduler.commands.SimpleSchedulerCommand;

import org.joda.time.Period;

public class SimpleSchedulerBuilder extends SchedulerCommandBuilder<SimpleSchedulerBuilder> {

    /**
     * Defaults to 0, and the interval to null, if their setters are never called.
     */
    private int repeatCount;
    private Period repeatInterval;


    public SimpleSchedulerBuilder(SchedulerAPIService schedulerAPIService) {
        super(schedulerAPIService);
    }

    public SimpleSchedulerBuilder repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public SimpleSchedulerBuilder repeatInterval(Period repeatInterval) {
        this.repeatInterval = repeatInterval;
        return this;
    }


    @Override
    public SimpleSchedulerCommand build() {
        try {
            return new SimpleSchedulerCommand(
                    getCommandAsString(),
                    getCommandType(),
                    getStartTime(),
                    getEndTime(),
                    getDescription(),
                    getRoutingKey(),
                    getJobId(),
                    repeatCount,
                    repeatInterval
            );
        } catch (Exception e) {
            throw new RuntimeException("can't schedule task", e);
        }
    }

}
