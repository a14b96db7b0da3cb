/*
 * Secured command naming, by routing key, the service whose configuration should be updated; its
 * reply is a health-check result.
 */
package com.qualatra.opentspcore.common.config;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentspcore.common.healthcheck.HealthCheckCommand;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public class UpdateConfigsCommand extends AbstractSecuredCommand<HealthCheckCommand.Result> {

    @NotNull
    @NotBlank
    private String serviceRoutingKey;

    public String getServiceRoutingKey() {
        return serviceRoutingKey;
    }

    public void setServiceRoutingKey(String serviceRoutingKey) {
        this.serviceRoutingKey = serviceRoutingKey;
    }

    @Override
    public String toString() {
        // The superclass's string form is appended after the closing brace.
        return "UpdateConfigsCommand{" +
                "serviceRoutingKey='" + serviceRoutingKey + '\'' +
                "} " + super.toString();
    }

    @Override
    public Class<? extends HealthCheckCommand.Result> getResultType() {
        return HealthCheckCommand.Result.class;
    }
}
