package com.qualatra.opentspcore.common.validator;

import com.qualatra.opentsp.common.messaging.Command;

/**
 * Performs business-logical validation of incoming message. This validator implements chain of responsibility.
 */
public interface ChainingValidator {

    /**
     * Returns a non-null ErrorsSet only when validation fails and stopExecution is true.
     */
    ErrorsSet validateCommand(Command<? extends Command.Result> command, boolean stopExecution);

}
