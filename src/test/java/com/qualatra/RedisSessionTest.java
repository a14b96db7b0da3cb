/*
 * Checks the Redis-backed session and vehicle-message managers from the InProcessTest context,
 * asserting both on the manager API and on the raw Redis keys through RedisTemplate. Two static
 * builders produce a complete T-source session and a "door" vehicle message with random ids. The
 * raw checks cover the TTL on each session or message key, the per-user hash of sessions keyed
 * "<user>_s", and the per-user message list keyed "<autoUser>_c". User ids get a random UUID so
 * that data left in the shared Redis by other runs cannot match.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.fail;

import com.qualatra.opentspcore.common.session.TspSession;
import com.qualatra.opentspcore.common.session.TspSessionException;
import com.qualatra.opentspcore.common.session.TspSessionManager;
import com.qualatra.opentspcore.common.tcp.VehicleMessage;
import com.qualatra.opentspcore.common.tcp.VehicleMessageManager;
import com.qualatra.opentspcore.common.utils.SourceName;
import com.qualatra.stubs.DeviceLineCommand;

import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Sessions and vehicle messages kept in Redis by the managers the README's example wires.
 */
public class RedisSessionTest extends InProcessTest {

    @Autowired
    private TspSessionManager sessions;

    @Autowired
    private VehicleMessageManager messages;

    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;

    /**
     * Builds a T-source session with vehicle server info filled in, the case createTspSession
     * accepts. The session id is a new random UUID on each call.
     */
    static TspSession vehicleSession(String userId, String vehicleId, String replyTo, String commandId) {
        TspSession session = new TspSession();
        session.setSessionId(UUID.randomUUID().toString());
        session.setUserId(userId);
        session.setSourceName(SourceName.T);
        session.setVehicleId(vehicleId);
        TspSession.VehicleServerInfo info = new TspSession.VehicleServerInfo();
        info.setReplyTo(replyTo);
        info.setCommandId(commandId);
        session.setVehicleServerInfo(info);
        session.setCreateTime(new Date());
        session.setLastAccessedTime(new Date());
        return session;
    }

    /**
     * Sets both userId and autoUserId to the same value. The type is "door", which the has()
     * lookups below rely on.
     */
    static VehicleMessage vehicleMessage(String autoUserId, String vehicleId, String text, long ttl) {
        VehicleMessage message = new VehicleMessage();
        message.setId(UUID.randomUUID().toString());
        message.setType("door");
        DeviceLineCommand.Result content = new DeviceLineCommand.Result();
        content.setText(text);
        message.setContent(content);
        message.setCreateTime(new Date());
        message.setTimeToLiveSeconds(ttl);
        message.setUserId(autoUserId);
        message.setSourceName(SourceName.T);
        message.setAutoUserId(autoUserId);
        message.setVehicleId(vehicleId);
        return message;
    }

    @Test
    public void sessionIsFoundChangedAndInvalidated() {
        String user = "user-" + UUID.randomUUID();
        TspSession session = vehicleSession(user, "v1", "queue", "connection");
        sessions.createTspSession(session);

        assertThat(sessions.getTspSession(session.getSessionId()).getUserId()).isEqualTo(user);
        // A lookup by user, source and vehicle must resolve to the same session as the lookup by
        // id, so creating a session also fills that index.
        assertThat(sessions.getTspSession(user, SourceName.T, "v1").getSessionId()).isEqualTo(session.getSessionId());
        // getExpire returns the remaining seconds on the key. A positive value means the session
        // key was stored with a TTL.
        assertThat(redisTemplate.getExpire(session.getSessionId())).isGreaterThan(0L);

        sessions.setTspSessionAttribute(session.getSessionId(), "lang", "en");
        // Each attribute change must leave a TTL on the session key, checked after both the set
        // and the remove.
        assertThat(redisTemplate.getExpire(session.getSessionId())).isGreaterThan(0L);
        assertThat(sessions.getTspSession(session.getSessionId()).getExt()).containsEntry("lang", "en");
        sessions.removeTspSessionAttribute(session.getSessionId(), "lang");
        assertThat(redisTemplate.getExpire(session.getSessionId())).isGreaterThan(0L);
        assertThat(sessions.getTspSession(session.getSessionId()).getExt()).doesNotContainKey("lang");

        sessions.invalidateTspSession(session);
        // Invalidation has to clear both paths: the lookup by id and the lookup by user and
        // vehicle.
        assertThat(sessions.getTspSession(session.getSessionId())).isNull();
        assertThat(sessions.getTspSession(user, SourceName.T, "v1")).isNull();
    }

    @Test
    public void sessionRulesRejectIncompleteOrUnknownSessions() {
        TspSession withoutServerInfo = vehicleSession("u", "v1", "queue", "connection");
        // A T session without vehicle server info must be refused with IllegalArgumentException.
        withoutServerInfo.setVehicleServerInfo(null);
        try {
            sessions.createTspSession(withoutServerInfo);
            fail("a T session needs its vehicle server info");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Setting an attribute on an id with no stored session throws TspSessionException
            // rather than creating one.
            sessions.setTspSessionAttribute("no-such-session", "a", "b");
            fail("unknown session");
        } catch (TspSessionException expected) {
        }

        String user = "user-" + UUID.randomUUID();
        TspSession expired = vehicleSession(user, "v2", "queue", "connection");
        sessions.createTspSession(expired);
        // Deleting the session key directly acts as its expiry. The lookup by user and vehicle
        // then returns null, and the "T_v2" field (source plus "_" plus vehicle id) is gone from
        // the user's "_s" hash.
        redisTemplate.delete(expired.getSessionId());
        assertThat(sessions.getTspSession(user, SourceName.T, "v2")).isNull();
        assertThat(redisTemplate.opsForHash().hasKey(user + "_s", "T_v2")).isFalse();
    }

    @Test
    public void vehicleMessagesAreStoredListedAndDeleted() {
        String autoUser = "auto-" + UUID.randomUUID();
        VehicleMessage first = vehicleMessage(autoUser, "v1", "open", 60);
        VehicleMessage second = vehicleMessage(autoUser, "v1", "close", 60);
        messages.add(first);
        messages.add(second);

        // Stored with a 60 s TTL, so the key's remaining lifetime falls between 1 and 60 seconds.
        assertThat(redisTemplate.getExpire(first.getId())).isBetween(1L, 60L);
        // getAll lists the messages in the order they were added.
        assertThat(messages.getAll(autoUser, "v1")).extracting("id").containsExactly(first.getId(), second.getId());
        // The content comes back as its concrete DeviceLineCommand.Result type, not as a generic
        // map.
        assertThat(messages.get(first.getId()).getContent()).isInstanceOf(DeviceLineCommand.Result.class);
        assertThat(messages.has(autoUser, "v1", "door")).isTrue();
        // has() matches on message type: "door" was stored, "window" never was.
        assertThat(messages.has(autoUser, "v1", "window")).isFalse();

        assertThat(messages.del(first.getId()).getId()).isEqualTo(first.getId());
        assertThat(messages.get(first.getId())).isNull();
        // Deleting the second key directly acts as its expiry. After getAll the user's "_c" list
        // is empty, so no ids of vanished messages stay in it.
        redisTemplate.delete(second.getId());
        assertThat(messages.getAll(autoUser, "v1")).isEmpty();
        assertThat(redisTemplate.opsForList().size(autoUser + "_c")).isZero();

        try {
            // A TTL of 0 seconds is refused with IllegalArgumentException.
            messages.add(vehicleMessage(autoUser, "v1", "gone at once", 0));
            fail("a vehicle message lives longer than 0 seconds");
        } catch (IllegalArgumentException expected) {
        }
    }
}
