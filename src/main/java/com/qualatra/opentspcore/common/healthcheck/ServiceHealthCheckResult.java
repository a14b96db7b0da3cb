/*
 * Per-service health report: application info, the individual check results and an overall flag.
 */
package com.qualatra.opentspcore.common.healthcheck;

import com.qualatra.opentspcore.common.log.ApplicationInfo;

import java.util.List;

public interface ServiceHealthCheckResult {

    ApplicationInfo getApplicationInfo();

    List<HealthCheckResultData> getResults();

    boolean isHealthy();
}
