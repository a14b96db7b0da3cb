package com.qualatra.opentspcore.common.dispatching.events;

import com.qualatra.opentspcore.common.handler.CommandHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.SmartLifecycle;
import org.springframework.context.annotation.Configuration;

/**
 * Hooks the RabbitMQ exchange setup into Spring's lifecycle: on start it collects the command
 * types of the handler beans and runs EventSupport once. It skips the setup when RabbitAdmin, the
 * "command" queue or the handlers are absent. Phase Integer.MAX_VALUE makes it start after
 * lower-phase lifecycle beans and stop before them.
 */
@Configuration
public class EventsConfiguration implements SmartLifecycle {

    @Autowired(required = false)
    private RabbitAdmin rabbitAdmin;

    @Autowired(required = false)
    @Qualifier("command")
    private Queue queue;

    @Autowired(required = false)
    private List<CommandHandler<?, ?>> handlers;

    private EventSupport eventSupport() {
        // All three dependencies are optional; if any is missing, event support is left
        // unconfigured.
        if (rabbitAdmin == null || queue == null || handlers == null) {
            return null;
        }
        // A set, so handlers sharing a command type yield it once.
        Set<Class<?>> commands = new HashSet<>();
        for (CommandHandler<?, ?> handler : handlers) {
            commands.add(handler.getCommandType());
        }
        return new EventSupport(rabbitAdmin, queue, commands);
    }

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private boolean running;

    public void start() {
        final EventSupport es = eventSupport();
        if (es != null) {
            logger.info("Start event support.");
            es.start();
        } else {
            logger.info("Skip event support startup due it is unconfigured.");
        }
        // Marked running even when setup was skipped.
        running = true;
    }

    public boolean isAutoStartup() {
        return true;
    }

    /**
     * Spring waits for the callback, so it must be run to signal that stopping is complete.
     */
    public void stop(Runnable callback) {
        stop();
        callback.run();
    }

    public int getPhase() {
        return Integer.MAX_VALUE;
    }

    public void stop() {
        // Only clears the flag; exchanges and bindings already declared stay on the broker.
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
