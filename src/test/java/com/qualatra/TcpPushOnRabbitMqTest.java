/*
 * Talks to the RabbitMQ-backed gateway set up through OnRabbitMqTest over a loopback socket with a
 * 5 s read timeout, sending one JSON line and reading one JSON reply per request. A login reply
 * carries the connection's commandId and a replyTo queue name. The second test publishes straight
 * to that queue with RabbitTemplate, pushing a result the device never asked for.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.stubs.DeviceLineCommand;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessagePostProcessor;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A device on the TCP gateway (port 28888) with commands on RabbitMQ: its line is answered through
 * the broker, and a result pushed later to the gateway's result queue under the connection's
 * command id reaches it.
 */
public class TcpPushOnRabbitMqTest extends OnRabbitMqTest {

    @Autowired
    private RabbitTemplate rabbitTemplate;

    private final ObjectMapper mapper = new ObjectMapper();

    private static Socket device() throws Exception {
        Socket socket = new Socket("127.0.0.1", 28888);
        socket.setSoTimeout(5000);
        return socket;
    }

    private static BufferedReader reader(Socket socket) throws Exception {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    private JsonNode ask(Socket socket, BufferedReader in, String line) throws Exception {
        socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        return mapper.readTree(in.readLine());
    }

    @Test
    public void lineIsAnsweredThroughRabbitMq() throws Exception {
        try (Socket socket = device()) {
            JsonNode reply = ask(socket, reader(socket), "{\"type\":\"login\",\"text\":\"car 7\"}");
            // car 7 comes back upper-cased as CAR 7. Only the :result- part of replyTo is checked.
            assertThat(reply.get("text").asText()).isEqualTo("CAR 7");
            assertThat(reply.get("replyTo").asText()).contains(":result-");
        }
    }

    @Test
    public void resultPushedUnderTheConnectionsCommandIdReachesIt() throws Exception {
        try (Socket socket = device()) {
            BufferedReader in = reader(socket);
            JsonNode login = ask(socket, in, "{\"type\":\"login\"}");
            // The variable is final because the anonymous MessagePostProcessor below captures it.
            final String commandId = login.get("commandId").asText();
            DeviceLineCommand.Result push = new DeviceLineCommand.Result();
            push.setType("push");
            push.setText("unlock");
            // The empty exchange name is RabbitMQ's default exchange, which routes by queue name,
            // so using replyTo as the routing key delivers the result straight to that queue.
            rabbitTemplate.convertAndSend("", login.get("replyTo").asText(), push, new MessagePostProcessor() {
                @Override
                public Message postProcessMessage(Message message) {
                    // The COMMAND_ID header, copied from the login reply, ties the pushed result
                    // to this connection, so it is written to this socket with no request before
                    // it.
                    message.getMessageProperties().setHeader("COMMAND_ID", commandId);
                    return message;
                }
            });
            JsonNode pushed = mapper.readTree(in.readLine());
            assertThat(pushed.get("type").asText()).isEqualTo("push");
            assertThat(pushed.get("text").asText()).isEqualTo("unlock");
        }
    }
}
