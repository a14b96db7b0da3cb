/*
 * Reports the host, application name and application version as strings.
 */
package com.qualatra.opentspcore.common.log;

public interface ApplicationInfo {
    String getHost();
    String getApplication();
    String getApplicationVersion();
}
