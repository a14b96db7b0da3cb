package com.qualatra.opentspcore.common.handler;

import com.qualatra.opentsp.common.messaging.KafkaCommand;

/**
 * Base of Kafka command handlers: holds the command type given at construction.
 */
public abstract class AbstractKafkaCommandHandler<C extends KafkaCommand> implements KafkaCommandHandler<C> {

    private final Class<C> commandType;

    protected AbstractKafkaCommandHandler(Class<C> commandType) {
        // Returned unchanged by getCommandType; subclasses pass their own command class literal.
        this.commandType = commandType;
    }

    @Override
    public Class<C> getCommandType() {
        return commandType;
    }
}
