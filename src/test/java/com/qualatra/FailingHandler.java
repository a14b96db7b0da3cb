/*
 * Handles FailingCommand by always throwing, with the exception type chosen by the command's kind,
 * so tests can see which result code the pipeline gives each exception type. No call ever returns
 * a result.
 */
package com.qualatra;

import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import org.springframework.stereotype.Component;

/**
 * Test handler that fails with the exception its command names.
 */
@Component
public class FailingHandler extends AbstractCommandHandler<FailingHandler.FailingCommand, CommandResult> {

    public static class FailingCommand extends AbstractCommand<CommandResult> {
        /**
         * Chooses the exception: "argument", "security", or any other value, null included.
         */
        private String kind;

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        @Override
        public Class<? extends CommandResult> getResultType() {
            return CommandResult.class;
        }
    }

    public FailingHandler() {
        super(FailingCommand.class, CommandResult.class);
    }

    @Override
    public CommandResult handle(FailingCommand command) {
        // Putting the constant first keeps a null kind from throwing NullPointerException; null
        // falls through to the IllegalStateException at the end.
        if ("argument".equals(command.getKind())) {
            throw new IllegalArgumentException("bad argument");
        }
        if ("security".equals(command.getKind())) {
            throw new SecurityException("not yours");
        }
        throw new IllegalStateException("handler broke");
    }
}
