package com.qualatra.opentsp.common.cache;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * The program's cache manager: Guava caches whose expiry comes from DefineCache or CacheConfig.
 * It is also the CacheManager that Cacheable uses.
 */
@Configuration
public class CacheConfiguration {

    /**
     * The bean name that the Qualifier below uses to pick this manager.
     */
    public static final String DISTRIBUTED_CACHE_MANAGER = "distributedCacheManager";

    @Bean(name = DISTRIBUTED_CACHE_MANAGER)
    @Primary
    public static GuavaConfigurableCacheManager distributedCacheManager() {
        return new GuavaConfigurableCacheManager();
    }

    /**
     * Static, so the post processor is created before the other beans without this configuration.
     */
    @Bean
    public static DefineCacheBeanPostProcessor defineCacheBeanPostProcessor(
            @Qualifier(DISTRIBUTED_CACHE_MANAGER) GuavaConfigurableCacheManager cacheManager) {
        return new DefineCacheBeanPostProcessor(cacheManager);
    }
}
