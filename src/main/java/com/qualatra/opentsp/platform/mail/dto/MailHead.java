/*
 * A mutable bean for the header fields of a mail. The recipient lists are stored by reference, so
 * later changes a caller makes to a list it passed in show up here.
 */
package com.qualatra.opentsp.platform.mail.dto;

import java.util.List;

/**
 * Head of a mail: sender, recipients and subject.
 */
public class MailHead {

	private String from;
	private List<String> to;
	private List<String> cc;
	private List<String> bcc;
	private String subject;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public List<String> getTo() {
		return to;
	}

	public void setTo(List<String> to) {
		this.to = to;
	}

	public List<String> getCc() {
		return cc;
	}

	public void setCc(List<String> cc) {
		this.cc = cc;
	}

	public List<String> getBcc() {
		return bcc;
	}

	public void setBcc(List<String> bcc) {
		this.bcc = bcc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public String toString() {
		// Prints every recipient list, bcc included; a null field appears as "null".
		return "MailHead{from='" + from + "', to=" + to + ", cc=" + cc + ", bcc=" + bcc + ", subject='" + subject + "'}";
	}
}
