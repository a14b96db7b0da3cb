/*
 * Base for commands carried over TCP, adding a command id and a reply-to value to the common
 * command fields. The command and its Result are both Serializable, so every field in a subclass
 * must be serializable too.
 */
package com.qualatra.opentsp.common.messaging;

import java.io.Serializable;

public abstract class TcpCommand<T extends TcpCommand.Result> extends AbstractCommand<TcpCommand.Result> implements Serializable {
	private String commandId;
	private String replyTo;

	public String getCommandId() {
		return this.commandId;
	}

	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	public String getReplyTo() {
		return this.replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}
	
	/**
	 * Defaults are needResponse true and disconnectAfterResponse false, so a result that sets
	 * neither keeps these values.
	 */
	public static abstract class Result implements Command.Result, Serializable {
		private boolean needResponse = true;

		private boolean disconnectAfterResponse = false;

		public boolean isNeedResponse() {
			return this.needResponse;
		}

		public void setNeedResponse(boolean needResponse) {
			this.needResponse = needResponse;
		}

		public boolean isDisconnectAfterResponse() {
			return this.disconnectAfterResponse;
		}

		public void setDisconnectAfterResponse(boolean disconnectAfterResponse) {
			this.disconnectAfterResponse = disconnectAfterResponse;
		}
	}
	
	
}
