/*
 * Secured command with no fields of its own, routed to the "opentsp.system" exchange with an empty
 * group value; its reply type is the service health-check result.
 */
package com.qualatra.opentspcore.common.config;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;
import com.qualatra.opentspcore.common.healthcheck.ServiceHealthCheckCommand;

@MessageGroup(value = "", exchange = "opentsp.system")
public class ServiceUpdateConfigsCommand extends AbstractSecuredCommand<ServiceHealthCheckCommand.Result> {
    @Override
    public Class<? extends ServiceHealthCheckCommand.Result> getResultType() {
        return ServiceHealthCheckCommand.Result.class;
    }
}
