/*
 * Holds the settings shared by the scheduler builders and turns them into the common constructor
 * arguments. The wrapped command becomes its JSON text, its class name and its MessageGroup
 * routing key, and a missing start time becomes the current time. Setters return the concrete
 * builder type through an unchecked cast, so base and subclass methods chain together.
 * buildAndSend calls the subclass's build, sends the result through SchedulerAPIService and wraps
 * any failure in a RuntimeException.
 */
package com.qualatra.opentsp.scheduler.commands.builder;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.scheduler.commands.SchedulerCommand;

import org.joda.time.LocalDateTime;

public abstract class SchedulerCommandBuilder<T extends SchedulerCommandBuilder> {

    private AbstractCommand command;
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    private String description;
    private String jobId;

    private final SchedulerAPIService schedulerAPIService;

    public SchedulerCommandBuilder(final SchedulerAPIService schedulerAPIService) {
        this.schedulerAPIService = schedulerAPIService;
    }

    public T description(String description) {
        this.description = description;
        return (T) this;
    }

    public T startTime(LocalDateTime startTime) {
        this.startTime = startTime;
        return (T) this;
    }

    public T endTime(final LocalDateTime endTime) {
        this.endTime = endTime;
        return (T) this;
    }

    public T command(AbstractCommand command) {
        this.command = command;
        return (T) this;
    }

    public T jobId(final String jobId) {
        this.jobId = jobId;
        return (T) this;
    }

    public String getCommandAsString() throws JsonProcessingException {
        return schedulerAPIService.getCommandAsString(getCommand());
    }

    /**
     * Throws NullPointerException if no command was set. build calls getCommandAsString first,
     * which reports a null command by name instead.
     */
    public String getCommandType() {
        return command.getClass().getName();
    }

    public SchedulerCommand.Result send(SchedulerCommand command) throws Exception {
        return schedulerAPIService.send(command);
    }

    AbstractCommand getCommand() {
        return assertNotNull(command, "command");
    }

    LocalDateTime getStartTime() {
        // Read at build time, so an unset start time means the moment build runs, not the moment
        // the builder was created.
        return startTime == null ? LocalDateTime.now() : startTime;
    }

    LocalDateTime getEndTime() {
        return endTime;
    }

    String getDescription() {
        return description;
    }

    public String getRoutingKey() {
        return assertNotNull(schedulerAPIService.getRoutingKeyFromCommand(command.getClass()), "command doesn't have MessageGroup annotation");
    }

    public String getJobId() {
        return jobId;
    }

    /**
     * Returns its argument unchanged, so it can wrap a getter's value inline.
     */
    protected <T> T assertNotNull(T param, String name) {
        if (param == null) {
            throw new RuntimeException("required param is null " + name);
        }
        return param;
    }

    public SchedulerCommand.Result buildAndSend() {
        try {
            return send(build());
        } catch (Exception e) {
            throw new RuntimeException("can't schedule task", e);
        }
    }

    protected abstract SchedulerCommand build();
}
