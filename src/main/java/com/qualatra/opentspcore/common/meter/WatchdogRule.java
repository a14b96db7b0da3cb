/*
 * Runtime-visible annotation for methods, fields or types, carrying a rule expression plus a
 * period, time unit, metric name and absolute flag.
 */
package com.qualatra.opentspcore.common.meter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.TYPE})
public @interface WatchdogRule {
    String expression();

    // Together with the unit default, this gives a one-minute period.
    long period() default 1L;

    TimeUnit unit() default TimeUnit.MINUTES;

    String metric() default "";

    boolean absolute() default false;
}
