/*
 * Lets an object report whether its result may be cached.
 */
package com.qualatra.opentsp.common.messaging;

import org.springframework.cache.annotation.Cacheable;

@Cacheable
public interface CacheAware {
	boolean isCacheable();
}
