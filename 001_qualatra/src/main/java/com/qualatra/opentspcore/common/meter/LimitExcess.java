package com.qualatra.opentspcore.common.meter;

/**
 * A broken limit: the rule expression (see {@link WatchdogRule#expression()}) and the value that
 * broke it.
 */
public class LimitExcess {

    private final String expression;
    private final Object value;

    public LimitExcess(String expression, Object value) {
        this.expression = expression;
        this.value = value;
    }

    public String getExpression() {
        return expression;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "LimitExcess{expression='" + expression + "', value=" + value + '}';
    }
}
