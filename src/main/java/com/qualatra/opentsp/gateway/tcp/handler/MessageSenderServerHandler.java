/*
 * Netty inbound handler that sends each received message as a command over the MessageChannel.
 * When the callback fires, it writes the result back to the same connection. Command failures are
 * only logged, while channel exceptions close the connection.
 */
package com.qualatra.opentsp.gateway.tcp.handler;

import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.ResultCallback;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MessageSenderServerHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageSenderServerHandler.class);

    private final MessageChannel messageChannel;

    @Autowired
    public MessageSenderServerHandler(MessageChannel messageChannel) {
        this.messageChannel = messageChannel;
    }

    @Override
    public void channelRead(final ChannelHandlerContext ctx, Object msg) {
        LOGGER.debug("Get message from client :{}", ctx.channel().remoteAddress());
        // The cast needs an AbstractCommand decoded earlier in the pipeline; any other type throws
        // here, which Netty routes to exceptionCaught, closing the connection.
        messageChannel.sendAndReceive((AbstractCommand) msg, new ResultCallback<Command.Result>() {
            @Override
            public void onResult(Command.Result result) {
                LOGGER.debug("Send message to client :{}", result);
                // May run on another thread; Netty then queues the write onto the channel's event
                // loop.
                ctx.writeAndFlush(result);
            }

            @Override
            public void onError(RuntimeException ex) {
                LOGGER.error("Exception :{}", ex);
            }
        });
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) {
        LOGGER.error("Exception on channel", e);
        ctx.channel().close();
    }

}
