package com.qualatra.opentsp.common.utils;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random ids.
 */
public final class Uuids {

    private Uuids() {
    }

    /**
     * A random UUID from a fast, not cryptographically strong source.
     */
    public static UUID liteRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // All 128 bits are random, so the version and variant bits are random too, unlike
        // UUID.randomUUID.
        return new UUID(random.nextLong(), random.nextLong());
    }
}
