/*
 * Gives a command its routing target as MessageGroupInfo.
 */
package com.qualatra.opentsp.common.messaging;

import com.qualatra.opentsp.common.messaging.routing.MessageGroupInfo;

public interface RoutableCommand {
	MessageGroupInfo getRoute();
}
