/*
 * Turns each inbound String into a command object through the shared converter and passes it on to
 * the next inbound handler.
 */
package com.qualatra.opentsp.gateway.tcp.proto.json;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
class JsonInboundHandler extends ChannelInboundHandlerAdapter {

    private final JsonMessageConverter jsonMessageConverter;

    @Autowired
    public JsonInboundHandler(JsonMessageConverter jsonMessageConverter) {
        this.jsonMessageConverter = jsonMessageConverter;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Relies on a StringDecoder earlier in the pipeline; any other message type fails this
        // cast.
        String str = (String) msg;
        Object command;
        try {
            command = jsonMessageConverter.convertToObject(str);
        } catch (Exception e) {
            // Any conversion failure is rethrown with the raw text attached, and nothing is
            // forwarded for that message.
            throw new RuntimeException("Can not deserialize: " + str, e);
        }
        ctx.fireChannelRead(command);
    }
}
