/*
 * Client-side entry point to the scheduler. It hands out the two builders, each bound to this
 * service. It sends scheduler, job-listing and job-deletion commands over the message channel and
 * waits for each reply. Before every send it passes the command to
 * AuthenticatedCommands.authenticateFromContextIfAbsent. The builders rely on its package-private
 * helpers to serialize the wrapped command to JSON and to read the routing key from its
 * MessageGroup annotation.
 */
package com.qualatra.opentsp.scheduler.commands.builder;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;
import com.qualatra.opentsp.common.utils.Throwables;
import com.qualatra.opentsp.scheduler.commands.DeleteJobCommand;
import com.qualatra.opentsp.scheduler.commands.GetJobNamesCommand;
import com.qualatra.opentsp.scheduler.commands.JobDetailDTO;
import com.qualatra.opentsp.scheduler.commands.SchedulerCommand;
import com.qualatra.opentspcore.common.security.AuthenticatedCommands;

import java.util.List;

import org.springframework.core.annotation.AnnotationUtils;

public class SchedulerAPIService {

    private final ObjectMapper objectMapper;
    private final MessageChannel messageChannel;

    public SchedulerAPIService(final ObjectMapper objectMapper, final MessageChannel messageChannel) {
        this.objectMapper = objectMapper;
        this.messageChannel = messageChannel;
    }

    public CronSchedulerBuilder newCronSchedulerBuilder() {
        return new CronSchedulerBuilder(this);
    }

    public SimpleSchedulerBuilder newSimpleSchedulerBuilder() {
        return new SimpleSchedulerBuilder(this);
    }

    String getCommandAsString(final AbstractCommand command) throws JsonProcessingException {
        // A writer for the runtime class writes the subclass's own properties, not only those
        // declared on AbstractCommand.
        return objectMapper.writerFor(command.getClass()).writeValueAsString(command);
    }

    SchedulerCommand.Result send(SchedulerCommand command) throws Exception {
        // The builders' buildAndSend reaches this through SchedulerCommandBuilder.send. Checked
        // exceptions pass straight on to the caller.
        AuthenticatedCommands.authenticateFromContextIfAbsent(command);
        return messageChannel.sendAndReceive(command);
    }

    String getRoutingKeyFromCommand(Class<?> command) {
        // findAnnotation also searches superclasses and interfaces, so a subclass inherits the
        // group of an annotated parent.
        MessageGroup messageGroup = AnnotationUtils.findAnnotation(command, MessageGroup.class);
        if (messageGroup != null) {
            return messageGroup.value();
        }
        throw new RuntimeException("@MessageGroup annotation not found on command " + command);
    }

    public List<JobDetailDTO> getJobs() {
        GetJobNamesCommand command = new GetJobNamesCommand();
        AuthenticatedCommands.authenticateFromContextIfAbsent(command);
        try {
            GetJobNamesCommand.Result result = messageChannel.sendAndReceive(command);
            return result.getJobGroupNames();
        } catch (Exception e) {
            throw Throwables.asRuntime(e);
        }
    }

    public void deleteJob(final String jobId) {
        DeleteJobCommand command = new DeleteJobCommand();
        command.setJobId(jobId);
        AuthenticatedCommands.authenticateFromContextIfAbsent(command);
        CommandResult result;
        try {
            result = messageChannel.sendAndReceive(command);
        } catch (Exception e) {
            throw Throwables.asRuntime(e);
        }
        // Any reply code other than OK becomes a RuntimeException carrying the reply's message.
        if (result.getResultCode() != ResultCode.OK.code()) {
            throw new RuntimeException("Can not delete job: " + result.getMessage());
        }
    }
}
