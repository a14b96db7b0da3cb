/*
 * Scans each bean's methods before it is initialized. For each method carrying both DefineCache
 * and Cacheable, it registers one CacheConfig per cache name in the shared
 * GuavaConfigurableCacheManager. A registration only counts if it happens before that cache is
 * first created, since getCache reuses a cache that already exists. Both callbacks return the bean
 * unchanged.
 */
package com.qualatra.opentsp.common.cache;

import java.lang.reflect.Method;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Finds bean methods that carry both Cacheable and DefineCache and registers the DefineCache
 * settings for each cache the method names.
 */
public class DefineCacheBeanPostProcessor implements BeanPostProcessor {

    private final GuavaConfigurableCacheManager cacheManager;

    public DefineCacheBeanPostProcessor(GuavaConfigurableCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        // Unwraps an AOP proxy and any CGLIB subclass, so the annotations on the user's own class
        // are seen; doWithMethods also visits methods inherited from superclasses.
        Class<?> type = ClassUtils.getUserClass(AopUtils.getTargetClass(bean));
        ReflectionUtils.doWithMethods(type, new ReflectionUtils.MethodCallback() {
            @Override
            public void doWith(Method method) {
                DefineCache defineCache = AnnotationUtils.findAnnotation(method, DefineCache.class);
                // The merged lookup also finds Cacheable when it is used as a meta-annotation.
                Cacheable cacheable = AnnotatedElementUtils.findMergedAnnotation(method, Cacheable.class);
                if (defineCache == null || cacheable == null) {
                    return;
                }
                // A method naming caches a and b with expireAfterWrite 5000 registers two configs;
                // if two methods name the same cache, the one visited last replaces the earlier
                // config.
                for (String name : cacheable.cacheNames()) {
                    cacheManager.registerCacheConfig(CacheConfig.builder()
                            .name(name)
                            .expireAfterWrite(defineCache.expireAfterWrite())
                            .build());
                }
            }
        });
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        return bean;
    }
}
