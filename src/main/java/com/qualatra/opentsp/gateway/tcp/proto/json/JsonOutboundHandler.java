/*
 * Serializes outbound command objects to JSON text before they reach the string encoder, and
 * passes Strings through unchanged.
 */
package com.qualatra.opentsp.gateway.tcp.proto.json;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
class JsonOutboundHandler extends ChannelOutboundHandlerAdapter {

    private final JsonMessageConverter jsonMessageConverter;

    @Autowired
    public JsonOutboundHandler(JsonMessageConverter jsonMessageConverter) {
        this.jsonMessageConverter = jsonMessageConverter;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (!(msg instanceof String)) {
            ctx.write(jsonMessageConverter.convertFromObject(msg), promise);
        } else {
            ctx.write(msg, promise);
        }
        // Flushes after every write, so each message leaves at once and callers need not flush
        // themselves.
        ctx.flush();
    }
}
