/*
 * Describes a connection by the message classes it can carry.
 */
package com.qualatra.opentspcore.common.gateway;

import java.util.Set;

public interface ConnectionInfo {

    Set<Class<?>> getSupportedMessages();
}
