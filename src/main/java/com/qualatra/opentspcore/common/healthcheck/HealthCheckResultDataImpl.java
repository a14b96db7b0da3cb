/*
 * Holds the outcome of one health check in four mutable fields, filled either through setters or
 * through the nested Builder. The Builder writes straight into a single instance it creates up
 * front, and build returns that same instance, so later calls on the builder still change an
 * object already handed out. Fields left unset keep Java defaults: null strings and healthy false.
 */
package com.qualatra.opentspcore.common.healthcheck;

/**
 * The result of one health check. The no-arg constructor and setters let Jackson read it back.
 */
public class HealthCheckResultDataImpl implements HealthCheckResultData {

    private String id;
    private boolean healthy;
    private String message;
    private String throwable;

    /**
     * Each call starts a fresh result whose healthy flag stays false until it is set.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean isHealthy() {
        return healthy;
    }

    public void setHealthy(boolean healthy) {
        this.healthy = healthy;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The stack trace of the check's error, or null.
     */
    @Override
    public String getThrowable() {
        return throwable;
    }

    public void setThrowable(String throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "HealthCheckResultData{id='" + id + "', healthy=" + healthy + ", message='" + message
                + "', throwable='" + throwable + "'}";
    }

    public static class Builder {

        private final HealthCheckResultDataImpl data = new HealthCheckResultDataImpl();

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {
        }

        public Builder id(String id) {
            data.id = id;
            return this;
        }

        public Builder healthy(boolean healthy) {
            data.healthy = healthy;
            return this;
        }

        public Builder message(String message) {
            data.message = message;
            return this;
        }

        public Builder throwable(String throwable) {
            data.throwable = throwable;
            return this;
        }

        /**
         * Calling build twice returns the same object, not two separate results.
         */
        public HealthCheckResultDataImpl build() {
            return data;
        }
    }
}
