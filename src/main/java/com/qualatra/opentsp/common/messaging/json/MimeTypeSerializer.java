package com.qualatra.opentsp.common.messaging.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.springframework.util.MimeType;

/**
 * Mime type serializer: writes one string such as "application/json;charset=UTF-8", the form
 * {@link MimeTypeDeserializer} reads.
 */
public class MimeTypeSerializer extends JsonSerializer<MimeType> {
    @Override
    public void serialize(final MimeType value, final JsonGenerator gen, final SerializerProvider serializers)
            throws IOException {
        // toString keeps the parameters, so the charset in the example above survives the round
        // trip.
        gen.writeString(value.toString());
    }
}
