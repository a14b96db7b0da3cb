package com.qualatra.opentspcore.common.meter;

/**
 * What a {@link LimitChecker} checks.
 */
public class LimitCheckContext {
}
