package com.qualatra.opentspcore.common.meter;

/**
 * Tells a {@link LimitExcessListener} that a limit was broken.
 */
public class LimitExcessEvent {
}
