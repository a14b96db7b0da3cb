/*
 * Bridges one TCP client and the message channel, tagging the connection with a random id when it
 * connects. Each String or byte[] frame is decoded into a TcpCommand and run through the filter
 * chain. Accepted commands carry the connection id and are sent asynchronously, and their
 * TcpCommand results are encoded and written back. Rejected ones are answered at once with the
 * filter's error result. On disconnect, pending callbacks for the id are dropped when the channel
 * is a DefaultMessageChannel.
 */
package com.qualatra.opentsp.gateway.tcp.handler;

import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.messaging.DefaultMessageChannel;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.ResultCallback;
import com.qualatra.opentsp.common.messaging.TcpCommand;
import com.qualatra.opentspcore.common.tcp.Filter;
import com.qualatra.opentspcore.common.tcp.FilterChain;
import com.qualatra.opentspcore.common.tcp.ProtocolCodec;
import com.qualatra.opentspcore.common.utils.JsonUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.CharsetUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpGatewayHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(TcpGatewayHandler.class);

    /**
     * Maps the connection to its id; since a new handler is made for each connection, it normally
     * holds one entry.
     */
    private final Map<ChannelHandlerContext, String> channelMap = new ConcurrentHashMap<>();

    private MessageChannel messageChannel;

    private ProtocolCodec protocolCodec;

    private FilterChain filterChain;

    public TcpGatewayHandler(MessageChannel messageChannel, ProtocolCodec protocolCodec, FilterChain filterChain) {
        this.messageChannel = messageChannel;
        this.protocolCodec = protocolCodec;
        this.filterChain = filterChain;
    }

    @Override
    public void channelRead(final ChannelHandlerContext ctx, Object msg) {
        if (null == msg) {
            LOG.error("TcpGateway接收到值为null的message");
            ctx.channel().close();
            return;
        }

        // Matches the two types the String and Byte decoders produce; anything else closes the
        // connection.
        if (!(msg instanceof String) && !(msg instanceof byte[])) {
            LOG.error("TcpGateway接收到无效message");
            ctx.channel().close();
            return;
        }

        //协议解析，返回TcpCommand对象
        TcpCommand tcpCommand = protocolCodec.decode(msg);
        //过滤处理
        Filter.Result filterResult = filterChain.doFilter(tcpCommand);

        if (filterResult.valid()) {
            // All commands from one connection share the id set in channelActive, the same id
            // later passed to removeAndCloseCommandCallback on disconnect.
            tcpCommand.setCommandId(channelMap.get(ctx));
            messageChannel.sendAndReceive(tcpCommand, new ResultCallback<Command.Result>() {
                @Override
                public void onResult(Command.Result result) {
                    if (null == result) {
                        return;
                    }
                    // Results of any other type are logged as JSON and never reach the client.
                    if (result instanceof TcpCommand.Result) {
                        _onResult(ctx, (TcpCommand.Result) result);
                    } else {
                        LOG.error("Command Result Error :{}", JsonUtils.pojo2Json(result));
                    }
                }

                @Override
                public void onError(RuntimeException ex) {
                    LOG.error("Exception :{}", ex);
                }
            });
        } else {
            _onResult(ctx, filterResult.validError());
        }

    }

    private void _onResult(ChannelHandlerContext ctx, TcpCommand.Result result) {
        // When no response is needed nothing is written, but the disconnect flag below is still
        // honoured.
        if (result.isNeedResponse()) {
            LOG.debug("发送message到TCP终端 :{}", JsonUtils.pojo2Json(result));
            Object responseObj = protocolCodec.encode(result);
            byte[] response = null;
            if (responseObj instanceof String) {
                // A String from the codec is sent as its UTF-8 bytes; for example "OK" becomes two
                // bytes.
                response = ((String) responseObj).getBytes(CharsetUtil.UTF_8);
            } else if (responseObj instanceof byte[]) {
                response = (byte[]) responseObj;
            } else {
                LOG.error("无效的TCP输出类型:{}", responseObj);
            }

            if (null != response) {
                // The bytes are copied into a buffer from the channel's allocator and written
                // outbound from this handler. The StringEncoder earlier in the pipeline only
                // encodes character sequences, so it lets the buffer through.
                ByteBuf buffer = ctx.channel().alloc().buffer();
                buffer.writeBytes(response);
                ctx.writeAndFlush(buffer);
            }
        }

        //是否需要断开TCP连接
        if (result.isDisconnectAfterResponse()) {
            try {
                ctx.channel().close();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        LOG.debug("TcpGateway is connected from client :{}", ctx.channel().remoteAddress());
        // With the dashes removed, the id is 32 hex characters.
        channelMap.put(ctx, UUID.randomUUID().toString().replaceAll("-", ""));
    }

    @Override
    public void channelInactive(final ChannelHandlerContext ctx) throws Exception {
        LOG.debug("TcpGateway is disconnected from client :{}", ctx.channel().remoteAddress());
        try {
            if (messageChannel instanceof DefaultMessageChannel) {
                ((DefaultMessageChannel) messageChannel).removeAndCloseCommandCallback(channelMap.get(ctx));
            }
        } finally {
            // Runs even if removing the callbacks throws, so the map keeps no entry for a closed
            // connection.
            channelMap.remove(ctx);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) {
        // Only logs; unlike MessageSenderServerHandler it leaves the connection open.
        LOG.error("Exception on channel", e);
    }

}
