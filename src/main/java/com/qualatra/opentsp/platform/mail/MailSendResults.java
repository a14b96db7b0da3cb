/*
 * Read view of per-mail send results, shared by a command and a result.
 */
package com.qualatra.opentsp.platform.mail;

import com.qualatra.opentsp.platform.mail.dto.MailSendResult;

import java.util.List;

public interface MailSendResults {
	List<MailSendResult> getResults();
}
