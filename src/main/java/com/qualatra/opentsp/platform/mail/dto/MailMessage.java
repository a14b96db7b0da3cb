/*
 * Ready-built mail made of a head and a body.
 */
package com.qualatra.opentsp.platform.mail.dto;

public interface MailMessage {
	
	MailHead getHead();
	MailBody getBody();
}
