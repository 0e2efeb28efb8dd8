/*
 * Deserialization target for the server's wrapper object; only the data payload is mapped and
 * read.
 */
package com.prirozo.Control.NetHttpWork;

/**
 * 服务器返回的数据包装: {"status":..,"data":..}
 */
public class ResponseEntity<T> {

	private T data;

	public T getData() {
		return data;
	}
}
