/*
 * Describes the running service instance by host, application name and version, either set field
 * by field or resolved through createDefault. createDefault tries a system property first, then an
 * environment variable of the same name, and falls back to a fixed name. The version comes from
 * the package's manifest entry. toString prints all three fields for logs.
 */
package com.qualatra.opentspcore.common.log;

import com.qualatra.opentsp.common.utils.OSUtils;

/**
 * The running service instance. The no-arg constructor and setters let Jackson read it back.
 */
public class ApplicationInfoImpl implements ApplicationInfo {

    /**
     * The same key is looked up as a system property and as an environment variable name.
     */
    private static final String APPLICATION_NAME_PROPERTY = "spring.application.name";
    private static final String DEFAULT_APPLICATION_NAME = "opentsp";
    private static final String UNKNOWN_VERSION = "unknown";

    private String host;
    private String application;
    private String applicationVersion;

    public ApplicationInfoImpl() {
    }

    public ApplicationInfoImpl(String host, String application, String applicationVersion) {
        this.host = host;
        this.application = application;
        this.applicationVersion = applicationVersion;
    }

    /**
     * This host; the application name from the "spring.application.name" system property or
     * environment variable, else "opentsp"; the version from the jar manifest, else "unknown".
     */
    public static ApplicationInfoImpl createDefault() {
        String application = System.getProperty(APPLICATION_NAME_PROPERTY);
        // An empty property counts as missing, so an environment value can still take over.
        if (application == null || application.isEmpty()) {
            application = System.getenv(APPLICATION_NAME_PROPERTY);
        }
        // Reached when neither source gives a non-empty value.
        if (application == null || application.isEmpty()) {
            application = DEFAULT_APPLICATION_NAME;
        }
        // getImplementationVersion reads the Implementation-Version manifest attribute of the
        // package and returns null when the classes run without such an entry.
        String version = ApplicationInfoImpl.class.getPackage().getImplementationVersion();
        if (version == null) {
            version = UNKNOWN_VERSION;
        }
        // The host name is resolved again on every call; nothing here is cached.
        return new ApplicationInfoImpl(OSUtils.getHostName(), application, version);
    }

    @Override
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    @Override
    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    @Override
    public String toString() {
        return "ApplicationInfo{host='" + host + "', application='" + application
                + "', applicationVersion='" + applicationVersion + "'}";
    }
}
