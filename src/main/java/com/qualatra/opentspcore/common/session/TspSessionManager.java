package com.qualatra.opentspcore.common.session;

import com.qualatra.opentspcore.common.utils.SourceName;

/**
 * Session storage keyed both by sessionId and by user + source (+ vehicle for T and HU).
 */
public interface TspSessionManager {

    /**
     * 创建TspSession
     *
     * @param tspSession
     */
    void createTspSession(TspSession tspSession);


    /**
     * 通过sessionid获取TspSession
     *
     * @param sessionId
     * @return
     */
    TspSession getTspSession(String sessionId);

    /**
     * 通过用户名、来源、及车机id获取TspSession
     *
     * @param userId     用户名
     * @param sourceName 来源
     * @param vehicleId  车机id
     * @return
     */
    TspSession getTspSession(String userId, SourceName sourceName, String vehicleId);

    /**
     * 设置TspSession属性值
     *
     * @param sessionId sessionId
     * @param attrName  属性名称
     * @param attrValue 属性值
     */
    void setTspSessionAttribute(String sessionId, String attrName, String attrValue);

    /**
     * 删除TspSessio属性
     *
     * @param sessionId sessionid
     * @param attrName  属性名称
     */
    void removeTspSessionAttribute(String sessionId, String attrName);

    /**
     * 注销TspSession
     *
     * @param tspSession TspSession
     */
    void invalidateTspSession(TspSession tspSession);
}
