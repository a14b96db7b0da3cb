package com.qualatra.opentsp.common.cache;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Placed beside Cacheable: the caches the method names get these settings.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DefineCache {

    /**
     * Milliseconds an entry lives after it is written.
     */
    long expireAfterWrite();
}
