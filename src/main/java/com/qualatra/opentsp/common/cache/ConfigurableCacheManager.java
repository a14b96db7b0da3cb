package com.qualatra.opentsp.common.cache;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

/**
 * Cache manager whose caches can be created with their own settings.
 */
public interface ConfigurableCacheManager extends CacheManager {

    /**
     * Returns the cache named by the config, creating it with the config's settings when it does
     * not exist yet.
     */
    Cache getCache(CacheConfig config);
}
