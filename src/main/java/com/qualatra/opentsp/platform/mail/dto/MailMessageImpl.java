/*
 * A mail as a head plus a body, with setters for binding.
 */
package com.qualatra.opentsp.platform.mail.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

public class MailMessageImpl implements MailMessage {

	private MailHead head;
	private MailBody body;

	@Override
	public MailHead getHead() {
		return head;
	}

	public void setHead(MailHead head) {
		this.head = head;
	}

	/**
	 * The body is written with its class name; when the type is missing on read, a MailBodyImpl is
	 * built.
	 */
	@Override
	@JsonTypeInfo(
		      use = JsonTypeInfo.Id.CLASS,
		      defaultImpl = MailBodyImpl.class
		    )
	public MailBody getBody() {
		return body;
	}

	public void setBody(MailBody body) {
		this.body = body;
	}
}
