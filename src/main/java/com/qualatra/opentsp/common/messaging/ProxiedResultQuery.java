/*
 * Exposes a proxied response's headers, each with a list of values, and its body.
 */
package com.qualatra.opentsp.common.messaging;

import java.util.List;
import java.util.Map;

public interface ProxiedResultQuery {
	Map<String, List<String>> getResultHeaders();

	Object getResultBody();
}
