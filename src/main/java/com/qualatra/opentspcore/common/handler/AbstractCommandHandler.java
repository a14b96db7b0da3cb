/*
 * Base for command handlers that stores the command and result Class objects given by the subclass
 * constructor, so getCommandType and getResultType need no overriding; subclasses still implement
 * handle.
 */
package com.qualatra.opentspcore.common.handler;

import com.qualatra.opentsp.common.messaging.Command;

public abstract class AbstractCommandHandler<C extends Command<?>, CR extends Command.Result>
    implements
    CommandHandler<C, CR> {

    private final Class<C> commandType;
    private final Class<CR> resultType;

    protected AbstractCommandHandler(Class<C> commandType, Class<CR> resultType) {
        this.commandType = commandType;
        this.resultType = resultType;
    }

    @Override
    public Class<C> getCommandType() {
        return commandType;
    }

    @Override
    public Class<CR> getResultType() {
        return resultType;
    }
}
