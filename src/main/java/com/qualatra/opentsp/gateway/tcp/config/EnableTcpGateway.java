/*
 * Putting this annotation on a configuration class imports the whole TCP gateway setup, and
 * @Inherited passes it on to subclasses of that class.
 */
package com.qualatra.opentsp.gateway.tcp.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import({TcpGatewayAutoConfiguration.class})
public @interface EnableTcpGateway {
}
