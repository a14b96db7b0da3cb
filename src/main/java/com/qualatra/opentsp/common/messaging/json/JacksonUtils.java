package com.qualatra.opentsp.common.messaging.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import org.springframework.security.acls.domain.ObjectIdentityImpl;

/**
 * Builds the project's ObjectMapper.
 */
public final class JacksonUtils {

    /**
     * Only the static builder is used; this class has no instances.
     */
    private JacksonUtils() {
    }

    /**
     * A new mapper on each call, with Joda-Time and MIME type support and ACL object ids. Unknown
     * JSON properties are ignored, so a peer with a newer version of a class can still be read.
     */
    public static ObjectMapper objectMapperBuilder() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.registerModule(new JodaModule());
        objectMapper.registerModule(new OpentspJacksonModule());
        // Mix-in annotations are applied to ObjectIdentityImpl as if declared on it, leaving that
        // Spring class unchanged.
        objectMapper.addMixIn(ObjectIdentityImpl.class, ObjectIdentityMixIn.class);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return objectMapper;
    }
}
