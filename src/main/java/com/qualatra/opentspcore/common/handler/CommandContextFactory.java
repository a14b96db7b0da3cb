/*
 * Opens a resource scoped to processing one command.
 */
package com.qualatra.opentspcore.common.handler;

import com.qualatra.opentsp.common.messaging.Command;

public interface CommandContextFactory {

    AutoCloseable open(Command<?> command);
}
