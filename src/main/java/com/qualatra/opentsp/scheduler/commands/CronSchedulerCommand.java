/*
 * Carries a scheduler request whose timing is a cron expression. The wrapped command, its type,
 * the time window, the description, the routing key and the job id go to SchedulerCommand, and
 * only the cron text is kept here. Jackson builds it through the annotated constructor, and
 * CronSchedulerBuilder builds it in code.
 */
package com.qualatra.opentsp.scheduler.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;

import java.beans.ConstructorProperties;

import javax.validation.constraints.NotNull;

import org.joda.time.LocalDateTime;

@MessageGroup("scheduler")
public class CronSchedulerCommand extends SchedulerCommand {

    @NotNull
    private final String cronEx;

    /**
     * Jackson matches each JSON property to the parameter of the same name. The routingKey value
     * is stored as the sender routing key by the superclass constructor.
     */
    @JsonCreator
    @ConstructorProperties({"command", "type", "startTime", "endTime", "description", "routingKey", "jobId", "cronEx"})
    public CronSchedulerCommand(@JsonProperty("command") final String command,
                                @JsonProperty("type") final String type,
                                @JsonProperty("startTime") final LocalDateTime startTime,
                                @JsonProperty("endTime") final LocalDateTime endTime,
                                @JsonProperty("description") final String description,
                                @JsonProperty("routingKey") String routingKey,
                                @JsonProperty("jobId") String jobId,
                                @JsonProperty("cronEx") final String cronEx) {
        super(command, type, startTime, endTime, description, routingKey, jobId);
        this.cronEx = cronEx;
    }

    public String getCronEx() {
        return cronEx;
    }


}
