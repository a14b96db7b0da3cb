package com.qualatra.opentsp.users.commands;

import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户有关指令
 */
@Inherited
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@MessageGroup("user")
public @interface UserGroup {
}
