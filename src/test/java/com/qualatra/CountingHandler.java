/*
 * Handles CountedCommand by incrementing a static counter and answering with the new count as the
 * result message, so repeated calls show whether the handler ran each time. CountedCommand is
 * cacheable, has command version 1 and belongs to the "tcp-gateway" message group.
 */
package com.qualatra;

import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.common.messaging.CacheAware;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.CommandVersion;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.stereotype.Component;

/**
 * Test handler that answers with how many times it has been called.
 */
@Component
public class CountingHandler extends AbstractCommandHandler<CountingHandler.CountedCommand, CommandResult> {

    /**
     * Static and never reset, so the count keeps growing across handler instances and tests;
     * compare against an earlier value rather than expect 1.
     */
    static final AtomicInteger CALLS = new AtomicInteger();

    @MessageGroup("tcp-gateway")
    @CommandVersion(1)
    public static class CountedCommand extends AbstractCommand<CommandResult> implements CacheAware {
        @Override
        public boolean isCacheable() {
            return true;
        }

        @Override
        public Class<? extends CommandResult> getResultType() {
            return CommandResult.class;
        }
    }

    public CountingHandler() {
        super(CountedCommand.class, CommandResult.class);
    }

    @Override
    public CommandResult handle(CountedCommand command) {
        CommandResult result = new CommandResult();
        // incrementAndGet returns the count after this call, so the first call answers "1" and the
        // second "2".
        result.setMessage(String.valueOf(CALLS.incrementAndGet()));
        return result;
    }
}
