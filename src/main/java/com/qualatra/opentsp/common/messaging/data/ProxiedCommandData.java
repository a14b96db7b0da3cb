/*
 * Map form of ProxiedQuery. Each setter stores its value twice: in a field and, through the
 * inherited put, under a fixed key ("requestUid", "queryString", "headers"). Getters read only the
 * fields, so a value placed with put alone is not seen by them.
 */
package com.qualatra.opentsp.common.messaging.data;

import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.ProxiedQuery;

import java.util.Map;

/**
 * 代理命令的 Map 形式 {@link ProxiedQuery}
 *
 */
public class ProxiedCommandData extends CommandData implements ProxiedQuery<CommandResult> {

	/**
	 * These fields mirror the map entries of the same names and stay in step only when the setters
	 * below are used.
	 */
	private String requestUid;
	private String queryString;
	private Map<String,Object> headers;

    @Override
    public String getRequestUid() {
		return requestUid;
	}

    @Override
    public void setRequestUid(String requestUid) {
		put("requestUid",requestUid);
		this.requestUid = requestUid;
	}
    
    @Override
	public String getQueryString() {
		return queryString;
	}

	@Override
	public void setQueryString(String queryString) {
		this.queryString = queryString;
		this.put("queryString", queryString);
	}

    @Override
	public void setHeaders(Map<String, Object> headers) {
		this.headers = headers;
		this.put("headers", headers);
	}
    
    @Override
	public Map<String, Object> getHeaders() {
		return headers;
	}

}
