/*
 * Base for mail-sending commands: it adds a callback routing key to the secured command base, and
 * each subclass fixes its own result type.
 */
package com.qualatra.opentsp.platform.mail;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.Command;

public abstract class AbstractSendMailCommand<T extends Command.Result> extends AbstractSecuredCommand<T> {
	
	private String callbackRoutingKey;

	public String getCallbackRoutingKey() {
		return callbackRoutingKey;
	}

	public void setCallbackRoutingKey(String callbackRoutingKey) {
		this.callbackRoutingKey = callbackRoutingKey;
	}

}
