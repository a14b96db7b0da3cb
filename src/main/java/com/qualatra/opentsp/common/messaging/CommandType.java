/*
 * Runtime annotation that gives a command class its request type string, which subclasses inherit
 * through @Inherited.
 */
package com.qualatra.opentsp.common.messaging;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为请求命令配置请求类型
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface CommandType {

	String value();

}
