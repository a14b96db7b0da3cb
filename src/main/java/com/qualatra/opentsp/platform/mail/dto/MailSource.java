/*
 * One template input: the template URI and the variables to fill it with.
 */
package com.qualatra.opentsp.platform.mail.dto;

import java.util.Map;

public interface MailSource {
	
	String getTemplateUri();
	
	Map<String, Object> getVariables();
	
}
