/*
 * Boots the application on fixed ports, 18180 for HTTP and 18181 for TCP, sends
 * ServiceUpdateConfigsCommand, and checks that the reply, the HTTP health-check endpoint and the
 * TCP port all work after the restart. The checks reach the restarted program only through those
 * fixed ports, so they cannot be random. The class context is marked dirty so Spring does not hand
 * it to other tests, and the after method closes the context the RestartEndpoint holds, reached
 * through its private context field by reflection.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;

import com.codahale.metrics.health.HealthCheck;
import com.codahale.metrics.health.HealthCheckRegistry;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentspcore.common.config.ServiceUpdateConfigsCommand;
import com.qualatra.opentspcore.common.healthcheck.ServiceHealthCheckCommand;

import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.context.restart.RestartEndpoint;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.support.DirtiesContextTestExecutionListener;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

/**
 * ServiceUpdateConfigsCommand restarts the application context and answers with the health of the
 * restarted one; the program then serves again on the same HTTP and TCP ports. The test's own
 * context is closed by the restart, so only listeners that need no live context run.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = OpentspApplication.class, webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18180", "opentsp.server.tcp.port=18181"})
@ActiveProfiles({"core-rest", "stubs"})
@DirtiesContext
@TestExecutionListeners(value = {DependencyInjectionTestExecutionListener.class,
        DirtiesContextTestExecutionListener.class}, mergeMode = TestExecutionListeners.MergeMode.REPLACE_DEFAULTS)
public class ContextRestartTest {

    // Injected from the original context; it sends the command that triggers the restart.
    @Autowired
    private MessageChannel messageChannel;

    @Autowired
    private RestartEndpoint restartEndpoint;

    @Autowired
    private HealthCheckRegistry healthCheckRegistry;

    // The restarted context is not one the test framework created, so without this close it would
    // keep running and hold the HTTP and TCP ports after the test.
    @After
    public void closeRestartedContext() {
        ((ConfigurableApplicationContext) ReflectionTestUtils.getField(restartEndpoint, "context")).close();
    }

    @Test
    public void updateConfigsRestartsTheContext() throws Exception {
        // a check of the old context only: the answer must come from the restarted context
        healthCheckRegistry.register("old-context", new HealthCheck() {
            @Override
            protected Result check() {
                return Result.unhealthy("closed");
            }
        });
        // Sent through the original context's channel; the synchronous call returns the health
        // result of the answering context.
        ServiceHealthCheckCommand.Result answer = messageChannel.sendAndReceive(new ServiceUpdateConfigsCommand());
        assertThat(answer.isHealthy()).isTrue();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Posts an empty JSON object to the fixed HTTP port with the JSON content type, so a
        // healthy body shows the restarted context serves HTTP again.
        assertThat(new RestTemplate().postForObject("http://localhost:18180/health-check",
                new HttpEntity<>("{}", headers), String.class)).contains("\"healthy\":true");
        // Opening a plain socket is enough to show something listens on the TCP port again;
        // try-with-resources closes it.
        try (Socket socket = new Socket("127.0.0.1", 18181)) {
            assertThat(socket.isConnected()).isTrue();
        }
    }
}
