/*
 * Mutable bean behind MailSource: a template URI plus the variables to fill it with, each stored
 * and returned as given, with no copying or checks.
 */
package com.qualatra.opentsp.platform.mail.dto;

import java.util.Map;

public class MailSourceImpl implements MailSource {

	private String templateUri;
	private Map<String, Object> variables;

	@Override
	public String getTemplateUri() {
		return templateUri;
	}

	public void setTemplateUri(String templateUri) {
		this.templateUri = templateUri;
	}

	@Override
	public Map<String, Object> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, Object> variables) {
		this.variables = variables;
	}
}
