/*
 * Drives the gateway as a real client over loopback sockets, plus one Netty EmbeddedChannel, and
 * reaches the /device REST endpoint through TestRestTemplate; the context comes from
 * InProcessTest. Each request through ask writes one newline-terminated UTF-8 line and parses the
 * next line read as JSON, so a request must produce exactly one reply line or later reads get out
 * of step. deviceOf gives the id the gateway uses to name a connection, and the tests pass that id
 * to the event recorder and to device commands.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.gateway.tcp.handler.TcpGatewayHandler;
import com.qualatra.opentspcore.common.gateway.events.ClientDisconnectedEvent;
import com.qualatra.opentspcore.common.tcp.FilterChain;
import com.qualatra.opentspcore.common.tcp.ProtocolCodec;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * A device on the TCP gateway (port 18888, heartbeat 2 s) in-process: replies computed from its
 * lines, the filter's rejection, silent and closing results, the idle close, and DeviceCommands
 * over HTTP to its connection.
 */
public class TcpGatewayTest extends InProcessTest {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private ConnectionEventRecorder events;

    /**
     * messageChannel, protocolCodec and filterChain are used only to build a TcpGatewayHandler by
     * hand for the EmbeddedChannel test.
     */
    @Autowired
    private MessageChannel messageChannel;

    @Autowired
    private ProtocolCodec protocolCodec;

    @Autowired
    private FilterChain filterChain;

    private final ObjectMapper mapper = new ObjectMapper();

    private static Socket device() throws Exception {
        Socket socket = new Socket("127.0.0.1", 18888);
        // With a 5 s read timeout, a missing reply makes readLine throw SocketTimeoutException
        // instead of blocking the test. The idle-close test needs the server to close well within
        // this time.
        socket.setSoTimeout(5000);
        return socket;
    }

    private static String deviceOf(Socket socket) {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    private JsonNode ask(Socket socket, BufferedReader in, String line) throws Exception {
        // The trailing newline ends the line that the gateway takes as one message.
        socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        return mapper.readTree(in.readLine());
    }

    private static BufferedReader reader(Socket socket) throws Exception {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    private JsonNode postDevice(String device, String message) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        String body = mapper.createObjectNode().put("device", device).put("message", message).toString();
        return mapper.readTree(rest.postForObject("/device", new HttpEntity<>(body, headers), String.class));
    }

    // reply

    @Test
    public void eachLineGetsTheResultComputedFromIt() throws Exception {
        try (Socket socket = device()) {
            // hello has 5 characters, so length is 5 and text comes back upper-cased as HELLO.
            // Only the length of commandId is checked, because its value differs per connection.
            JsonNode reply = ask(socket, reader(socket), "{\"type\":\"echo\",\"text\":\"hello\"}");
            assertThat(reply.get("type").asText()).isEqualTo("echo");
            assertThat(reply.get("text").asText()).isEqualTo("HELLO");
            assertThat(reply.get("length").asInt()).isEqualTo(5);
            assertThat(reply.get("commandId").asText()).hasSize(32);
        }
    }

    // rejection

    @Test
    public void lineTheFilterRejectsIsAnsweredWithItsErrorWithoutReachingTheHandler() throws Exception {
        try (Socket socket = device()) {
            JsonNode reply = ask(socket, reader(socket), "{\"text\":\"hello\"}");
            assertThat(reply.get("error").asText()).isEqualTo("Missing \"type\"");
            // isNull means the field is present with a JSON null value; if the field were absent,
            // get would return null and this line would throw.
            assertThat(reply.get("commandId").isNull()).isTrue();
        }
    }

    // silent

    @Test
    public void resultWithoutNeedResponseSendsNothing() throws Exception {
        try (Socket socket = device()) {
            BufferedReader in = reader(socket);
            // The quiet line is written without reading its reply, because needResponse false
            // means it gets none. If it were answered, its reply would be the first line read by
            // ask and the loud check would fail.
            socket.getOutputStream().write("{\"type\":\"quiet\",\"needResponse\":false}\n".getBytes(StandardCharsets.UTF_8));
            assertThat(ask(socket, in, "{\"type\":\"loud\"}").get("type").asText()).isEqualTo("loud");
        }
    }

    // disconnect

    @Test
    public void resultWithDisconnectAfterResponseClosesAfterTheReply() throws Exception {
        try (Socket socket = device()) {
            BufferedReader in = reader(socket);
            assertThat(ask(socket, in, "{\"type\":\"bye\",\"disconnectAfterResponse\":true}").get("type").asText())
                    .isEqualTo("bye");
            // readLine returns null at end of stream, which shows the server closed the connection
            // after sending bye's reply. A timeout would throw instead.
            assertThat(in.readLine()).isNull();
        }
    }

    @Test
    public void nonTextMessageClosesTheConnection() {
        EmbeddedChannel channel = new EmbeddedChannel(new TcpGatewayHandler(messageChannel, protocolCodec, filterChain));
        // 42 is an Integer rather than text, so the handler closes the channel. EmbeddedChannel
        // processes the write synchronously, so isOpen can be checked at once.
        channel.writeInbound(42);
        assertThat(channel.isOpen()).isFalse();
    }

    // idle close

    @Test
    public void idleConnectionIsClosedAfterTheHeartbeatWithTimeout() throws Exception {
        try (Socket socket = device()) {
            // Nothing is sent, so readLine can only end before the 5 s timeout if the server
            // closes the idle connection.
            assertThat(reader(socket).readLine()).isNull();
            // The event must arrive within 5000 ms under the same device id. TIMEOUT tells this
            // server-side close apart from CLIENT_CLOSE.
            ClientDisconnectedEvent event = (ClientDisconnectedEvent) events.next(deviceOf(socket), 5000);
            assertThat(event.getCause()).isEqualTo(ClientDisconnectedEvent.Cause.TIMEOUT);
        }
    }

    // device command

    @Test
    public void deviceCommandReachesTheConnectedClient() throws Exception {
        try (Socket socket = device()) {
            // resultCode 200 is the REST answer; the command then arrives on the socket as a JSON
            // line carrying the same message and device id.
            JsonNode answer = postDevice(deviceOf(socket), "open the doors");
            assertThat(answer.get("resultCode").asInt()).isEqualTo(200);
            JsonNode received = mapper.readTree(reader(socket).readLine());
            assertThat(received.get("message").asText()).isEqualTo("open the doors");
            assertThat(received.get("device").asText()).isEqualTo(deviceOf(socket));
        }
    }

    @Test
    public void deviceCommandForAClientThatHasLeftIsAServerError() throws Exception {
        String device;
        try (Socket socket = device()) {
            device = deviceOf(socket);
        }
        // Waiting for the CLIENT_CLOSE event ensures the gateway has dropped the connection before
        // the command is posted. Otherwise the POST could still find the connection registered.
        ClientDisconnectedEvent event = (ClientDisconnectedEvent) events.next(device, 5000);
        assertThat(event.getCause()).isEqualTo(ClientDisconnectedEvent.Cause.CLIENT_CLOSE);
        JsonNode answer = postDevice(device, "anyone there?");
        // The failure comes back in the body as resultCode 500 with a message naming the device,
        // not as an HTTP error.
        assertThat(answer.get("resultCode").asInt()).isEqualTo(500);
        assertThat(answer.get("message").asText()).isEqualTo("No connections with device: " + device);
    }
}
