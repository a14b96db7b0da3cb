/*
 * Template for a whole mail: the engine name, the head source and the body part template.
 */
package com.qualatra.opentsp.platform.mail.dto;

public interface MailTemplate {
	
	String getTemplateEngine();
	MailHead getHeadSource();
	MailPartTemplate getBodySource();
	
}
