/*
 * Calls the running program over HTTP through TestRestTemplate and reads the responses as JSON
 * trees with a plain ObjectMapper. The tests cover the health check over POST, the service API
 * descriptor, request-parameter binding, and the refusal of an unknown path or malformed JSON.
 * postJson is the one way every POST here is sent, always with the JSON content type.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Commands over HTTP: the URL of each command property is mapped, the command is dispatched and its
 * result comes back as JSON.
 */
public class HttpEndpointTest extends InProcessTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * A default ObjectMapper is enough because the tests only read trees and never bind to program
     * classes.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    private ResponseEntity<String> postJson(String url, String body) {
        HttpHeaders headers = new HttpHeaders();
        // Without the JSON content type the body would not be read as a JSON command.
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForEntity(url, new HttpEntity<>(body, headers), String.class);
    }

    @Test
    public void healthCheckAnswersOverPost() throws Exception {
        ResponseEntity<String> response = postJson("/health-check", "{}");
        assertThat(response.getStatusCodeValue()).isEqualTo(200);
        JsonNode json = mapper.readTree(response.getBody());
        assertThat(json.get("healthy").asBoolean()).isTrue();
        assertThat(json.get("resultCode").asInt()).isEqualTo(200);
        // applicationInfo carries the application name, expected to be "opentsp".
        assertThat(json.get("applicationInfo").get("application").asText()).isEqualTo("opentsp");
        assertThat(json.get("results").isArray()).isTrue();
    }

    @Test
    public void serviceApiListsTheBuiltInCommandsWithTheirFields() throws Exception {
        // The descriptor lists every command with its id, default URLs, message-group info and
        // request and response field trees; the loop collects all ids and checks a few commands
        // picked by id suffix.
        JsonNode json = mapper.readTree(rest.getForObject("/service-api", String.class));
        List<String> ids = new ArrayList<>();
        for (JsonNode info : json.get("commandInfo")) {
            ids.add(info.get("id").asText());
            if (info.get("id").asText().endsWith("ServiceHealthCheckCommand")) {
                assertThat(info.get("defaultURL").get(0).asText()).isEqualTo("/health-check");
                assertThat(info.get("messageGroupInfo").get("exchangeName").asText()).isEqualTo("opentsp.system");
                assertThat(info.get("response").get("fieldType").get("innerFields").has("healthy")).isTrue();
            }
            // a versioned command moves its queue to the versioned service queue; one without a
            // message group has none
            if (info.get("id").asText().endsWith("CountedCommand")) {
                // CountedCommand comes from the test handler, so the descriptor includes test
                // commands as well as built-in ones.
                assertThat(info.get("messageGroupInfo").get("queueName").asText()).startsWith("tcp-gateway-versioned-");
            }
            if (info.get("id").asText().endsWith("DeviceCommand")) {
                assertThat(info.get("messageGroupInfo").isNull()).isTrue();
            }
            if (info.get("id").asText().endsWith("DeleteJobCommand")) {
                JsonNode fields = info.get("request").get("fieldType").get("innerFields");
                // Constraints are listed by annotation simple name, and a field without any, such
                // as requestUid, has a null constraints node.
                assertThat(fields.get("jobId").get("constraints").toString()).isEqualTo("[\"NotNull\"]");
                assertThat(fields.get("requestUid").get("constraints").isNull()).isTrue();
            }
        }
        assertThat(ids).contains("com.qualatra.opentspcore.common.healthcheck.ServiceHealthCheckCommand",
                "com.qualatra.opentspcore.common.descriptor.command.GetServiceAPICommand",
                "com.qualatra.opentsp.platform.push.DeviceCommand",
                "com.qualatra.opentspcore.common.config.ServiceUpdateConfigsCommand");
    }

    @Test
    public void requestParametersBindTheCommandAndOverrideTheBody() throws Exception {
        // The device query parameter binds to the command; with no connection for that device the
        // result carries code 500 and a message naming the device.
        JsonNode json = mapper.readTree(rest.getForObject("/device?device=10.0.0.9:1", String.class));
        assertThat(json.get("resultCode").asInt()).isEqualTo(500);
        assertThat(json.get("message").asText()).isEqualTo("No connections with device: 10.0.0.9:1");

        JsonNode overBody = mapper.readTree(postJson("/device?device=10.0.0.9:2", "{\"device\":\"10.0.0.9:3\"}")
                .getBody());
        assertThat(overBody.get("message").asText()).isEqualTo("No connections with device: 10.0.0.9:2");
    }

    @Test
    public void unknownUrlAndBrokenBodyAreRefused() {
        // An unmapped path answers 404, while malformed JSON on a mapped path answers 400.
        assertThat(postJson("/no-such-command", "{}").getStatusCodeValue()).isEqualTo(404);
        assertThat(postJson("/health-check", "{broken").getStatusCodeValue()).isEqualTo(400);
    }
}
