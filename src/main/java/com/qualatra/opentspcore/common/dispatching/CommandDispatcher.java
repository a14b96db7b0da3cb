/*
 * Routes each command to the one handler registered for its exact runtime class, and writes
 * link-tracing log entries before and after the handler runs. The constructor builds the lookup
 * table once from the CommandHandler beans Spring injects. dispatch then looks up the handler,
 * logs, calls it and returns its result unchanged.
 */
package com.qualatra.opentspcore.common.dispatching;

import com.alibaba.fastjson.JSON;
import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.messaging.Command.Result;
import com.qualatra.opentsp.common.messaging.CommandHandlingException;
import com.qualatra.opentsp.common.messaging.linklog.RequestLinkInfo;
import com.qualatra.opentsp.common.messaging.linklog.RequestSetp;
import com.qualatra.opentspcore.common.handler.CommandHandler;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class CommandDispatcher {

    private static final Logger LOG = LoggerFactory.getLogger(CommandDispatcher.class);
    /**
     * Class objects are compared by identity, so a subclass of a registered command type finds no
     * handler. If two handlers report the same command type, the later one in the list replaces
     * the earlier.
     */
    private final Map<Class<?>, CommandHandler<? extends Command<?>, ? extends Result>> handlerByType = new IdentityHashMap<>();

    @Autowired
    public CommandDispatcher(List<CommandHandler<? extends Command<?>, ? extends Result>> handlers) {
        for (CommandHandler<? extends Command<?>, ? extends Result> handler : handlers) {
            Class<?> commandType = handler.getCommandType();
            handlerByType.put(commandType, handler);
            LOG.info("Registered {} as handler of {}",
                    handler.getClass().getSimpleName(), commandType.getSimpleName());
        }
    }

    @SuppressWarnings("unchecked")
    public <C extends Command<?>, CR extends Result> CR dispatch(C command) {
        // The cast is unchecked: the caller's expected result type is trusted to match what the
        // handler returns.
        CommandHandler<C, CR> commandHandler = (CommandHandler<C, CR>) handlerByType.get(command.getClass());
        if (commandHandler == null) {
            throw new CommandHandlingException("No handlers for " + command.getClass());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Dispatching {} to {}", command.getClass().getSimpleName(), commandHandler.getClass().getSimpleName());
        }

        // startTime only feeds the elapsed time written in the step7 entry.
        long startTime = System.currentTimeMillis();
        // Link entries are written only when the command has a non-empty request uid; step6
        // records the hand-off with -1 as its elapsed time.
        if (!StringUtils.isEmpty(command.getRequestUid())) {
            LOG.info(JSON.toJSONString(new RequestLinkInfo("", System.currentTimeMillis(), RequestSetp.step6, command, -1L,
                    command.getRequestUid(), RequestSetp.step6.getMessage())));
        }

        // An exception from the handler propagates to the caller, and the step7 entry is then not
        // written.
        CR result = commandHandler.handle(command);

        if (!StringUtils.isEmpty(command.getRequestUid())) {
            // Elapsed time is the handling duration, e.g. a start of 1000 and an end of 1250 give
            // 250.
            LOG.info(JSON.toJSONString(new RequestLinkInfo("", System.currentTimeMillis(), RequestSetp.step7, command,
                    System.currentTimeMillis() - startTime, command.getRequestUid(), RequestSetp.step7.getMessage())));
        }

        return result;
    }
}
