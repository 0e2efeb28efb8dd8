/*
 * Sends debug and error messages to the Android log under the single tag "riddles".
 */
package com.prirozo.Control.ViewDefine;

import android.util.Log;

/**
 * 日志输出工具
 */
public class LogUtils {

	private static final String TAG = "riddles";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
