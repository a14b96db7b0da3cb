/*
 * Stores attributes under typed keys and casts each value back through the key's Class on the way
 * out.
 */
package com.qualatra.opentsp.gateway.tcp.server;

import com.qualatra.opentsp.common.utils.Key;
import com.qualatra.opentspcore.common.gateway.ConnectionAttributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Attributes of one connection in a ConcurrentHashMap, so handlers on any thread can share them.
 */
class MapConnectionAttributes implements ConnectionAttributes {

    private final Map<Key<?>, Object> map = new ConcurrentHashMap<>();

    @Override
    public <T> T get(Key<T> key) {
        // A missing key gives null, which cast passes through unchanged.
        return key.getType().cast(map.get(key));
    }

    @Override
    public <T> T put(Key<T> key, T value) {
        return key.getType().cast(map.put(key, value));
    }

    @Override
    public <T> T computeIfAbsent(Key<T> key, Function<Key<?>, ?> mappingFunction) {
        // The mapping function may return any object; its result is only checked by this cast.
        return key.getType().cast(map.computeIfAbsent(key, mappingFunction));
    }

    @Override
    public Map<Key<?>, Object> getMap() {
        // Returns the live backing map, not a copy; writes made through it bypass the key-typed
        // put.
        return map;
    }
}
