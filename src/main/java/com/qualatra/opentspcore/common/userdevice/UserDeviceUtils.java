/*
 * Shared role name constants for devices, plus the set of roles that receive messages:
 * user_display and car_management, but not mobile or user_interact.
 */
package com.qualatra.opentspcore.common.userdevice;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class UserDeviceUtils {

    public static final Set<String> ROLES_RECEIVE_MESSAGES = ImmutableSet.of("user_display", "car_management");


    public static final String MOBILE = "mobile";
    public static final String USER_DISPLAY = "user_display";
    public static final String USER_INTERACT = "user_interact";
    public static final String CAR_MANAGEMENT = "car_management";


}
