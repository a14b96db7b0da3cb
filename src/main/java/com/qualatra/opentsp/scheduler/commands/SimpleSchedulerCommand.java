/*
 * Scheduler request timed by a repeat count and a repeat interval instead of a cron expression.
 * The common fields go to SchedulerCommand through the constructor, which Jackson uses by matching
 * JSON property names to parameters. SimpleSchedulerBuilder builds it in code, passing in its
 * stored count and interval.
 */
package com.qualatra.opentsp.scheduler.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.joda.deser.PeriodDeserializer;
import com.fasterxml.jackson.datatype.joda.ser.PeriodSerializer;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;

import java.beans.ConstructorProperties;

import org.joda.time.LocalDateTime;
import org.joda.time.Period;

@MessageGroup("scheduler")
public class SimpleSchedulerCommand extends SchedulerCommand {

    /**
     * A primitive, so it is 0 when the builder's repeatCount setter was never called. What 0 means
     * is left to the scheduler that receives the request.
     */
    private final int repeatCount;
    /**
     * The joda Jackson module serializer and deserializer write and read this as a Joda Period. It
     * is null when the builder never set an interval.
     */
    @JsonSerialize(using = PeriodSerializer.class)
    @JsonDeserialize(using = PeriodDeserializer.class)
    private final Period repeatInterval;

    @JsonCreator
    @ConstructorProperties({"command", "type", "startTime", "endTime", "description", "routingKey", "jobId", "repeatCount", "repeatInterval"})
    public SimpleSchedulerCommand(@JsonProperty("command") final String command,
                                  @JsonProperty("type") final String type,
                                  @JsonProperty("startTime") final LocalDateTime startTime,
                                  @JsonProperty("endTime") final LocalDateTime endTime,
                                  @JsonProperty("description") final String description,
                                  @JsonProperty("routingKey") String routingKey,
                                  @JsonProperty("jobId") String jobId,
                                  @JsonProperty("repeatCount") final int repeatCount,
                                  @JsonProperty("repeatInterval") final Period repeatInterval
    ) {
        super(command, type, startTime, endTime, description, routingKey, jobId);
        this.repeatCount = repeatCount;
        this.repeatInterval = repeatInterval;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public Period getRepeatInterval() {
        return repeatInterval;
    }

}
