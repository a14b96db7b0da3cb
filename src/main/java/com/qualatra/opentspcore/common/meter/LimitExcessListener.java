/*
 * Callback receiving LimitExcessEvent notifications through its single listen method.
 */
package com.qualatra.opentspcore.common.meter;

public interface LimitExcessListener {
    void listen(LimitExcessEvent event);
}
