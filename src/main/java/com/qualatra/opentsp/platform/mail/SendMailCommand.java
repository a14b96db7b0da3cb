/*
 * Command in the mail message group that sends one ready-built message and is answered with a
 * result that has no fields of its own.
 */
package com.qualatra.opentsp.platform.mail;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;
import com.qualatra.opentsp.platform.mail.dto.MailMessage;
import com.qualatra.opentsp.platform.mail.dto.MailMessageImpl;

import javax.validation.constraints.NotNull;

@MessageGroup("mail")
public class SendMailCommand extends AbstractSendMailCommand<SendMailCommand.Result> {
	
	/**
	 * Bean validation rejects a command whose message is missing.
	 */
	@NotNull
	private MailMessage message;
	
	public MailMessage getMessage() {
		return message;
	}

	/**
	 * When JSON is read, the concrete message class comes from a class-name type property, and
	 * MailMessageImpl is used when that property is absent.
	 */
	@JsonTypeInfo(
		      use = JsonTypeInfo.Id.CLASS,
		      defaultImpl = MailMessageImpl.class
		    )
	public void setMessage(MailMessage message) {
		this.message = message;
	}

	@Override
	public Class<? extends Result> getResultType() {
		return Result.class;
	}

	public static class Result extends CommandResult {
		
	}

}
