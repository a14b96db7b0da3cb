package com.qualatra.opentsp.common.messaging.routing.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 标明一个QeuryURL 的路由前缀
 * 
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Component
@Target(ElementType.TYPE)
public @interface CommandUrl {
	/**
	 * 说明其后通用的URL前缀
	 * @return url前缀
	 */
	String value() default "";
}
