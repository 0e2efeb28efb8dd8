/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a coarse Chinese "time ago" label by subtracting it
 * from the current clock and taking the first bucket the difference fits.
 */
package com.prirozo.Common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把时间（yyyy-MM-dd HH:mm:ss）显示为“刚刚”“3分钟前”“2天前”之类；无法解析时原样返回
 */
public class RelativeDateFormat {
	private static final long MINUTE = 60000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String getFormat(String time) {
		Date date;
		try {
			// A new SimpleDateFormat is made on every call because the class is not thread-safe;
			// it parses in the device's default time zone.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return time;
		} catch (NullPointerException e) {
			// A null time makes parse throw NullPointerException, so null comes back as an empty
			// string.
			return "";
		}
		long delta = System.currentTimeMillis() - date.getTime();
		// A time in the future gives a negative delta and lands here too.
		if (delta < MINUTE)
			return "刚刚";
		if (delta < HOUR)
			return delta / MINUTE + "分钟前";
		if (delta < DAY)
			return delta / HOUR + "小时前";
		if (delta < 2 * DAY)
			return "昨天";
		if (delta < 30 * DAY)
			return delta / DAY + "天前";
		// Months are fixed 30-day blocks, so 75 days gives 75 / 30 = 2 and shows 2个月前.
		if (delta < 365 * DAY)
			return delta / (30 * DAY) + "个月前";
		return delta / (365 * DAY) + "年前";
	}
}
