/*
 * Command in the mail message group that applies one template to a list of sources, each giving a
 * template URI and its variables. The answer carries a list of per-mail send results. During JSON
 * reading, annotations on the getters turn the template and source interfaces into concrete
 * classes.
 */
package com.qualatra.opentsp.platform.mail;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;
import com.qualatra.opentsp.platform.mail.dto.MailSendResult;
import com.qualatra.opentsp.platform.mail.dto.MailSource;
import com.qualatra.opentsp.platform.mail.dto.MailSourceImpl;
import com.qualatra.opentsp.platform.mail.dto.MailTemplate;
import com.qualatra.opentsp.platform.mail.dto.MailTemplateImpl;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@MessageGroup("mail")
public class SendMailWithTemplateCommand extends AbstractSendMailCommand<SendMailWithTemplateCommand.Result> {
	
	@NotNull
	private MailTemplate template;
	
	/**
	 * Bean validation requires at least one source, but a null list still passes because Size
	 * treats null as valid.
	 */
	@Size(min = 1)
	private List<MailSource> sources;

	/**
	 * A template without a class-name type property is read as MailTemplateImpl.
	 */
	@JsonTypeInfo(
		      use = JsonTypeInfo.Id.CLASS,
		      defaultImpl = MailTemplateImpl.class
		    )
	public MailTemplate getTemplate() {
		return template;
	}

	public void setTemplate(MailTemplate template) {
		this.template = template;
	}

	/**
	 * On a list, the type info applies to each element, so every source without a type name is
	 * read as MailSourceImpl.
	 */
	@JsonTypeInfo(
		      use = JsonTypeInfo.Id.CLASS,
		      defaultImpl = MailSourceImpl.class
		    )
	public List<MailSource> getSources() {
		return sources;
	}

	public void setSources(List<MailSource> sources) {
		this.sources = sources;
	}



	@Override
	public Class<? extends Result> getResultType() {
		return Result.class;
	}



	/**
	 * Holds the send results and exposes them through the same interface as the queue status
	 * command, so both can be read the same way.
	 */
	public final static class Result extends CommandResult implements MailSendResults {
		
		private List<MailSendResult> results;

		@Override
		public List<MailSendResult> getResults() {
			return results;
		}
		
		public void setResults(List<MailSendResult> results) {
			this.results = results;
		}
	}

}
