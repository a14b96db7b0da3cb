/*
 * Template for one mail part: its MIME type and its text as an encoded string.
 */
package com.qualatra.opentsp.platform.mail.dto;

import org.springframework.util.MimeType;

public interface MailPartTemplate {
	
	MimeType getMime();
	String getEncoded();

}
