package com.qualatra.opentsp.gateway.tcp.proto;

import io.netty.channel.ChannelHandler;

import java.util.List;

/**
 * 协议解析、消息处理器工厂
 *
 */
public interface ProtoChannelInitializerFactory {

    /**
     * 创建一个可以通过引导程序 {@link io.netty.bootstrap.ServerBootstrap#childHandler(ChannelHandler)} 安装到
     * Netty子Pipeline里的
     * 协议处理器
     *
     * @param handlers 位于协议处理器之后的处理器，通常包含了实现消息处理的Handler
     * @return 产生的可安装到Pipeline的协议处理器
     */
    ChannelHandler create(List<? extends ChannelHandler> handlers);
}
