/*
 * Formats dates as 24-hour timestamps and counts the days between two date strings.
 */
package com.prirozo.Common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {
	public static String getYMDHMS(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** 两个日期（yyyy-MM-dd 开头）相隔的天数，end 在后为正 */
	public static int stringDaysBetween(String start, String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long ms = format.parse(end).getTime() - format.parse(start).getTime();
		// Rounding absorbs 23- or 25-hour days caused by daylight saving; an end one day after the
		// start gives 1, and the reverse gives -1.
		return (int) Math.round(ms / 86400000.0);
	}
}
