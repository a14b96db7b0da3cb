/*
 * Kafka deserializer that turns JSON bytes into the key or value class named in its configuration,
 * using a Jackson ObjectMapper built during configure. Kafka calls configure(props, isKey) first,
 * which wraps the props in KafkaJsonDeserializerConfig and picks the key or value type entry. The
 * protected overload then builds the mapper and applies the unknown-property setting. deserialize
 * reads each record with that mapper and type.
 */
package com.qualatra.opentspcore.common.kafka.serializers;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.apache.kafka.common.serialization.Deserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON deserializer that maps the payload to the configured key or value type.
 */
public class KafkaJsonDeserializer<T> implements Deserializer<T> {

    private final static Logger logger = LoggerFactory.getLogger(KafkaJsonDeserializer.class);

    private ObjectMapper objectMapper;
    private Class<T> type;

    public KafkaJsonDeserializer() {

    }

    @Override
    public void configure(Map<String, ?> props, boolean isKey) {
        configure(new KafkaJsonDeserializerConfig(props), isKey);
    }

    /**
     * Builds a fresh mapper on every call, so reconfiguring replaces both the mapper and the
     * target type.
     */
    protected void configure(KafkaJsonDecoderConfig config, Class<T> type) {
        objectMapper = new ObjectMapper();
        this.type =type;
        boolean failUnknownProperties = config.getBoolean(KafkaJsonDecoderConfig.FAIL_UNKNOWN_PROPERTIES);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, failUnknownProperties);
    }

    @SuppressWarnings("unchecked")
    private void configure(KafkaJsonDeserializerConfig config, boolean isKey) {
        if (isKey) {
            configure(config, (Class<T>) config.getClass(KafkaJsonDeserializerConfig.JSON_KEY_TYPE));
        } else {
            configure(config, (Class<T>) config.getClass(KafkaJsonDeserializerConfig.JSON_VALUE_TYPE));
        }
    }

    @Override
    public T deserialize(String topic, byte[] bytes) {
        // Null or zero-length payloads return null without touching the mapper.
        if (bytes == null || bytes.length == 0)
            return null;

        T data = null;
        // A parse failure is logged with its exception and null is returned, so callers cannot
        // tell bad JSON from an empty payload.
        try {
            data =  objectMapper.readValue(bytes, type);
        } catch (Exception e) {
            logger.error("KafkaJsonDeserializer Processing  json error", e);
        }

        return data;
    }

    /**
     * Lets subclasses see the type chosen during configure; it is null before configure runs.
     */
    protected Class<T> getType() {
        return type;
    }

    @Override
    public void close() {

    }
}
