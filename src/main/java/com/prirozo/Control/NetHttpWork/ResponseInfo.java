/*
 * Holder that passes a request's typed result to RequestCallBack.onSuccess through its public
 * field.
 */
package com.prirozo.Control.NetHttpWork;

/**
 * 请求返回的结果
 */
public class ResponseInfo<T> {

	public T result;
}
