/*
 * Checks a LimitCheckContext, returning a LimitExcess, and reports its period as a long.
 */
package com.qualatra.opentspcore.common.meter;

public interface LimitChecker {
    LimitExcess check(LimitCheckContext context);

    long getPeriod();
}
