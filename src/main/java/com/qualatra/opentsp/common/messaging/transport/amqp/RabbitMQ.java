/*
 * Meta-annotation carrying @Profile("rabbitmq"), so any class or bean method marked with it is
 * registered only when that Spring profile is active.
 */
package com.qualatra.opentsp.common.messaging.transport.amqp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Profile;

/**
 * Spring profile for amqp.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Profile(RabbitMQ.KEY)
public @interface RabbitMQ {
    // Profile name used by the annotation above; activating this name enables every
    // RabbitMQ-marked bean.
    String KEY = "rabbitmq";
}
