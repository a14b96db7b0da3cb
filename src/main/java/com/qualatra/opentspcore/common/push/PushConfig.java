package com.qualatra.opentspcore.common.push;

/**
 * Push settings of an object (see {@link PushSupport}): whether pushing to it is enabled.
 */
public class PushConfig {

    /**
     * False by default, so pushing stays off until enabled.
     */
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
