/*
 * Common form of a request to the scheduler service. It holds a serialized command, its type, an
 * optional time window, a description and a job id, all fixed at construction, plus the sender
 * routing key set through the inherited setter. The nested Result is the reply: it carries the
 * next scheduled event time and the job id, and getResultType tells the messaging layer to expect
 * it. Subclasses add the trigger details, either a cron expression or a repeat count and interval.
 * The Secured annotation marks it for ROLE_SYSTEM.
 */
package com.qualatra.opentsp.scheduler.commands;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.joda.ser.LocalDateTimeSerializer;
import com.qualatra.opentsp.common.messaging.Command;

import javax.validation.constraints.NotNull;

import org.joda.time.LocalDateTime;
import org.springframework.security.access.annotation.Secured;

@Secured({"ROLE_SYSTEM"})
public abstract class SchedulerCommand extends InterServiceAbstractCommand<SchedulerCommand.Result> {

    // Serialized text of the command to run. The builders fill it with the JSON of the wrapped
    // command.
    @NotNull
    private final String command;

    // The builders set this to the fully qualified class name of the wrapped command.
    @NotNull
    private final String type;

    // Joda LocalDateTime has no zone, so the joda Jackson module reads and writes it as a
    // zone-free local date-time.
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private final LocalDateTime startTime;

    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private final LocalDateTime endTime;

    private final String description;
    private final String jobId;

    public SchedulerCommand(final String command, final String type, final LocalDateTime startTime, final LocalDateTime endTime, final String description, String routingKey, final String jobId) {
        this.command = command;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
        this.jobId = jobId;
        setSenderRoutingKey(routingKey);
    }

    public String getCommand() {
        return command;
    }

    public String getJobId() {
        return jobId;
    }

    public static class Result implements Command.Result {
        private LocalDateTime nextScheduledEvent;
        private String jobId;

        public Result() {
        }


        public Result(final LocalDateTime nextScheduledEvent) {
            this.nextScheduledEvent = nextScheduledEvent;
        }

        public LocalDateTime getNextScheduledEvent() {
            return nextScheduledEvent;
        }

        public void setNextScheduledEvent(LocalDateTime nextScheduledEvent) {
            this.nextScheduledEvent = nextScheduledEvent;
        }


        public String getJobId() {
            return jobId;
        }

        /**
         * Fluent form of setJobId that returns this Result so calls can be chained.
         */
        public Result jobId(String jobId) {
            setJobId(jobId);
            return this;
        }

        public void setJobId(String jobId) {
            this.jobId = jobId;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "jobId=" + jobId +
                    ", nextScheduledEvent=" + nextScheduledEvent +
                    '}';
        }
    }

    public String getType() {
        return type;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public Class<? extends Result> getResultType() {
        return Result.class;
    }


    @Override
    public String toString() {
        return "SchedulerCommand{" +
                command +
                '}';
    }

}
