/*
 * Starts every injected TspTcpServer in list order when the Spring context starts, and stops them
 * in the same order on shutdown.
 */
package com.qualatra.opentsp.gateway.tcp.server;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.SmartLifecycle;
import org.springframework.stereotype.Component;

/**
 * Lifecycle hook that starts and stops the injected servers with the context and tracks a
 * started/stopped flag.
 */
@Component
public class ServersManager implements SmartLifecycle {

    /**
     * phase is both the running state and the SmartLifecycle phase. It is 0 before start, 5 after
     * start and 10 after stop, and isRunning is true only at 5.
     */
    private static final int STOPPED = 10;
    private static final int STARTED = 5;

    private List<TspTcpServer> servers;

    private int phase;

    @Autowired
    public ServersManager(List<TspTcpServer> servers) {
        this.servers = servers;
    }

    public boolean isAutoStartup() {
        return true;
    }

    /**
     * The callback runs only after every server has stopped. If a server's stop throws, the
     * callback is skipped and phase is left unchanged.
     */
    public void stop(Runnable callback) {
        stop();
        callback.run();
    }

    public void start() {
        for (TspTcpServer server : servers) {
            server.start();
        }
        phase = STARTED;
    }

    public void stop() {
        for (TspTcpServer server : servers) {
            server.stop();
        }
        phase = STOPPED;
    }

    public boolean isRunning() {
        return phase >= STARTED && phase < STOPPED;
    }

    public int getPhase() {
        return phase;
    }
}
