/*
 * Pairs a name with a Class so an attribute store can cast the value it finds under a key back to
 * the key's type. Equality and hashing use both fields, so a Key can serve as a hash map key.
 */
package com.qualatra.opentsp.common.utils;

/**
 * A typed key of an attribute map; two keys are equal when name and type are.
 */
public final class Key<T> {

    private final String name;
    private final Class<T> type;

    public Key(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Key)) return false;
        Key<?> key = (Key<?>) o;
        // Name and type are dereferenced here and in hashCode, so both must be non-null.
        return name.equals(key.name) && type.equals(key.type);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + type.hashCode();
    }

    @Override
    public String toString() {
        return "Key{" + name + ':' + type.getName() + '}';
    }
}
