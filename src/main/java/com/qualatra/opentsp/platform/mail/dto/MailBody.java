/*
 * Mail body given as a MIME type plus a character reader over its content.
 */
package com.qualatra.opentsp.platform.mail.dto;

import java.io.Reader;

import org.springframework.util.MimeType;

public interface MailBody {
	
	MimeType getMimeType();
	Reader getReader();
}
