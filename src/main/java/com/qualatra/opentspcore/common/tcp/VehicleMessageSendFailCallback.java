/*
 * Hook the retrying sender's job calls from failCallback, when one is supplied.
 */
package com.qualatra.opentspcore.common.tcp;

public interface VehicleMessageSendFailCallback {

    /**
     * 尝试次数耗尽未成功时执行的回调
     */
    void execute();
}
