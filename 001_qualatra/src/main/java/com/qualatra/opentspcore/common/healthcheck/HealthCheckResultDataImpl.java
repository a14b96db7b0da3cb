package com.qualatra.opentspcore.common.healthcheck;

/**
 * The result of one health check. The no-arg constructor and setters let Jackson read it back.
 */
public class HealthCheckResultDataImpl implements HealthCheckResultData {

    private String id;
    private boolean healthy;
    private String message;
    private String throwable;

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

        private String id;
        private boolean healthy;
        private String message;
        private String throwable;

        private Builder() {
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder healthy(boolean healthy) {
            this.healthy = healthy;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder throwable(String throwable) {
            this.throwable = throwable;
            return this;
        }

        public HealthCheckResultDataImpl build() {
            HealthCheckResultDataImpl data = new HealthCheckResultDataImpl();
            data.setId(id);
            data.setHealthy(healthy);
            data.setMessage(message);
            data.setThrowable(throwable);
            return data;
        }
    }
}
