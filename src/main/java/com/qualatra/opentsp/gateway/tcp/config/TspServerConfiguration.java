/*
 * Component-scans the package of ConnectionEventHub and, through a nested class, the package of
 * ServersManager. Protocol support is a separate nested configuration. It is active unless
 * opentsp.protocols.autoconfiguration is set to something other than true. It scans the
 * ProtocolConfiguration package for classes carrying that annotation and registers a
 * MessageSenderServerHandler.
 */
package com.qualatra.opentsp.gateway.tcp.config;

import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.gateway.api.ConnectionEventHub;
import com.qualatra.opentsp.gateway.tcp.handler.MessageSenderServerHandler;
import com.qualatra.opentsp.gateway.tcp.proto.ProtocolConfiguration;
import com.qualatra.opentsp.gateway.tcp.server.ServersManager;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackageClasses = {ConnectionEventHub.class})
public class TspServerConfiguration {

    @Configuration
    @ComponentScan(basePackageClasses = ServersManager.class)
    public static class ServeManagerConfiguration {
    }

    @ConditionalOnProperty(name = "opentsp.protocols.autoconfiguration", havingValue = "true", matchIfMissing = true)
    @Configuration
    @ComponentScan(basePackageClasses = {ProtocolConfiguration.class}, includeFilters = @ComponentScan.Filter(ProtocolConfiguration.class))
    public static class ProtocolsConfiguration {

        @Bean
        public MessageSenderServerHandler messageSenderServerHandler(MessageChannel messageChannel) {
            return new MessageSenderServerHandler(messageChannel);
        }

    }
}
