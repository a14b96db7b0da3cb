/*
 * Asks the scheduler for the jobs it holds. It carries no parameters, and its Result wraps a list
 * of job detail objects. SchedulerAPIService.getJobs sends it and returns that list. The Secured
 * annotation marks it as requiring ROLE_USER.
 */
package com.qualatra.opentsp.scheduler.commands;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;

import java.util.List;

import org.springframework.security.access.annotation.Secured;

@Secured({"ROLE_USER"})
@MessageGroup("scheduler")
public class GetJobNamesCommand extends AbstractSecuredCommand<GetJobNamesCommand.Result> {

    public Class<? extends GetJobNamesCommand.Result> getResultType() {
        return Result.class;
    }


    public static class Result extends CommandResult {

        /**
         * Stays null when the no-argument constructor is used and the setter is never called.
         */
        private List<JobDetailDTO> jobGroupNames;

        public Result(List<JobDetailDTO> jobGroupNames) {
            this.jobGroupNames = jobGroupNames;
        }

        public Result() {
        }

        public List<JobDetailDTO> getJobGroupNames() {
            return jobGroupNames;
        }

        public void setJobGroupNames(List<JobDetailDTO> jobGroupNames) {
            this.jobGroupNames = jobGroupNames;
        }

    }
}
