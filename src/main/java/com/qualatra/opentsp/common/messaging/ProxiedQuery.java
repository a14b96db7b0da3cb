/*
 * A command that also carries a raw query string and a header map next to its result type.
 */
package com.qualatra.opentsp.common.messaging;

import java.util.Map;

public interface ProxiedQuery<T extends Command.Result> extends Command<T> {
	String getQueryString();

	void setQueryString(String queryString);

	void setHeaders(Map<String,Object> headers);

	Map<String, Object> getHeaders();
}
