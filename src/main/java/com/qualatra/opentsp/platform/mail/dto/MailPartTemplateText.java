/*
 * Immutable part template that Jackson builds from the mime and encoded JSON properties.
 */
package com.qualatra.opentsp.platform.mail.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.util.MimeType;

public class MailPartTemplateText implements MailPartTemplate{
	
	private final MimeType mime;
	private final String encoded;
	
	/**
	 * Jackson passes the two named properties to this constructor; a missing property arrives as
	 * null and is stored without any check.
	 */
	@JsonCreator
	public MailPartTemplateText (
			@JsonProperty("mime") MimeType mime,
			@JsonProperty("encoded") String encoded
			) {
		super();
		this.mime = mime;
		this.encoded = encoded;
	}

	@Override
	public MimeType getMime() {
		return mime;
	}

	@Override
	public String getEncoded() {
		return encoded;
	}

}
