package com.pelbelia.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts shown in lists and forms. A null date gives an empty text.
 */
public class DateTimeUtil {

	static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	/**
	 * How long ago the date was, as a short text for list rows: 刚刚, N分钟前, N小时前, N天前,
	 * then the plain date after a week.
	 */
	public static String caculate(Date date) {
		if (date == null) {
			return "";
		}
		long ago = System.currentTimeMillis() - date.getTime();
		if (ago < MINUTE) {
			return "刚刚";
		}
		if (ago < HOUR) {
			return ago / MINUTE + "分钟前";
		}
		if (ago < DAY) {
			return ago / HOUR + "小时前";
		}
		if (ago < 7 * DAY) {
			return ago / DAY + "天前";
		}
		return formatDate(date);
	}

	/**
	 * Time label of a chat or store message: the time of day for today, else date and time.
	 */
	public static String caculate2(Date date) {
		if (date == null) {
			return "";
		}
		Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
		then.setTime(date);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return format(date, "HH:mm");
		}
		return format(date);
	}

	public static Date currentDate() {
		return new Date();
	}

	/**
	 * Date and time, e.g. 2015-03-08 14:05.
	 */
	public static String format(Date date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * The date alone, e.g. 2015-03-08.
	 */
	public static String formatDate(Date date) {
		return format(date, "yyyy-MM-dd");
	}
}
