/*
 * Command that asks for system health, answered by a Result that carries application info, an
 * overall healthy flag and a list of per-service health results.
 */
package com.qualatra.opentspcore.common.healthcheck;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentspcore.common.log.ApplicationInfo;

import java.util.List;

public class HealthCheckCommand
    extends
    AbstractSecuredCommand<HealthCheckCommand.Result> {

    @Override
    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    public static class Result
        extends
        CommandResult {

        private ApplicationInfo applicationInfo;
        /**
         * As a primitive, this overall status stays false until it is set.
         */
        private boolean healthy;
        private List<ServiceHealthCheckResult> results;

        /**
         * Jackson writes the concrete class name into the JSON, so the ApplicationInfo interface
         * can be read back as its implementation.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public ApplicationInfo getApplicationInfo() {
            return this.applicationInfo;
        }

        public void setApplicationInfo(ApplicationInfo applicationInfo) {
            this.applicationInfo = applicationInfo;
        }

        public boolean isHealthy() {
            return this.healthy;
        }

        public void setHealthy(boolean healthy) {
            this.healthy = healthy;
        }

        /**
         * On a list, the class id goes with each element, so each ServiceHealthCheckResult, such
         * as ServiceHealthCheckCommand.Result, is restored as its own class.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public List<ServiceHealthCheckResult> getResults() {
            return this.results;
        }

        public void setResults(List<ServiceHealthCheckResult> results) {
            this.results = results;
        }
    }
}
