package com.qualatra.opentspcore.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.opentsp.common.messaging.json.JacksonUtils;

/**
 * JSON helpers with the project's ObjectMapper.
 */
public final class JsonUtils {

    /**
     * One mapper is shared by all callers; a configured Jackson ObjectMapper may be used from many
     * threads.
     */
    private static final ObjectMapper OBJECT_MAPPER = JacksonUtils.objectMapperBuilder();

    private JsonUtils() {
    }

    /**
     * The object as JSON; if it cannot be written as JSON, its toString.
     */
    public static String pojo2Json(Object obj) {
        try {
            return OBJECT_MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            // Write failures never reach the caller, and callers cannot tell this text from JSON.
            return String.valueOf(obj);
        }
    }
}
