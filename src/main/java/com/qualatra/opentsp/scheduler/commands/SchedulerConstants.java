/*
 * Holds the role name string for scheduler administrators.
 */
package com.qualatra.opentsp.scheduler.commands;

public class SchedulerConstants {

    public static final String ROLE_SCHEDULER_ADMIN = "ROLE_SCHEDULER_ADMIN";

}
