/*
 * Base contract for every command: it names the class of its result and carries a settable request
 * UID.
 */
package com.qualatra.opentsp.common.messaging;

public interface Command<T extends Command.Result> {
	/**
	 * 命令返回值类型
	 */
	interface Result{

	}

	Class<? extends T> getResultType();

	/**
	 * 请求UID，用于数据传递
	 * @return 请求UID
	 */
	String getRequestUid();

	void setRequestUid(String requestUid);
}
