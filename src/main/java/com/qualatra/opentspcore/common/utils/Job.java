/*
 * Task run by SimpleJob: execute reports whether it is done, and failCallback handles failure.
 */
package com.qualatra.opentspcore.common.utils;

public interface Job {

    public boolean execute(String jobName)throws Exception;
    public void failCallback() throws Exception;
}
