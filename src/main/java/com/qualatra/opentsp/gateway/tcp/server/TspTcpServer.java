/*
 * Runs a Netty TCP listener. Its lifecycle is guarded by start and stop, which are synchronized on
 * the instance and decide what to do from whether serverChannel is set. start creates fresh boss
 * and worker loops and binds; each accepted channel joins a group and gets the supplied
 * initializer in its pipeline. stop closes the listener, then the client channels, then the loops.
 * A failed bind releases the loops and throws, which leaves the server stopped.
 */
package com.qualatra.opentsp.gateway.tcp.server;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.GlobalEventExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Netty TCP server on address:port. The event loop groups are made on each start, so the server can
 * be started again after a stop.
 */
public class TspTcpServer {

    private static final Logger LOG = LoggerFactory.getLogger(TspTcpServer.class);

    private final String address;
    private final int port;
    /**
     * This one instance is added to every accepted channel's pipeline, which Netty permits because
     * ChannelInitializer is sharable.
     */
    private final ChannelInitializer<SocketChannel> initializer;

    /**
     * Accepted client channels; closed ones leave the group by themselves.
     */
    private final ChannelGroup clients = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    /**
     * Null until the first start; both groups are replaced on each start and shut down by stop or
     * by a failed bind.
     */
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    /**
     * Non-null exactly while listening; start and stop return early when the server is already in
     * the state they would produce.
     */
    private Channel serverChannel;

    public TspTcpServer(String address, int port, ChannelInitializer<SocketChannel> initializer) {
        this.address = address;
        this.port = port;
        this.initializer = initializer;
    }

    public synchronized void start() {
        if (serverChannel != null) {
            return;
        }
        // One boss thread is enough to accept on a single listening socket; the worker group uses
        // Netty's default thread count.
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup();
        // awaitUninterruptibly blocks the caller, so start returns only after the port is bound or
        // the bind has failed.
        ChannelFuture bound = new ServerBootstrap()
                .group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // The channel joins the group before its own pipeline is set up, so stop
                        // can reach it as soon as it is accepted.
                        clients.add(ch);
                        ch.pipeline().addLast(initializer);
                    }
                })
                .bind(address, port).awaitUninterruptibly();
        if (!bound.isSuccess()) {
            shutdownGroups();
            throw new IllegalStateException("Cannot bind TCP server to " + address + ":" + port, bound.cause());
        }
        serverChannel = bound.channel();
        LOG.info("TCP server listening on {}:{}", address, port);
    }

    public synchronized void stop() {
        if (serverChannel == null) {
            return;
        }
        // The listener closes first, so no new client is accepted while the existing ones are
        // being closed.
        serverChannel.close().syncUninterruptibly();
        serverChannel = null;
        // Clients are closed through their pipelines before the loops end, so their handlers see a
        // server close.
        clients.close().awaitUninterruptibly();
        shutdownGroups();
        LOG.info("TCP server on {}:{} stopped", address, port);
    }

    private void shutdownGroups() {
        // Both groups are non-null here, because this runs only after start has created them.
        bossGroup.shutdownGracefully().syncUninterruptibly();
        workerGroup.shutdownGracefully().syncUninterruptibly();
    }
}
