/*
 * Command that asks one service for its health; the MessageGroup annotation tags it with the
 * opentsp.system exchange. Its Result implements ServiceHealthCheckResult, and
 * ServiceHealthCheckHandler fills it with application info, one HealthCheckResultData per
 * registered check and an overall healthy flag.
 */
package com.qualatra.opentspcore.common.healthcheck;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;
import com.qualatra.opentspcore.common.log.ApplicationInfo;

import java.util.List;

@MessageGroup(value = "", exchange = "opentsp.system")
public class ServiceHealthCheckCommand
    extends
    AbstractSecuredCommand<ServiceHealthCheckCommand.Result> {

    /**
     * Gives the nested Result class as the reply type for this command.
     */
    @Override
    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    public static class Result
        extends
        CommandResult
        implements
        ServiceHealthCheckResult {

        private ApplicationInfo applicationInfo;
        private List<HealthCheckResultData> results;
        /**
         * As a primitive, this stays false until setHealthy is called.
         */
        private boolean healthy;

        @Override
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public ApplicationInfo getApplicationInfo() {
            return this.applicationInfo;
        }

        public void setApplicationInfo(ApplicationInfo applicationInfo) {
            this.applicationInfo = applicationInfo;
        }

        /**
         * The class id is written with each element because HealthCheckResultData is an interface.
         */
        @Override
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public List<HealthCheckResultData> getResults() {
            return this.results;
        }

        public void setResults(List<HealthCheckResultData> results) {
            this.results = results;
        }

        public void setHealthy(boolean healthy) {
            this.healthy = healthy;
        }

        @Override
        public boolean isHealthy() {
            return this.healthy;
        }

        /**
         * Prints all three fields; a null list or info prints as "null".
         */
        @Override
        public String toString() {
            return "Result{" +
                "applicationInfo=" + applicationInfo +
                ", results=" + results +
                ", healthy=" + healthy +
                '}';
        }
    }
}
