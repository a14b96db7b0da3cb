/*
 * Runs commands asynchronously on the executor bean qualified "commandsExecutorService". execute
 * wraps the command and callback in a CommandTask and returns at once. Each task opens a
 * per-command context, validates the command through the chaining validator, dispatches it only if
 * validation passed, and hands the result to the callback before the context closes. Validation
 * errors and exceptions from validation or dispatch become CommandResult values rather than being
 * thrown, so the callback receives a Result in those cases too.
 */
package com.qualatra.opentspcore.common.dispatching;

import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.messaging.Command.Result;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.common.utils.Callback;
import com.qualatra.opentsp.common.utils.Closeables;
import com.qualatra.opentspcore.common.handler.CommandContextFactory;
import com.qualatra.opentspcore.common.validator.ChainingValidator;
import com.qualatra.opentspcore.common.validator.ErrorsSet;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * 命令任务执行器，用来验证并执行命令。
 *
 */
@Component
public class CommandsExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(CommandsExecutor.class);
    /**
     * Name of the Executor bean the constructor requires; another bean must be registered under
     * it.
     */
    public static final String EXECUTOR_QUALIFIER = "commandsExecutorService";

    private final ChainingValidator chainingValidator;
    private final CommandContextFactory commandContextFactory;
    private final CommandDispatcher dispatcher;
    private final Executor executor;

    @Autowired
    public CommandsExecutor(ChainingValidator chainingValidator, CommandContextFactory commandContextFactory,
                            CommandDispatcher dispatcher, @Qualifier(EXECUTOR_QUALIFIER) Executor executor) {
        this.chainingValidator = chainingValidator;
        this.commandContextFactory = commandContextFactory;
        this.dispatcher = dispatcher;
        this.executor = executor;
    }

    private AutoCloseable setupContext(final Command<?> command) {
        // When there is no factory the context is null; the wrapper still gives the task something
        // to close and delegates the close to Closeables.close.
        final AutoCloseable context = commandContextFactory == null ? null : commandContextFactory.open(command);
        return new AutoCloseable() {
            @Override
            public void close() {
                Closeables.close(context);
            }
        };
    }

    private Result executeCommand(Command<?> command) {
        try {
            // A non-null ErrorsSet means validation failed: its message, code and errors are
            // copied into the result and the command is never dispatched.
            ErrorsSet errorsSet = chainingValidator.validateCommand(command, true);
            if (errorsSet != null) {
                CommandResult commandResult = new CommandResult();
                commandResult.setMessage(errorsSet.getMessage());
                commandResult.setResultCode(errorsSet.getCode());
                commandResult.setErrors(errorsSet.getErrors());
                return commandResult;
            }
            return dispatcher.dispatch(command);
        } catch (IllegalArgumentException ex) {
            // IllegalArgumentException maps to CLIENT_ERROR, SecurityException to FORBIDDEN and
            // any other Exception to SERVER_ERROR; the specific catches must stay before the
            // general one or they would never be reached.
            return handleException(ex, ResultCode.CLIENT_ERROR);
        } catch (SecurityException ex) {
            return handleException(ex, ResultCode.FORBIDDEN);
        } catch (Exception ex) {
            return handleException(ex, ResultCode.SERVER_ERROR);
        }
    }

    private Result handleException(Exception ex, ResultCode result) {
        // The full stack trace is logged here, because the result carries only the exception
        // message, which may be null.
        LOG.error("Catch exception on command processing. ", ex);
        CommandResult commandResult = new CommandResult();
        commandResult.setMessage(ex.getMessage());
        return commandResult.fillResult(result);
    }

    /**
     * 执行当前命令，包括：
     * <base>
     * <ul>
     * <li>命令验证</li>
     * <li>命令执行</li>
     * <li>结果回调</li>
     * </ul>
     * </base>
     *
     * @param command
     * @param callback
     */
    public void execute(Command<?> command, Callback<Result> callback) {
        // Returns before validation starts; the callback later runs on an executor thread, not the
        // caller's.
        Runnable task = new CommandTask(command, callback);
        executor.execute(task);
    }

    private final class CommandTask implements Runnable {
        private final Command<?> command;
        private final Callback<Result> callback;

        public CommandTask(Command<?> command, Callback<Result> callback) {
            this.command = command;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The context is opened before validation and closed only after the callback returns,
            // so validation, dispatch and the callback all run inside it.
            try (AutoCloseable context = setupContext(command)) {
                Result result = executeCommand(command);
                callback.call(result);
            } catch (Exception ex) {
                // failures of the callback or of closing the context are ignored
            }
        }

        @Override
        public String toString() {
            return "CommandTask{" +
                    "command=" + command +
                    '}';
        }
    }
}
