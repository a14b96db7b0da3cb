/*
 * Runtime annotation, inherited by subclasses, that names a message group and, if needed, an
 * exchange name and the ExchangeFactory class that builds that exchange.
 */
package com.qualatra.opentsp.common.messaging.routing.annotation;

import com.qualatra.opentsp.common.messaging.ExchangeFactories;
import com.qualatra.opentsp.common.messaging.ExchangeFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface MessageGroup {
	String value();

	String exchange() default "";

	/**
	 * Defaults to NullFactory, which builds no exchange; the exchange name itself defaults to an
	 * empty string.
	 */
	Class<? extends ExchangeFactory> exchangeFactory() default ExchangeFactories.NullFactory.class;
}
