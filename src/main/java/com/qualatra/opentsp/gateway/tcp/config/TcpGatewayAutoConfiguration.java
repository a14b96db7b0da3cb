/*
 * Binds the opentsp.server.tcp settings and builds the Netty TCP server from them, with the codec
 * and filters named by class and created by reflection at startup. Each accepted connection gets
 * its own pipeline. It cuts the byte stream into line-delimited frames and turns frames into
 * String or byte[] according to messageType. It then watches for idle time, tracks the connection,
 * and hands each message to a new TcpGatewayHandler that decodes, filters and forwards it.
 */
package com.qualatra.opentsp.gateway.tcp.config;

import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.transport.amqp.configuration.AmqpConfiguration;
import com.qualatra.opentsp.common.messaging.transport.amqp.configuration.CommandChannelConfiguration;
import com.qualatra.opentsp.gateway.tcp.handler.TcpGatewayHandler;
import com.qualatra.opentsp.gateway.tcp.server.DummyClientsConnections;
import com.qualatra.opentsp.gateway.tcp.server.NettyClientsConnections;
import com.qualatra.opentsp.gateway.tcp.server.TspTcpServer;
import com.qualatra.opentspcore.common.gateway.ClientsConnections;
import com.qualatra.opentspcore.common.tcp.Filter;
import com.qualatra.opentspcore.common.tcp.FilterChain;
import com.qualatra.opentspcore.common.tcp.ProtocolCodec;
import com.qualatra.opentspcore.common.tcp.SimpleFilterChain;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.util.Assert;

@Configuration
@EnableConfigurationProperties({TcpGatewayAutoConfiguration.TcpGatewayProperties.class})
@Import({AmqpConfiguration.class, CommandChannelConfiguration.class, TspServerConfiguration.class})
public class TcpGatewayAutoConfiguration {

    private static final Logger LOG = LoggerFactory.getLogger(TcpGatewayAutoConfiguration.class);

    // Bound from keys under opentsp.server.tcp; for example opentsp.server.tcp.port=9000 replaces
    // the 8888 set in the constructor.
    @ConfigurationProperties("opentsp.server.tcp")
    public static class TcpGatewayProperties {

        private String address;

        private int port;

        //心跳间隔，默认120
        private int heartbeatSeconds;

        //消息类型，默认字符串
        private String messageType;

        //协议解析类
        private String protocolCodec;

        //请求过滤链
        private String filters;

        //TCP最大包长
        private int maxFrameLength;

        public TcpGatewayProperties() {
            setAddress("127.0.0.1");
            setPort(8888);
            setHeartbeatSeconds(120);
            setMessageType("String");
            setMaxFrameLength(1024 * 80);
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getHeartbeatSeconds() {
            return heartbeatSeconds;
        }

        public void setHeartbeatSeconds(int heartbeatSeconds) {
            this.heartbeatSeconds = heartbeatSeconds;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getProtocolCodec() {
            return protocolCodec;
        }

        public void setProtocolCodec(String protocolCodec) {
            this.protocolCodec = protocolCodec;
        }

        public String getFilters() {
            return filters;
        }

        public void setFilters(String filters) {
            this.filters = filters;
        }

        public int getMaxFrameLength() {
            return maxFrameLength;
        }

        public void setMaxFrameLength(int maxFrameLength) {
            this.maxFrameLength = maxFrameLength;
        }
    }

    @Autowired
    private TcpGatewayProperties tcpGatewayProperties;

    @Bean
    ProtocolCodec protocolCodec() {
        String protocolCodecClass = tcpGatewayProperties.getProtocolCodec();
        LOG.debug("正在加载TcpGateway协议解析组件[{}]", protocolCodecClass);
        // Throws IllegalArgumentException when the class name is null, empty or blank.
        Assert.hasText(protocolCodecClass);
        ProtocolCodec protocolCodec = null;
        try {
            // Needs a public no-argument constructor; a missing class, a failing constructor or a
            // class that is not a ProtocolCodec is wrapped in the RuntimeException below and stops
            // context startup.
            protocolCodec = (ProtocolCodec) Class.forName(protocolCodecClass).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("协议解析类实例化失败", e);
        }
        return protocolCodec;
    }

    @Bean
    FilterChain filterChain() {
        FilterChain chain = new SimpleFilterChain();
        String filtersClass = tcpGatewayProperties.getFilters();
        LOG.debug("正在加载TcpGateway过滤器组件[{}]", filtersClass);
        Assert.hasText(filtersClass);
        // commons-lang3 split drops empty tokens but does not trim, so "a.F1,,a.F2" yields two
        // filters while "a.F1, a.F2" fails on the leading space of the second name.
        String[] filterClassArray = StringUtils.split(filtersClass, ",");
        for (String filterClass : filterClassArray) {
            Filter filter = null;
            try {
                filter = (Filter) Class.forName(filterClass).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("请求过滤器类实例化失败", e);
            }
            // Filters are added in the order they are listed.
            chain.addFilter(filter);
        }
        return chain;
    }

    @Bean
    public TspTcpServer tspTcpServer(MessageChannel messageChannel, NettyClientsConnections nettyClientsConnections) {
        final String messageType = tcpGatewayProperties.getMessageType();
        Assert.hasText(messageType);
        return new TspTcpServer(tcpGatewayProperties.getAddress(), tcpGatewayProperties.getPort(),
                new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch) throws Exception {
                        ChannelPipeline pipeline = ch.pipeline();

                        // Splits on \n or \r\n and strips the delimiter; a line longer than
                        // maxFrameLength, 81920 bytes by default, raises TooLongFrameException
                        // instead of being passed on.
                        pipeline.addLast(new DelimiterBasedFrameDecoder(tcpGatewayProperties.getMaxFrameLength(), Delimiters.lineDelimiter()));

                        // Case is ignored, so string or BYTE also match; this choice fixes whether
                        // TcpGatewayHandler receives String or byte[].
                        if ("String".equalsIgnoreCase(messageType)) {
                            pipeline.addLast(new StringDecoder(CharsetUtil.UTF_8));
                            pipeline.addLast(new StringEncoder(CharsetUtil.UTF_8));
                        } else if ("Byte".equalsIgnoreCase(messageType)) {
                            pipeline.addLast(new ByteArrayDecoder());
                            pipeline.addLast(new ByteArrayEncoder());
                        } else {
                            // Any other value passes the hasText check at startup and only throws
                            // here, once for each connecting client.
                            throw new IllegalArgumentException("messageType值错误：" + messageType);
                        }
                        // The idle event fires after heartbeatSeconds with neither reads nor
                        // writes; the two zeros turn off the read-only and write-only timers. The
                        // one nettyClientsConnections instance goes into every pipeline, which
                        // Netty allows only for handlers marked sharable. A fresh
                        // TcpGatewayHandler is made per connection, but protocolCodec() and
                        // filterChain() go through the proxied configuration class and return the
                        // shared singleton beans.
                        pipeline.addLast(new IdleStateHandler(0, 0, tcpGatewayProperties.getHeartbeatSeconds(), TimeUnit.SECONDS), nettyClientsConnections,
                                new TcpGatewayHandler(messageChannel, protocolCodec(), filterChain()));
                    }
                });
    }

    @Bean
    ClientsConnections dummyClientConnections() {
        return new DummyClientsConnections();
    }

}
