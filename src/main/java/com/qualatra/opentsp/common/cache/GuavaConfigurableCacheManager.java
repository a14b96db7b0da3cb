package com.qualatra.opentsp.common.cache;

import com.google.common.cache.CacheBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.springframework.cache.Cache;
import org.springframework.cache.guava.GuavaCache;

/**
 * Keeps Guava caches, wrapped as Spring caches. A cache is created on first use with the config
 * registered for its name (see DefineCacheBeanPostProcessor), or with no expiry when none is.
 */
public class GuavaConfigurableCacheManager implements ConfigurableCacheManager {

    private final ConcurrentMap<String, Cache> caches = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, CacheConfig> configs = new ConcurrentHashMap<>();

    /**
     * Registers the settings a cache gets when it is created; a cache that already exists keeps
     * its settings.
     */
    public void registerCacheConfig(CacheConfig config) {
        // Replaces any config of the same name. It has no effect on a cache that is already
        // created.
        configs.put(config.getName(), config);
    }

    @Override
    public Cache getCache(String name) {
        // Fast path for caches that already exist, so no config is built for them.
        Cache cache = caches.get(name);
        if (cache != null) {
            return cache;
        }
        CacheConfig config = configs.get(name);
        // When no config is registered, the cache gets a default one with no expiry.
        return getCache(config != null ? config : CacheConfig.builder().name(name).build());
    }

    @Override
    public Cache getCache(CacheConfig config) {
        Cache cache = caches.get(config.getName());
        if (cache == null) {
            Cache created = createCache(config);
            // Two threads may build the same cache at once. putIfAbsent keeps the first one stored
            // and the other is dropped, so every caller gets the same instance.
            cache = caches.putIfAbsent(config.getName(), created);
            if (cache == null) {
                cache = created;
            }
        }
        return cache;
    }

    @Override
    public Collection<String> getCacheNames() {
        // A read-only view of the live names, so it grows as caches are created.
        return Collections.unmodifiableSet(caches.keySet());
    }

    private Cache createCache(CacheConfig config) {
        CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder();
        // At 0 or less no expiry is set, and entries stay until Guava evicts them for another
        // reason.
        if (config.getExpireAfterWrite() > 0) {
            builder.expireAfterWrite(config.getExpireAfterWrite(), TimeUnit.MILLISECONDS);
        }
        return new GuavaCache(config.getName(), builder.build());
    }
}
