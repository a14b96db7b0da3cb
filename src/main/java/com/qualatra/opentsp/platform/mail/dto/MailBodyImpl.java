/*
 * A mail body with a MIME type and text content as bean properties; the reader is built from the
 * content on demand.
 */
package com.qualatra.opentsp.platform.mail.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Reader;
import java.io.StringReader;

import org.springframework.util.MimeType;

/**
 * A mail body held as text; the reader reads that text.
 */
public class MailBodyImpl implements MailBody {

	private MimeType mimeType;
	private String content;

	@Override
	public MimeType getMimeType() {
		return mimeType;
	}

	public void setMimeType(MimeType mimeType) {
		this.mimeType = mimeType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Left out of JSON because it derives from content; each call returns a fresh reader at the
	 * start of the text.
	 */
	@Override
	@JsonIgnore
	public Reader getReader() {
		return new StringReader(content);
	}
}
