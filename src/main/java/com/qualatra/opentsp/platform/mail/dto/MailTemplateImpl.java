/*
 * Mutable bean behind MailTemplate: the engine name, head source and body source, each stored by
 * its setter and returned unchanged by the matching getter.
 */
package com.qualatra.opentsp.platform.mail.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

public class MailTemplateImpl implements MailTemplate {

	private String templateEngine;
	private MailHead headSource;
	private MailPartTemplate bodySource;

	@Override
	public String getTemplateEngine() {
		return templateEngine;
	}

	public void setTemplateEngine(String templateEngine) {
		this.templateEngine = templateEngine;
	}

	@Override
	public MailHead getHeadSource() {
		return headSource;
	}

	public void setHeadSource(MailHead headSource) {
		this.headSource = headSource;
	}

	/**
	 * Jackson writes the body's concrete class name with it, and falls back to
	 * MailPartTemplateText when reading a body that carries no class name.
	 */
	@Override
	@JsonTypeInfo(
		      use = JsonTypeInfo.Id.CLASS,
		      defaultImpl = MailPartTemplateText.class
		    )
	public MailPartTemplate getBodySource() {
		return bodySource;
	}

	public void setBodySource(MailPartTemplate bodySource) {
		this.bodySource = bodySource;
	}
}
