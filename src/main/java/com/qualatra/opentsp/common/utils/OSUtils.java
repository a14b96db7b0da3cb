package com.qualatra.opentsp.common.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Facts about the machine the service runs on.
 */
public final class OSUtils {

    private OSUtils() {
    }

    /**
     * The name of this host, or "localhost" when it cannot be resolved.
     */
    public static String getHostName() {
        try {
            // The host is resolved again on every call, so a slow name resolver delays each
            // caller.
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
