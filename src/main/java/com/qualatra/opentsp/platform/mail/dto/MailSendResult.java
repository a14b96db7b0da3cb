package com.qualatra.opentsp.platform.mail.dto;

/**
 * What happened to one mail: its id, its status and a message (e.g. the error).
 */
public class MailSendResult {

	private String mailId;
	private MailStatus status;
	private String message;

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public MailStatus getStatus() {
		return status;
	}

	public void setStatus(MailStatus status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * A null mailId or message prints as 'null' inside the quotes.
	 */
	@Override
	public String toString() {
		return "MailSendResult{mailId='" + mailId + "', status=" + status + ", message='" + message + "'}";
	}
}
