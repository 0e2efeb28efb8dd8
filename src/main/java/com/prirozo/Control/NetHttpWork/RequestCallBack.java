/*
 * Callback contract for a request with result type T: subclasses must handle success and failure,
 * while progress reporting does nothing by default.
 */
package com.prirozo.Control.NetHttpWork;

/**
 * 请求回调
 */
public abstract class RequestCallBack<T> {

	/**
	 * 上传或下载进度
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
