package com.qualatra.opentsp.common.messaging.transport.amqp.configuration;

import java.util.HashMap;
import java.util.Map;

public class CommandClassResolver {
    public static final String DEF_IMPLEMENTATION = "def";

    private final Map<String, Class> classMap;

    public CommandClassResolver() {
        // A load factor of 0.5 keeps the table sparse; 100 is rounded up to 128 slots, which hold
        // 64 ids before it resizes.
        classMap = new HashMap<>(100, 0.5f);
    }

    /**
     * Registering an existing id replaces the earlier class.
     */
    public void registerCommand(String id, Class clazz) {
        classMap.put(id, clazz);
    }


    /**
     * Returns null for an id that was never registered.
     */
    public Class resolveClass(String id) {
        return classMap.get(id);
    }
}
