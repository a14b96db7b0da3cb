package com.qualatra.opentsp.gateway.tcp.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.opentsp.common.messaging.json.JacksonUtils;
import com.qualatra.opentspcore.common.gateway.ClientConnection;
import com.qualatra.opentspcore.common.gateway.ConnectionAttributes;
import com.qualatra.opentspcore.common.gateway.ConnectionInfo;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Set;

import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.SettableListenableFuture;

/**
 * A client connection of the TCP server over its Netty channel. The device is the client's remote
 * address as host:port.
 */
public class NettyClientConnection implements ClientConnection {

    /**
     * One mapper for every connection; a configured ObjectMapper can be shared across threads.
     */
    private static final ObjectMapper OBJECT_MAPPER = JacksonUtils.objectMapperBuilder();

    /**
     * send writes any object Jackson can serialize.
     */
    private static final ConnectionInfo CONNECTION_INFO = new ConnectionInfo() {
        @Override
        public Set<Class<?>> getSupportedMessages() {
            return Collections.<Class<?>>singleton(Object.class);
        }
    };

    private final Channel channel;
    private final String device;
    private final String id;
    private final ConnectionAttributes attributes = new MapConnectionAttributes();

    public NettyClientConnection(Channel channel, ConnectionIdGenerator idGenerator) {
        this.channel = channel;
        // The channel must be connected with an InetSocketAddress remote, or the cast or
        // getAddress call fails.
        InetSocketAddress remote = (InetSocketAddress) channel.remoteAddress();
        this.device = remote.getAddress().getHostAddress() + ":" + remote.getPort();
        // this reaches the generator before construction ends: channel and device are set, but id
        // is still null.
        this.id = idGenerator.getId(this);
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDevice() {
        return device;
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return CONNECTION_INFO;
    }

    @Override
    public ConnectionAttributes getAttributes() {
        return attributes;
    }

    @Override
    public ListenableFuture<Void> close() {
        // Completes with null once the channel has closed.
        return whenDone(channel.close(), null);
    }

    /**
     * Writes the message as one JSON line; the future completes with the message once it is
     * written.
     */
    @Override
    public <T> ListenableFuture<T> send(T message) {
        String line;
        try {
            // The trailing newline ends each message. For example, {"a":1} goes out as 7 bytes
            // plus the newline.
            line = OBJECT_MAPPER.writeValueAsString(message) + "\n";
        } catch (JsonProcessingException e) {
            // A serialization failure is returned in the future rather than thrown, and nothing is
            // written.
            SettableListenableFuture<T> failed = new SettableListenableFuture<>();
            failed.setException(e);
            return failed;
        }
        // A raw buffer passes the pipeline's String or byte[] encoders unchanged.
        return whenDone(channel.writeAndFlush(Unpooled.copiedBuffer(line, CharsetUtil.UTF_8)), message);
    }

    /**
     * A future that completes with the value when the channel operation succeeds, or with its
     * cause when it fails.
     */
    private static <T> ListenableFuture<T> whenDone(ChannelFuture operation, final T value) {
        final SettableListenableFuture<T> future = new SettableListenableFuture<>();
        // Netty runs the listener on the channel's event loop, so callbacks on the returned future
        // may run there too. Blocking in them stalls the channel.
        operation.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture f) {
                if (f.isSuccess()) {
                    future.set(value);
                } else {
                    // A cancelled write also lands here, with a CancellationException as its
                    // cause.
                    future.setException(f.cause());
                }
            }
        });
        return future;
    }

    @Override
    public String toString() {
        return "NettyClientConnection{id='" + id + "', device='" + device + "'}";
    }
}
