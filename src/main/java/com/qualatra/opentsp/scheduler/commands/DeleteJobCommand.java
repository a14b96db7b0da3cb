package com.qualatra.opentsp.scheduler.commands;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;

import javax.validation.constraints.NotNull;

import org.springframework.security.access.annotation.Secured;

/**
 * Removes a scheduled job; like scheduling, it needs ROLE_SYSTEM. An unknown job id is answered
 * with a result code other than OK.
 */
@Secured({"ROLE_SYSTEM"})
@MessageGroup("scheduler")
public class DeleteJobCommand extends AbstractSecuredCommand<CommandResult> {

    // A null job id fails bean validation.
    @NotNull
    private String jobId;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public Class<CommandResult> getResultType() {
        return CommandResult.class;
    }

    @Override
    public String toString() {
        // The parent's text is appended after the job id.
        return "DeleteJobCommand{" +
                "jobId='" + jobId + '\'' +
                "} " + super.toString();
    }
}
