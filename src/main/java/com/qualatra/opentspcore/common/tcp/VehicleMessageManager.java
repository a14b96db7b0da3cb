package com.qualatra.opentspcore.common.tcp;

import java.util.List;

/**
 * Stores vehicle messages until they expire or are deleted.
 */
public interface VehicleMessageManager {

    /**
     * 添加vehicleMessage
     *
     * @param vehicleMessage VehicleMessage
     */
    void add(VehicleMessage vehicleMessage);

    /**
     * 通过autoUserId，vehicleId获取所有vehicleMessage
     *
     * @param autoUserId
     * @param vehicleId
     * @return
     */
    List<VehicleMessage> getAll(String autoUserId, String vehicleId);


    /**
     * 通过id获取vehicleMessage
     *
     * @param vehicleMessageId id
     * @return
     */
    VehicleMessage get(String vehicleMessageId);

    /**
     * 删除vehicleMessage
     *
     * @param vehicleMessageId id
     * @return
     */
    VehicleMessage del(String vehicleMessageId);

    /**
     * 查询是否含有特定type的vehicleMessage
     *
     * @param autoUserId
     * @param vehicleId
     * @param type
     * @return
     */
    boolean has(String autoUserId, String vehicleId, String type);
}
