package com.qualatra.opentsp.common.messaging.routing;

/**
 * In this class defined message routes with fixed names.
 */
public final class Routes {
    /**
     * Fixed exchange name shared by system messages. Changing it breaks any peer that still uses
     * the old name.
     */
    public static final String EXCHANGE_SYSTEM = "opentsp.system";
}
