/*
 * Declares the one decoder setting, a boolean for rejecting JSON properties the target type lacks,
 * which defaults to false, and parses a property map against it through Kafka's AbstractConfig.
 */
package com.qualatra.opentspcore.common.kafka.serializers;

import java.util.Map;

import org.apache.kafka.common.config.AbstractConfig;
import org.apache.kafka.common.config.ConfigDef;

/**
 * Settings of the Kafka JSON decoders.
 */
public class KafkaJsonDecoderConfig extends AbstractConfig {

    public static final String FAIL_UNKNOWN_PROPERTIES = "json.fail.unknown.properties";
    public static final boolean FAIL_UNKNOWN_PROPERTIES_DEFAULT = false;
    public static final String FAIL_UNKNOWN_PROPERTIES_DOC =
            "Whether to fail on a JSON property that the target type does not have";

    public KafkaJsonDecoderConfig(Map<String, ?> props) {
        super(baseConfig(), props);
    }

    /**
     * Lets subclasses pass a ConfigDef that extends baseConfig() with their own keys.
     */
    protected KafkaJsonDecoderConfig(ConfigDef config, Map<String, ?> props) {
        super(config, props);
    }

    /**
     * Builds a new ConfigDef on each call, so a subclass can add definitions without affecting
     * another's.
     */
    protected static ConfigDef baseConfig() {
        return new ConfigDef().define(FAIL_UNKNOWN_PROPERTIES, ConfigDef.Type.BOOLEAN,
                FAIL_UNKNOWN_PROPERTIES_DEFAULT, ConfigDef.Importance.LOW, FAIL_UNKNOWN_PROPERTIES_DOC);
    }
}
