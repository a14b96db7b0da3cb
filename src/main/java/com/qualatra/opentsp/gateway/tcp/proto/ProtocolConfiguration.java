package com.qualatra.opentsp.gateway.tcp.proto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Configuration;

/**
 * 方便标注自定义协议的配置类的注解，相当于 {@link Configuration @Configuration}
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Configuration
public @interface ProtocolConfiguration {
}
