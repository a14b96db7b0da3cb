/*
 * Builds the primary AMQP properties bean from Spring Cloud service discovery instead of static
 * settings. rabbitProperties reads a service id from the environment and looks up its instances.
 * getAddresses joins each instance's host and port into one comma-separated address list, which
 * fillFields sets on the bean. If there is no discovery client, the id is blank or no instance is
 * found, the bean is returned exactly as its constructor left it.
 */
package com.qualatra.opentspcore.common.cloud.service;

import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;
import com.qualatra.opentsp.common.messaging.transport.amqp.configuration.AmqpConfiguration;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.env.Environment;
import org.springframework.util.StringUtils;

/**
 * Active under the "cloud" or the "rabbitmq" Spring profile, either one; the AMQP properties come
 * from service discovery instead of static config.
 */
@Cloud
@RabbitMQ
@Configuration
public class AmqpConnectionFactoryConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(AmqpConnectionFactoryConfig.class);
    /**
     * Name of the environment property whose value is the discovery service id; it is not the id
     * itself.
     */
    public static final String AMQP_SERVICE_ID = "cloud.amqp.key";

    /**
     * Optional, so the context still starts without a discovery client; the lookup is then
     * skipped.
     */
    @Autowired(required = false)
    private DiscoveryClient discoveryClient;

    @Autowired
    private Environment environment;

    @Bean
    @Primary
    public AmqpConfiguration.AmqpPropertiesBean rabbitProperties() {
        final AmqpConfiguration.AmqpPropertiesBean properties = new AmqpConfiguration.AmqpPropertiesBean();

        final String serviceId = environment.getProperty(AMQP_SERVICE_ID);

        // Both checks are needed: getInstances is never called with a blank id or a missing
        // client.
        if (discoveryClient != null && StringUtils.hasText(serviceId)) {
            final List<ServiceInstance> infos = discoveryClient.getInstances(serviceId);
            if (!infos.isEmpty()) {
                fillFields(properties, infos);
            } else {
                LOGGER.warn("there is no services with id {} in service discovery", serviceId);
            }
        }
        return properties;
    }

    private void fillFields(final AmqpConfiguration.AmqpPropertiesBean properties, List<ServiceInstance> infos) {
        properties.setAddresses(getAddresses(infos));
    }

    /**
     * Example: instances at hostA port 5672 and hostB port 5673 give "hostA:5672,hostB:5673"; the
     * comma goes only before the second and later entries.
     */
    private String getAddresses(final List<ServiceInstance> infos) {
        final StringBuilder addresses = new StringBuilder();
        for (ServiceInstance info : infos) {
            if (addresses.length() > 0) {
                addresses.append(',');
            }
            LOGGER.info("registered rabbitmq from cloud {}:{}", info.getHost(), info.getPort());
            addresses.append(info.getHost()).append(':').append(info.getPort());
        }
        return addresses.toString();
    }
}
