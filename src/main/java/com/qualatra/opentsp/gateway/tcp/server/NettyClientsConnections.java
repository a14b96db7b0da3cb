package com.qualatra.opentsp.gateway.tcp.server;

import com.qualatra.opentsp.gateway.api.ConnectionEventHub;
import com.qualatra.opentspcore.common.gateway.ClientConnection;
import com.qualatra.opentspcore.common.gateway.ClientsConnections;
import com.qualatra.opentspcore.common.gateway.events.ClientDisconnectedEvent;
import com.qualatra.opentspcore.common.gateway.events.ClientDisconnectedEvent.Cause;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.AttributeKey;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The TCP server's live connections. One shared instance sits in every client pipeline after the
 * IdleStateHandler: it registers a connection when its channel becomes active, removes it when the
 * channel goes inactive and then raises a ClientDisconnectedEvent with the cause of the close.
 */
@Component
@ChannelHandler.Sharable
public class NettyClientsConnections extends ChannelDuplexHandler implements ClientsConnections {

    private static final Logger LOG = LoggerFactory.getLogger(NettyClientsConnections.class);

    /**
     * Links the channel to its connection so channelInactive and idle logging can find it.
     */
    private static final AttributeKey<NettyClientConnection> CONNECTION = AttributeKey.valueOf("opentsp.connection");

    /**
     * Set by the first close the server starts; a channel that ends without one was closed by the
     * client.
     */
    private static final AttributeKey<Cause> CLOSE_CAUSE = AttributeKey.valueOf("opentsp.closeCause");

    /**
     * Dash-free random UUID, 32 hex characters.
     */
    private static final ConnectionIdGenerator ID_GENERATOR = new ConnectionIdGenerator() {
        @Override
        public String getId(NettyClientConnection connection) {
            return UUID.randomUUID().toString().replace("-", "");
        }
    };

    private final Map<String, NettyClientConnection> connections = new ConcurrentHashMap<>();

    private final ConnectionEventHub connectionEventHub;

    @Autowired
    public NettyClientsConnections(ConnectionEventHub connectionEventHub) {
        this.connectionEventHub = connectionEventHub;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        NettyClientConnection connection = new NettyClientConnection(ctx.channel(), ID_GENERATOR);
        ctx.channel().attr(CONNECTION).set(connection);
        // The connection is fully built before it enters the map, so lookups never see it
        // half-made.
        connections.put(connection.getId(), connection);
        LOG.debug("Connection {} opened", connection);
        // Registration happens before the event moves on, so later handlers' channelActive already
        // finds the connection.
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        NettyClientConnection connection = ctx.channel().attr(CONNECTION).get();
        // Null if channelActive never ran for this channel; then no event is published.
        if (connection != null) {
            // Removed before publishing, so event listeners no longer find it by id.
            connections.remove(connection.getId());
            Cause cause = ctx.channel().attr(CLOSE_CAUSE).get();
            connectionEventHub.publish(ClientDisconnectedEvent.builder()
                    .cause(cause != null ? cause : Cause.CLIENT_CLOSE)
                    .connectionId(connection.getId())
                    .device(connection.getDevice())
                    .build());
        }
        super.channelInactive(ctx);
    }

    /**
     * Every close asked through the pipeline comes from the server; a client's close reaches the
     * channel directly and never passes here.
     */
    @Override
    public void close(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
        // setIfAbsent keeps an earlier cause; for example, TIMEOUT set before ctx.close() stays in
        // place.
        ctx.channel().attr(CLOSE_CAUSE).setIfAbsent(Cause.SERVER_CLOSE);
        super.close(ctx, promise);
    }

    /**
     * The IdleStateHandler's event means the heartbeat time passed with no traffic: the connection
     * is closed.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            LOG.debug("Connection {} idle, closing", ctx.channel().attr(CONNECTION).get());
            ctx.channel().attr(CLOSE_CAUSE).setIfAbsent(Cause.TIMEOUT);
            ctx.close();
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void getConnections(Collection<ClientConnection> context) {
        // Copies from a concurrent map, so connections opened or closed during the copy may or may
        // not appear.
        context.addAll(connections.values());
    }

    @Override
    public void getConnectionsIds(Collection<String> ids) {
        ids.addAll(connections.keySet());
    }

    @Override
    public ClientConnection getConnection(String connectionId) {
        return connections.get(connectionId);
    }

    @Override
    public ClientConnection getConnectionByDevice(String device) {
        // Linear scan; if several connections share a device string, the first in iteration order
        // wins.
        for (NettyClientConnection connection : connections.values()) {
            if (connection.getDevice().equals(device)) {
                return connection;
            }
        }
        return null;
    }
}
