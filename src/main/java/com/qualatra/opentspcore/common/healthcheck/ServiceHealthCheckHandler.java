/*
 * Answers ServiceHealthCheckCommand by running every check in the injected metrics
 * HealthCheckRegistry and packing the outcomes into a Result. handle delegates to getHealthInfo,
 * which is public and can also be called directly. Spring injects the registry into a field, so
 * getHealthInfo needs the bean to be fully wired first.
 */
package com.qualatra.opentspcore.common.healthcheck;

import com.codahale.metrics.health.HealthCheck;
import com.codahale.metrics.health.HealthCheckRegistry;
import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.common.utils.Throwables;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;
import com.qualatra.opentspcore.common.log.ApplicationInfoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServiceHealthCheckHandler
    extends
    AbstractCommandHandler<ServiceHealthCheckCommand, ServiceHealthCheckCommand.Result> {

    @Autowired
    private HealthCheckRegistry healthCheckRegistry;

    /**
     * Passes the command and result classes to the base handler, which reports them through
     * getCommandType and getResultType.
     */
    public ServiceHealthCheckHandler() {
        super(ServiceHealthCheckCommand.class, ServiceHealthCheckCommand.Result.class);
    }


    @Override
    public ServiceHealthCheckCommand.Result handle(ServiceHealthCheckCommand command) {
        return getHealthInfo();
    }

    public ServiceHealthCheckCommand.Result getHealthInfo() {
        // Runs all registered checks now and returns them sorted by check name, so the list keeps
        // that order.
        SortedMap<String, HealthCheck.Result> checks = healthCheckRegistry.runHealthChecks();

        // Starts true, so an empty registry gives healthy with an empty list.
        boolean healthy = true;
        List<HealthCheckResultData> list = new ArrayList<>();
        for (Map.Entry<String, HealthCheck.Result> entry : checks.entrySet()) {
            String key = entry.getKey();
            HealthCheck.Result result = entry.getValue();
            // A single failing check makes the whole service unhealthy: with check A healthy and
            // check B unhealthy, healthy ends false.
            if (!result.isHealthy()) {
                healthy = false;
            }

            list.add(HealthCheckResultDataImpl.builder().healthy(result.isHealthy()).id(key)
                .message(result.getMessage()).throwable(Throwables.printToString(result.getError())).build());
        }

        // The result code is OK even when a check failed; health is reported only through the
        // healthy flag and the list.
        ServiceHealthCheckCommand.Result result =
            (ServiceHealthCheckCommand.Result) new ServiceHealthCheckCommand.Result().fillResult(ResultCode.OK);
        result.setApplicationInfo(ApplicationInfoImpl.createDefault());
        result.setResults(list);
        result.setHealthy(healthy);
        return result;
    }
}
