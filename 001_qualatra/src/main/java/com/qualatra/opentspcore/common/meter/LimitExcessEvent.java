package com.qualatra.opentspcore.common.meter;

/**
 * Tells a {@link LimitExcessListener} that a limit was broken.
 */
public class LimitExcessEvent {

    private final LimitExcess limitExcess;

    public LimitExcessEvent(LimitExcess limitExcess) {
        this.limitExcess = limitExcess;
    }

    public LimitExcess getLimitExcess() {
        return limitExcess;
    }

    @Override
    public String toString() {
        return "LimitExcessEvent{limitExcess=" + limitExcess + '}';
    }
}
