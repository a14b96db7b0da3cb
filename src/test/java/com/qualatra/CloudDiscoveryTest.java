/*
 * Boots the whole application under the cloud profile with a simple discovery client that lists
 * one RabbitMQ instance, then checks that the AMQP address list was built from that instance and
 * that a health check completes over the messaging channel. The context is closed after the class,
 * so this one, with its fixed TCP port, is not cached for other tests.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;

import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.transport.amqp.configuration.AmqpConfiguration;
import com.qualatra.opentspcore.common.healthcheck.ServiceHealthCheckCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Profile cloud: the RabbitMQ addresses come from the discovery client's instances of the service
 * named by cloud.amqp.key (without them the address list stays unset).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = OpentspApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"opentsp.server.tcp.port=38888",
                "cloud.amqp.key=rabbitmq",
                "spring.cloud.discovery.client.simple.instances.rabbitmq[0].uri=amqp://localhost:5672"})
@ActiveProfiles({"core-rest", "rabbitmq", "stubs", "cloud"})
@DirtiesContext
public class CloudDiscoveryTest {

    @Autowired
    private AmqpConfiguration.AmqpPropertiesBean rabbitProperties;

    @Autowired
    private MessageChannel messageChannel;

    @Test
    public void rabbitMqAddressesComeFromDiscovery() throws Exception {
        assertThat(rabbitProperties.getAddresses()).isEqualTo("localhost:5672");
        // Sends the command and waits for its reply over the message channel, showing the
        // discovered address is actually usable and not just set.
        ServiceHealthCheckCommand.Result health = messageChannel.sendAndReceive(new ServiceHealthCheckCommand());
        assertThat(health.isHealthy()).isTrue();
    }
}
