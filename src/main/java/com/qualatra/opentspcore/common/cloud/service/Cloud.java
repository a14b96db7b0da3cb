/*
 * Meta-annotation that limits an annotated class or bean method to the "cloud" Spring profile.
 */
package com.qualatra.opentspcore.common.cloud.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Profile;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Profile(Cloud.KEY)
public @interface Cloud {
    String KEY = "cloud";
}
