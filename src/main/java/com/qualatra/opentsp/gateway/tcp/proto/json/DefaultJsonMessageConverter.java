/*
 * Converts between JSON text and command objects through a two-way registry keyed by function and
 * version. addMapping fills both maps. convertToObject reads header.fn and header.fv to choose the
 * target class, then binds the body to it. convertFromObject looks up the object's class to build
 * the matching header. Mappings must be registered before the first conversion, and both maps are
 * shared by every call.
 */
package com.qualatra.opentsp.gateway.tcp.proto.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TreeTraversingParser;
import com.qualatra.opentsp.gateway.tcp.converter.MessageConversionException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@Deprecated
class DefaultJsonMessageConverter implements JsonMessageConverter {

    private final Map<MessageKey, Class<?>> keyToClass = new HashMap<>();
    private final Map<Class<?>, MessageKey> classToKey = new HashMap<>();
    private final ObjectMapper objectMapper;

    public DefaultJsonMessageConverter(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Registering a key or class again overwrites only its own entry. After addMapping("a","1",X)
     * then addMapping("a","1",Y), a:1 reads as Y, but X still writes as a:1.
     */
    @Override
    public void addMapping(String function, String version, Class<?> commandType) {
        MessageKey key = new MessageKey(function, version);
        keyToClass.put(key, commandType);
        classToKey.put(commandType, key);
    }

    public Class<?> getMapping(String function, String version) throws MessageConversionException {
        Class<?> clazz = keyToClass.get(new MessageKey(function, version));
        if (clazz == null) {
            throw new MessageConversionException(String.format("Unable to resolve class for  %s:%s", function, version));
        }
        return clazz;
    }

    public MessageKey getMapping(Class<?> clazz) throws MessageConversionException {
        MessageKey key = classToKey.get(clazz);
        if (key == null) {
            throw new MessageConversionException(String.format("Unable to resolve key for %s", clazz));
        }
        return key;
    }

    @Override
    public Object convertToObject(String json) throws IOException, MessageConversionException {
        JsonNode node = objectMapper.readTree(json);
        // A missing header, fn or fv reads as "", so an unmapped message fails to convert.
        JsonNode header = node.path("header");
        String fn = header.path("fn").asText();
        String fv = header.path("fv").asText();

        // Throws MessageConversionException when no class is registered for the pair, before the
        // body is read.
        Class<?> commandType = getMapping(fn, fv);
        // Binds from the tree already parsed, so the text is parsed only once; the header is not
        // passed to the command type.
        return objectMapper.readValue(new TreeTraversingParser(node.get("body")), commandType);
    }

    @Override
    public String convertFromObject(Object object) throws JsonProcessingException {
        // Lookup uses the exact runtime class, so a subclass of a registered type is not found.
        MessageKey key = getMapping(object.getClass());
        Header header = new Header(key.getFunction(), key.getVersion());
        Wrapper wrapper = new Wrapper(header, object);
        return objectMapper.writeValueAsString(wrapper);
    }
}
