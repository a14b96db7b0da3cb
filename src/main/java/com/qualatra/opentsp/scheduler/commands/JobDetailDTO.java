/*
 * Carries one scheduled job between the scheduler and its callers as JSON. The two fire times bind
 * the Joda serializer and deserializer on the fields themselves, so those properties convert
 * through Joda whatever modules the mapper has registered. The other three fields are plain
 * strings that are stored and returned as given.
 */
package com.qualatra.opentsp.scheduler.commands;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.joda.ser.LocalDateTimeSerializer;

import org.joda.time.LocalDateTime;

/**
 * A scheduled job as the scheduler lists it. type is the class name of the command the job sends;
 * nextFireTime is null when the job will not fire again, previousFireTime when it has not fired
 * yet.
 */
public class JobDetailDTO {

    private String jobId;
    private String type;
    private String description;

    /**
     * A LocalDateTime holds no zone or offset, so the value written is only the wall-clock date
     * and time.
     */
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime nextFireTime;

    /**
     * Uses the same field-level binding as nextFireTime, so both times share one JSON format.
     */
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime previousFireTime;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LocalDateTime getNextFireTime() {
        return nextFireTime;
    }

    public void setNextFireTime(LocalDateTime nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    public LocalDateTime getPreviousFireTime() {
        return previousFireTime;
    }

    public void setPreviousFireTime(LocalDateTime previousFireTime) {
        this.previousFireTime = previousFireTime;
    }

    /**
     * String concatenation prints a missing fire time as the word null, which matches the null
     * meanings described on the class.
     */
    @Override
    public String toString() {
        return "JobDetailDTO{" +
                "jobId='" + jobId + '\'' +
                ", type='" + type + '\'' +
                ", description='" + description + '\'' +
                ", nextFireTime=" + nextFireTime +
                ", previousFireTime=" + previousFireTime +
                '}';
    }
}
