package com.qualatra.opentspcore.common.meter;

/**
 * What a {@link LimitChecker} checks: a metric, by name, and its current value.
 */
public class LimitCheckContext {

    private final String metricName;
    private final Object value;

    public LimitCheckContext(String metricName, Object value) {
        this.metricName = metricName;
        this.value = value;
    }

    public String getMetricName() {
        return metricName;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "LimitCheckContext{metricName='" + metricName + "', value=" + value + '}';
    }
}
