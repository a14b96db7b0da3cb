/*
 * Mail delivery states, each flagged as an error or not; of the three, only UNKNOWN_FAIL is an
 * error.
 */
package com.qualatra.opentsp.platform.mail.dto;

public enum MailStatus {
	
	OK(false),
	QUEUED(false),
	UNKNOWN_FAIL(true);
	
	private final boolean error;
	
	private MailStatus(boolean error) {
		this.error = error;
	}
	
	public boolean isError() {
		return this.error;
	}
	
}
