/*
 * Runs several chaining validators in order and returns the first non-null ErrorsSet, so a later
 * validator runs only when every earlier one passed; null means all of them passed.
 */
package com.qualatra.opentspcore.common.validator;

import com.qualatra.opentsp.common.messaging.Command;

public class RootChainingValidator implements ChainingValidator{

    private final ChainingValidator[] chainingValidators;

    /**
     * The varargs array is kept as passed, so its order is the evaluation order.
     */
    public RootChainingValidator(ChainingValidator... chainingValidators) {
        this.chainingValidators = chainingValidators;
    }

    @Override
    public ErrorsSet validateCommand(Command<? extends Command.Result> command, boolean stopExecution) {
        for (int i = 0; i < chainingValidators.length; i++) {
            ChainingValidator chainingValidator = chainingValidators[i];
            ErrorsSet resultSet = chainingValidator.validateCommand(command, stopExecution);
            if (resultSet != null){
                return resultSet;
            }
        }

        return null;
    }
}
