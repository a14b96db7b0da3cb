package com.qualatra.opentspcore.common.meter;

/**
 * A broken limit, as a {@link LimitChecker} reports it.
 */
public class LimitExcess {
}
