/*
 * Maps request outcomes to numeric codes and user-facing Chinese messages; findWithCode turns a
 * code back into its constant with a linear scan.
 */
package com.prirozo.Control.NetHttpWork;

import org.apache.http.HttpStatus;

/**
 * 请求结果类型
 */
public enum ResultType {
	SERVER_RESPONSE_SUCCESS(HttpStatus.SC_OK, "请求成功"),
	// HttpPostConn reports every failed request (no connection included) as SC_NOT_FOUND
	NO_NETWORK(HttpStatus.SC_NOT_FOUND, "网络未连接"),
	/**
	 * -1 lies outside the range of HTTP status codes, so it cannot clash with a status the server
	 * returns.
	 */
	JSON_FORMAT_ERROR(-1, "数据解析错误");

	public final int code;
	private final String msg;

	ResultType(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public static ResultType findWithCode(int code) {
		for (ResultType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		// An unknown code yields null, so callers must check the result before calling getMsg.
		return null;
	}
}
