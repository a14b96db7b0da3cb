/*
 * Handles one Kafka command type without returning a result, and names the type it accepts.
 */
package com.qualatra.opentspcore.common.handler;

import com.qualatra.opentsp.common.messaging.KafkaCommand;

public interface KafkaCommandHandler<C extends KafkaCommand> {

    void handle(C command);

    Class<C> getCommandType();
}
