/*
 * Each test opens a loopback socket with a 5 s read timeout to the RabbitMQ-backed gateway on port
 * 28888 and logs in with one JSON line. It then builds a TspSession for a new random vehicle id
 * from the login reply's replyTo queue and commandId, so the sender can route vehicle messages to
 * that connection. Messages are built with RedisSessionTest helpers and sent with sendAndSave,
 * either once or with a count, an interval and a fail callback. Random autoUser and vehicle ids
 * keep the sessions and messages of separate tests apart.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.opentspcore.common.session.TspSession;
import com.qualatra.opentspcore.common.session.TspSessionManager;
import com.qualatra.opentspcore.common.tcp.VehicleMessage;
import com.qualatra.opentspcore.common.tcp.VehicleMessageManager;
import com.qualatra.opentspcore.common.tcp.VehicleMessageSendException;
import com.qualatra.opentspcore.common.tcp.VehicleMessageSendFailCallback;
import com.qualatra.opentspcore.common.tcp.VehicleMessageSender;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Vehicle messages pushed over RabbitMQ to the gateway connection named by the vehicle's T session,
 * once or with retries until delivery is confirmed.
 */
public class VehiclePushTest extends OnRabbitMqTest {

    @Autowired
    private TspSessionManager sessions;

    @Autowired
    private VehicleMessageManager messages;

    @Autowired
    private VehicleMessageSender sender;

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Connects a device, logs it in (its first line tells the gateway's command id and reply queue)
     * and opens its T session.
     */
    private String connectVehicle(Socket socket, BufferedReader in, String autoUser) throws Exception {
        OutputStream out = socket.getOutputStream();
        out.write("{\"type\":\"login\",\"text\":\"hello\"}\n".getBytes(StandardCharsets.UTF_8));
        JsonNode login = mapper.readTree(in.readLine());
        String vehicle = "v-" + UUID.randomUUID();
        // The session holds the same replyTo and commandId pair that TcpPushOnRabbitMqTest uses to
        // push a result by hand, which is how a vehicle message finds this socket.
        TspSession session = RedisSessionTest.vehicleSession(autoUser, vehicle, login.get("replyTo").asText(),
                login.get("commandId").asText());
        sessions.createTspSession(session);
        return vehicle;
    }

    private static Socket device() throws Exception {
        Socket socket = new Socket("127.0.0.1", 28888);
        socket.setSoTimeout(5000);
        return socket;
    }

    private static BufferedReader reader(Socket socket) throws Exception {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    @Test
    public void sendAndSaveReachesTheVehiclesConnection() throws Exception {
        String autoUser = "auto-" + UUID.randomUUID();
        try (Socket socket = device()) {
            BufferedReader in = reader(socket);
            String vehicle = connectVehicle(socket, in, autoUser);
            VehicleMessage message = RedisSessionTest.vehicleMessage(autoUser, vehicle, "unlock", 60);
            // Sent once and saved: the content arrives on the socket as a JSON line with that
            // text, and the saved message can be read back by its id.
            sender.sendAndSave(message);
            assertThat(mapper.readTree(in.readLine()).get("text").asText()).isEqualTo("unlock");
            assertThat(messages.get(message.getId())).isNotNull();
        }
        try {
            // The vehicle no-session has no TspSession, so sendAndSave throws
            // VehicleMessageSendException. The empty catch is the passing path.
            sender.sendAndSave(RedisSessionTest.vehicleMessage(autoUser, "no-session", "x", 60));
            fail("a vehicle without a session");
        } catch (VehicleMessageSendException expected) {
        }
    }

    @Test
    public void retriesSendTheGivenTimesThenCallTheFailCallback() throws Exception {
        String autoUser = "auto-" + UUID.randomUUID();
        final CountDownLatch failed = new CountDownLatch(1);
        try (Socket socket = device()) {
            BufferedReader in = reader(socket);
            String vehicle = connectVehicle(socket, in, autoUser);
            // Three attempts with interval 1. Nothing ever confirms delivery, so horn is expected
            // three times and then the callback runs and counts the latch down.
            sender.sendAndSave(RedisSessionTest.vehicleMessage(autoUser, vehicle, "horn", 60), 3, 1,
                    new VehicleMessageSendFailCallback() {
                        @Override
                        public void execute() {
                            failed.countDown();
                        }
                    });
            for (int i = 0; i < 3; i++) {
                assertThat(mapper.readTree(in.readLine()).get("text").asText()).isEqualTo("horn");
            }
            // await returns false if the callback has not run within 5 s.
            assertThat(failed.await(5, TimeUnit.SECONDS)).isTrue();
            // The timeout is shortened so the check for a fourth send ends after 1.5 s.
            socket.setSoTimeout(1500);
            assertNothingMore(in);
        }
    }

    @Test
    public void retriesStopOnceTheMessageIsDeleted() throws Exception {
        String autoUser = "auto-" + UUID.randomUUID();
        final CountDownLatch failed = new CountDownLatch(1);
        try (Socket socket = device()) {
            BufferedReader in = reader(socket);
            String vehicle = connectVehicle(socket, in, autoUser);
            VehicleMessage message = RedisSessionTest.vehicleMessage(autoUser, vehicle, "lights", 60);
            sender.sendAndSave(message, 3, 1, new VehicleMessageSendFailCallback() {
                @Override
                public void execute() {
                    failed.countDown();
                }
            });
            assertThat(mapper.readTree(in.readLine()).get("text").asText()).isEqualTo("lights");
            // Deleting the saved message stops the remaining attempts: no second lights line
            // arrives within 2.5 s, and the fail callback never runs, so the count stays 1.
            messages.del(message.getId());
            socket.setSoTimeout(2500);
            assertNothingMore(in);
            assertThat(failed.getCount()).isEqualTo(1);
        }
    }

    /**
     * Passes only if readLine times out. Any line fails the test, and so does end of stream, as
     * "unexpected line null".
     */
    private static void assertNothingMore(BufferedReader in) throws Exception {
        try {
            String line = in.readLine();
            fail("unexpected line " + line);
        } catch (SocketTimeoutException expected) {
        }
    }
}
