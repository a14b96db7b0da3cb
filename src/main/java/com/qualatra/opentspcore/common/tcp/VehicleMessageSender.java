package com.qualatra.opentspcore.common.tcp;

/**
 * Sends vehicle messages, either once or with retries until delivery is confirmed.
 */
public interface VehicleMessageSender {

    /**
     * 发送机车数据，并临时保存
     *
     * @param vehicleMessage 机车数据
     */
    void sendAndSave(VehicleMessage vehicleMessage);

    /**
     * 发送并低频轮询是否发送成功，尝试times次数，执行间隔为period。
     * 如果尝试次数耗尽仍未成功则执行vehicleMessageSendFailCallback
     *
     * @param vehicleMessage                 vehicleMessage
     * @param times                          轮询次数
     * @param period                         轮询执行间隔
     * @param vehicleMessageSendFailCallback 尝试次数耗尽未成功时执行的回调
     */
    void sendAndSave(VehicleMessage vehicleMessage, int times, int period, VehicleMessageSendFailCallback vehicleMessageSendFailCallback);


}
