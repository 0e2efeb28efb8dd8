/*
 * Holds app-wide constants and two mutable screen sizes. getWidthAndHeight stores the display's
 * pixel size taken from an activity, and printDifference counts whole days since the ad start day.
 */
package com.prirozo.Common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 全局常量：屏幕尺寸、笔记类型、统计事件名、语音合成的应用凭据
 */
public class Constant {
	/**
	 * Both stay 0 until getWidthAndHeight has run.
	 */
	public static int displayWidth;
	public static int displayHeight;

	/** 百度语音合成的应用凭据（发布时填写） */
	public static final String appId = "";
	public static final String appKey = "";
	public static final String secretKey = "";

	/** 友盟统计事件 */
	public static final String _ZYBX = "ZYBX";
	public static final String _YXZJ = "YXZJ";
	public static final String _YXFJ = "YXFJ";
	public static final String _QWXNK = "QWXNK";
	public static final String _CTSZY = "CTSZY";

	/** 从这天起显示广告横幅和 QQ 兑换按钮 */
	private static final String ADS_START = "2018-01-01";

	/** 笔记所属的内容类型，名称随请求发给服务器 */
	public enum NotesType {
		MEDICINE, CLASSICBOOK
	}

	public static void getWidthAndHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
	}

	/** 今天距 ADS_START 的天数，之前为负 */
	public static long printDifference() {
		try {
			long start = new SimpleDateFormat("yyyy-MM-dd").parse(ADS_START).getTime();
			// Division truncates toward zero: 36 hours after the start gives 1 and 12 hours before
			// it gives 0, so the result turns negative only a full day before the start.
			return (System.currentTimeMillis() - start) / 86400000L;
		} catch (ParseException e) {
			return -1;
		}
	}
}
