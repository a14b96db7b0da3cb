/*
 * Outcome of one named health check: its status, message and error text.
 */
package com.qualatra.opentspcore.common.healthcheck;

public interface HealthCheckResultData {

    String getId();

    boolean isHealthy();

    String getMessage();

    String getThrowable();
}
