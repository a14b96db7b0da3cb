/*
 * Turns a JSON string value into a Spring MimeType; OpentspJacksonModule registers it for every
 * MimeType property of a mapper that loads that module.
 */
package com.qualatra.opentsp.common.messaging.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.springframework.util.MimeType;
import org.springframework.util.MimeTypeUtils;

/**
 * Mime type deserializer.
 */
public class MimeTypeDeserializer extends JsonDeserializer<MimeType> {
    @Override
    public MimeType deserialize(final JsonParser p, final DeserializationContext ctxt) throws IOException {
        final String mimeString = p.readValueAs(String.class);
        // parseMimeType splits type, subtype and parameters, e.g. "text/plain;charset=UTF-8" gives
        // type text, subtype plain and a charset parameter, and throws InvalidMimeTypeException
        // for a malformed string.
        return MimeTypeUtils.parseMimeType(mimeString);
    }
}
