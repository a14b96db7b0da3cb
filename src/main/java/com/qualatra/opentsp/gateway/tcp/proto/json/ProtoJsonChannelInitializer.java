/*
 * Installs the length-framed, Base64, UTF-8 JSON codec chain on each new channel. It then appends
 * the caller's handlers, which read and write command objects.
 */
package com.qualatra.opentsp.gateway.tcp.proto.json;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.base64.Base64Decoder;
import io.netty.handler.codec.base64.Base64Encoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.nio.charset.StandardCharsets;
import java.util.List;

@Deprecated
class ProtoJsonChannelInitializer extends ChannelInitializer<Channel> {

    private final int maxFrameSize;
    private final JsonMessageConverter converter;
    private final List<? extends ChannelHandler> handlers;

    public ProtoJsonChannelInitializer(int maxFrameSize, JsonMessageConverter converter, List<? extends ChannelHandler> handlers) {
        this.maxFrameSize = maxFrameSize;
        this.converter = converter;
        this.handlers = handlers;
    }

    @Override
    protected void initChannel(Channel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();

        // Inbound data flows through the frame decoder, Base64Decoder, StringDecoder and
        // JsonInboundHandler. Outbound handlers run from the tail backwards: JsonOutboundHandler,
        // StringEncoder, Base64Encoder, LengthFieldPrepender. A 4-byte prefix of 8 followed by 8
        // bytes yields those 8 bytes with the prefix stripped.
        pipeline.addLast(new LengthFieldBasedFrameDecoder(maxFrameSize, 0, 4, 0, 4),
                new LengthFieldPrepender(4),
                new Base64Decoder(),
                new Base64Encoder(),
                new StringDecoder(StandardCharsets.UTF_8),
                new StringEncoder(StandardCharsets.UTF_8),
                new JsonInboundHandler(converter),
                new JsonOutboundHandler(converter)
        );

        // Added after the JSON handlers, so they receive decoded commands. The same instances go
        // into every channel, so Netty requires them to be shareable.
        pipeline.addLast(handlers.toArray(new ChannelHandler[handlers.size()]));
    }
}
