/*
 * Builds the ObjectMapper, a converter on top of it, and a named factory. The factory's create
 * method returns a JSON pipeline initializer that uses the configured maximum frame size and the
 * caller's trailing handlers.
 */
package com.qualatra.opentsp.gateway.tcp.proto.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.opentsp.gateway.tcp.proto.ProtoChannelInitializerFactory;

import io.netty.channel.ChannelHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Deprecated
@Configuration
public class JsonProtoConfiguration {

    public static final String JSON_PROTO_FACTORY = "jsonProtoFactory";

    @Value("${opentsp.server.tcp.address}")
    private String host;

    @Value("${opentsp.server.tcp.port}")
    private int port;

    /**
     * Largest accepted frame in bytes, counting the 4-byte length prefix. Larger frames make
     * LengthFieldBasedFrameDecoder fail.
     */
    @Value("${opentsp.netty.maxFrameSize}")
    private int maxFrameSize;


    @Bean
    public JsonMessageConverter tspMessageConverter(ObjectMapper objectMapper) {
        return new DefaultJsonMessageConverter(objectMapper);
    }

    @Bean
    public ObjectMapper objectMapper() {
        return new ObjectMapper();
    }

    /**
     * The constant name lets other beans select this factory by qualifier.
     */
    @Bean(name = JSON_PROTO_FACTORY)
    public ProtoChannelInitializerFactory jsonProtoFactory(final JsonMessageConverter converter) {
        return new ProtoChannelInitializerFactory() {
            @Override
            public ChannelHandler create(List<? extends ChannelHandler> handlers) {
                // Each call makes a new initializer, but all of them share one converter and keep
                // the handlers list passed in.
                return new ProtoJsonChannelInitializer(maxFrameSize, converter, handlers);
            }
        };
    }
}
