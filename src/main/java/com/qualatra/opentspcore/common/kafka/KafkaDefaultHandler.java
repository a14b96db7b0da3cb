/*
 * Fallback consumer handler bound to topic and command id "default"; it passes KafkaCommand to the
 * base class as its type, and its handle method does nothing with any command it receives.
 */
package com.qualatra.opentspcore.common.kafka;

import com.qualatra.opentsp.common.messaging.KafkaCommand;
import com.qualatra.opentsp.common.messaging.KafkaConsumerHandler;
import com.qualatra.opentspcore.common.handler.AbstractKafkaCommandHandler;

import org.springframework.stereotype.Component;

@KafkaConsumerHandler(topic = "default", commandId = "default")
@Component
public class KafkaDefaultHandler extends AbstractKafkaCommandHandler {

    public KafkaDefaultHandler() {
        super(KafkaCommand.class);
    }

    @Override
    public void handle(KafkaCommand kafkaCommand) {

    }
}
