/*
 * Extends the decoder settings with two class-typed keys naming what message keys and values are
 * read into; both default to Object.class, and the fail-on-unknown-properties key is kept
 * alongside them.
 */
package com.qualatra.opentspcore.common.kafka.serializers;

import java.util.Map;

import org.apache.kafka.common.config.ConfigDef;

/**
 * Settings of {@link KafkaJsonDeserializer}: the classes that keys and values are read into.
 */
public class KafkaJsonDeserializerConfig extends KafkaJsonDecoderConfig {

    public static final String JSON_KEY_TYPE = "json.key.type";
    public static final String JSON_KEY_TYPE_DOC = "Class that message keys are read into";

    public static final String JSON_VALUE_TYPE = "json.value.type";
    public static final String JSON_VALUE_TYPE_DOC = "Class that message values are read into";

    public KafkaJsonDeserializerConfig(Map<String, ?> props) {
        // Passes the widened definition up, so the inherited boolean setting is parsed from the
        // same map.
        super(config(), props);
    }

    private static ConfigDef config() {
        // Kafka's CLASS type accepts either a Class object or a class name string in the props map
        // and resolves the name to a Class.
        return baseConfig()
                .define(JSON_KEY_TYPE, ConfigDef.Type.CLASS, Object.class, ConfigDef.Importance.MEDIUM,
                        JSON_KEY_TYPE_DOC)
                .define(JSON_VALUE_TYPE, ConfigDef.Type.CLASS, Object.class, ConfigDef.Importance.MEDIUM,
                        JSON_VALUE_TYPE_DOC);
    }
}
