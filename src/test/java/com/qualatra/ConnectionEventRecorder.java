package com.qualatra;

import com.qualatra.opentsp.gateway.api.ConnectionEventListener;
import com.qualatra.opentspcore.common.gateway.ConnectionEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

/**
 * Test listener that keeps every connection event the gateway raises, for tests to wait on.
 */
@Component
public class ConnectionEventRecorder implements ConnectionEventListener {

    /**
     * Unbounded, so listen never blocks or fails on capacity.
     */
    private final BlockingQueue<ConnectionEvent> events = new LinkedBlockingQueue<>();

    @Override
    public void listen(ConnectionEvent connectionEvent) {
        events.add(connectionEvent);
    }

    /**
     * The next event of the given device, waiting up to the timeout; null when none came.
     */
    public ConnectionEvent next(String device, long timeoutMillis) throws InterruptedException {
        // The deadline is fixed once. With a 1000 ms timeout and another device's event after 300
        // ms, the next poll waits about 700 ms.
        long end = System.currentTimeMillis() + timeoutMillis;
        ConnectionEvent event;
        // Events of other devices are taken off the queue and dropped. Once the deadline has
        // passed, poll gets a non-positive wait and returns at once.
        while ((event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (device.equals(event.getDevice())) {
                return event;
            }
        }
        return null;
    }
}
