package com.qualatra.opentsp.common.messaging;

/**
 * A command that arrives from a Kafka topic.
 */
public interface KafkaCommand {
}
