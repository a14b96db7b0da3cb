/*
 * Map form of ProxiedResultQuery that reads its headers and body from the inherited map under the
 * keys "resultHeaders" and "resultBody".
 */
package com.qualatra.opentsp.common.messaging.data;

import com.qualatra.opentsp.common.messaging.ProxiedResultQuery;

import java.util.List;
import java.util.Map;

/**
 * 代理命令的 Map 形式 {@link ProxiedResultQuery}
 *
 */
public class ProxiedCommandResultData extends CommandResultData implements ProxiedResultQuery {

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, List<String>> getResultHeaders() {
		// Unchecked cast: a value that is not a Map throws ClassCastException here, while wrong
		// element types fail only when they are read.
		return (Map<String, List<String>>) get("resultHeaders");
	}

	@Override
	public String getResultBody() {
		// Narrows the interface's Object return type to String; a body of any other type throws
		// ClassCastException.
		return (String) get("resultBody");
	}

}
