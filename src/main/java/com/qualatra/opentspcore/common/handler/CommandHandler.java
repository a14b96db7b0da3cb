/*
 * Turns one command type into its result type and exposes both types as Class objects.
 */
package com.qualatra.opentspcore.common.handler;

import com.qualatra.opentsp.common.messaging.Command;

public interface CommandHandler<C extends Command<?>, CR extends Command.Result> {

    CR handle(C command);

    Class<C> getCommandType();

    Class<CR> getResultType();
}
