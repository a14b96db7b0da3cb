/*
 * Represents one live client connection: its id, device, per-connection attributes, and
 * asynchronous close and send that return futures.
 */
package com.qualatra.opentspcore.common.gateway;

import org.springframework.util.concurrent.ListenableFuture;

public interface ClientConnection {

    /**
     * 自定义的连接Id
     */
    String getId();

    /**
     * 设备标识
     */
    String getDevice();

    ConnectionInfo getConnectionInfo();

    ConnectionAttributes getAttributes();

    ListenableFuture<Void> close();

    <T> ListenableFuture<T> send(T message);
}
