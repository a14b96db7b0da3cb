/*
 * A per-connection attribute store in which each Key fixes the value type that get, put and
 * computeIfAbsent return.
 */
package com.qualatra.opentspcore.common.gateway;

import com.qualatra.opentsp.common.utils.Key;

import java.util.Map;
import java.util.function.Function;

public interface ConnectionAttributes {

    <T> T get(Key<T> key);

    <T> T put(Key<T> key, T value);

    <T> T computeIfAbsent(Key<T> key, Function<Key<?>, ?> mappingFunction);

    Map<Key<?>, Object> getMap();
}
