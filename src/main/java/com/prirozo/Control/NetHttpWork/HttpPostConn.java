/*
 * Sends form-encoded POST requests off the calling thread and reports each result to a
 * StringCallbackListener. getBaseHttpPost hands off to execWithNewThread, which queues the work on
 * the ThreadUtils pool. On the pool thread, execWithParams signals loading, pairs the parameter
 * names with their values, and calls requestByHttpPost. That method blocks on the request and
 * calls onComplete with the status code and either the body or a fixed failure text.
 * requestByHttpGet is a separate blocking helper that returns the body directly.
 */
package com.prirozo.Control.NetHttpWork;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpPostConn {

	/**
	 * Each constant's string is the same as its name, and toString returns that string.
	 */
	public static enum HttpMethod {
		GET("GET"), POST("POST"), PUT("PUT"), HEAD("HEAD"), MOVE("MOVE"), COPY(
				"COPY"), DELETE("DELETE"), OPTIONS("OPTIONS"), TRACE("TRACE"), CONNECT(
				"CONNECT");
		private final String value;

		private HttpMethod(String v) {
			this.value = v;
		}

		@Override
		public String toString() {
			return this.value;
		}
	}

	public static void getBaseHttpPost(final Context context,
			final int requestCode, final String url, final String[] urlParam,
			final StringCallbackListener listener, final Object... params) {
		execWithNewThread(context, requestCode, url, urlParam, listener, params);
	}

	public static void execWithNewThread(final Context context,
			final int requestCode, final String url, final String[] urlParam,
			final StringCallbackListener listener, final Object... params) {
		// An exception that escapes execWithParams, including one thrown by the listener in its
		// error path, is only printed. The listener then gets no further callback for this
		// request.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(context, requestCode, url, urlParam,
							listener, params);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	private static void execWithParams(Context context, int requestCode,
			String url, String[] urlParam, StringCallbackListener listener,
			Object... params) {
		try {
			if (listener != null) {
				// Zero totals are passed because nothing is known about the response yet.
				listener.onLoading(0L, 0L, false);
			}
			requestByHttpPost(requestCode, getMap(urlParam, params), url,
					listener);

		} catch (Exception ex) {
			// Any exception while building or running the request is reported as state 404 with
			// body "Error", which EntityCallbackHandler treats as a failure.
			listener.onComplete(requestCode, HttpStatus.SC_NOT_FOUND, "Error");
		}
	}

	/**
	 * Pairs the i-th name with the i-th value as text, and a null value becomes "null". For
	 * example, names {"id","page"} with values (7, 2) give {id="7", page="2"}. A repeated name
	 * keeps only its last value, and a HashMap does not keep the order of the names. Null or empty
	 * names give a null map.
	 */
	private static Map<String, String> getMap(String[] urlParam,
			Object... params) {
		Map<String, String> input = null;
		if (urlParam != null && urlParam.length > 0) {
			input = new HashMap<String, String>();
			for (int i = 0; i < urlParam.length; i++) {
				input.put(urlParam[i], String.valueOf(params[i]));
			}
		}
		return input;
	}

	/**
	 * Blocks the caller. It returns the UTF-8 body only for status 200, and returns an empty
	 * string for any other status or any exception.
	 */
	public static String requestByHttpGet(String req) {
		String result = "";
		try {
			HttpGet httpPost = new HttpGet(req);

			// 发送请求，得到响应
			HttpResponse httpResp = new DefaultHttpClient().execute(httpPost);
			// 若状态码为200 ok
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				// 取出响应字符串
				result = EntityUtils.toString(httpResp.getEntity(),
						HTTP.UTF_8);
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void requestByHttpPost(int requestCode,
			Map<String, String> params, String req,
			StringCallbackListener callbackListener) throws Exception {
		HttpEntityEnclosingRequestBase httpPost;
		httpPost = new HttpPost(req);
		// 设置请求参数
		List<BasicNameValuePair> pairList = null;
		// A null map sends the POST with no form entity.
		if (params != null) {
			pairList = new ArrayList<BasicNameValuePair>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairList.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}

		if (pairList != null) {
			// 设置请求参数为post的请求参数--注意name/value名到服务器一端的数据接收变量名一定要一致
			httpPost.setEntity(new UrlEncodedFormEntity(pairList, HTTP.UTF_8));
		}
		// A new client is created for each call. A status other than 200 is passed to onComplete
		// with its real code and the fixed "请求失败" text in place of the body.
		HttpResponse httpResp = new DefaultHttpClient().execute(httpPost);
		// 若状态码为200 ok
		if (httpResp.getStatusLine().getStatusCode() == 200) {
			// 取出响应字符串
			callbackListener.onComplete(requestCode, HttpStatus.SC_OK,
					EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8));
		} else {
			callbackListener.onComplete(requestCode, httpResp.getStatusLine()
					.getStatusCode(), "请求失败");
		}
	}

}
