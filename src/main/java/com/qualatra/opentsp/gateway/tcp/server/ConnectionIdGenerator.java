package com.qualatra.opentsp.gateway.tcp.server;

/**
 * 连接ID生成器
 */
public interface ConnectionIdGenerator {
    /**
     * 为一个新连接生成ID
     *
     * @param connection 连接对象
     * @return 分配的ID
     */
    String getId(NettyClientConnection connection);
}
