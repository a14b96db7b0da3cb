package com.qualatra.opentspcore.common.config;

import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;
import com.qualatra.opentspcore.common.healthcheck.ServiceHealthCheckCommand;
import com.qualatra.opentspcore.common.healthcheck.ServiceHealthCheckHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.restart.RestartEndpoint;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class ServiceUpdateConfigsHandler extends AbstractCommandHandler<ServiceUpdateConfigsCommand, ServiceHealthCheckCommand.Result> {

    @Autowired
    private RestartEndpoint restartEndpoint;
    private static final Logger LOG = LoggerFactory.getLogger(ServiceUpdateConfigsHandler.class);

    public ServiceUpdateConfigsHandler() {
        super(ServiceUpdateConfigsCommand.class, ServiceHealthCheckCommand.Result.class);
    }

    /**
     * Restarts the application context, then reports health from the restarted state; the reply
     * waits until the restart call returns. The restart runs on a thread of its own, because
     * closing the context stops the web server and interrupts the thread of an HTTP request.
     */
    @Override
    public ServiceHealthCheckCommand.Result handle(ServiceUpdateConfigsCommand command) {
        LOG.info("tried to reload context");
        final ConfigurableApplicationContext[] restarted = new ConfigurableApplicationContext[1];
        Thread restart = new Thread(new Runnable() {
            @Override
            public void run() {
                restarted[0] = restartEndpoint.restart();
            }
        }, "context-restart");
        restart.setDaemon(false);
        restart.start();
        try {
            restart.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException("Interrupted while the context restarts", e);
        }
        LOG.info("context was reloaded");
        return restarted[0].getBean(ServiceHealthCheckHandler.class).getHealthInfo();
    }
}
