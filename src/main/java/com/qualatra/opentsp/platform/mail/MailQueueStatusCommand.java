/*
 * Command that carries a list of per-mail send results through the shared results interface and is
 * answered with a plain command result.
 */
package com.qualatra.opentsp.platform.mail;

import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;
import com.qualatra.opentsp.platform.mail.dto.MailSendResult;

import java.util.List;

@MessageGroup("")
public class MailQueueStatusCommand extends AbstractCommand<CommandResult> implements MailSendResults{
	
	private List<MailSendResult> results;

	@Override
	public List<MailSendResult> getResults() {
		return results;
	}
	
	public void setResults(List<MailSendResult> results) {
		this.results = results;
	}

	/**
	 * The answer is a plain command result because the send results travel inside the command
	 * itself.
	 */
	@Override
	public Class<? extends CommandResult> getResultType() {
		return CommandResult.class;
	}

}
