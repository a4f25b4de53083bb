package com.fenlelin.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. A "separator" argument is put between year, month and day ("-" gives 2015-03-09,
 * "" gives 20150309).
 */
public class DateUtil {

	private static SimpleDateFormat format(String pattern) {
		// A new format on each call, as SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	private static String datePattern(String sep) {
		return "yyyy" + sep + "MM" + sep + "dd";
	}

	/** Reads a date written with any separator (or none) and an optional time. */
	private static Date parseDate(String date) {
		// Only digits are kept, so "2015-03-09 14:05:00" and "20150309140500" read the same; fewer
		// than 8 digits throws from substring.
		String digits = date.trim().replaceAll("[^0-9]", "");
		try {
			// 14 digits carry seconds, 12 minutes, 8 only the day; digits beyond those are
			// dropped.
			if (digits.length() >= 14) {
				return format("yyyyMMddHHmmss").parse(digits.substring(0, 14));
			}
			if (digits.length() >= 12) {
				return format("yyyyMMddHHmm").parse(digits.substring(0, 12));
			}
			return format("yyyyMMdd").parse(digits.substring(0, 8));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	public static String getNowStringDate(String sep) {
		return format(datePattern(sep)).format(new Date());
	}

	public static String getNowStringDateTime(String sep) {
		return format(datePattern(sep) + " HH:mm:ss").format(new Date());
	}

	/** The same date written with another separator. */
	public static String getStringDateByStringDate(String date, String sep) {
		return format(datePattern(sep)).format(parseDate(date));
	}

	/** The day before the given date. */
	public static String getForwardStringDate(String date, String sep) {
		Calendar c = Calendar.getInstance();
		c.setTime(parseDate(date));
		c.add(Calendar.DAY_OF_MONTH, -1);
		return format(datePattern(sep)).format(c.getTime());
	}

	private static String daysBack(int field, int amount, String sep) {
		Calendar c = Calendar.getInstance();
		c.add(field, -amount);
		return format(datePattern(sep)).format(c.getTime());
	}

	public static String getLastWeekStringDate(String sep) {
		return daysBack(Calendar.DAY_OF_MONTH, 7, sep);
	}

	public static String getLastMonthStringDate(String sep) {
		// Calendar clamps to the month's end: 31 March minus one month gives the last day of
		// February.
		return daysBack(Calendar.MONTH, 1, sep);
	}

	public static String getLastQuarterStringDate(String sep) {
		return daysBack(Calendar.MONTH, 3, sep);
	}

	/** 1 January of this year. */
	public static String getYearStartString(String sep) {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) + sep + "01" + sep + "01";
	}

	/**
	 * Days since 1970-01-01 (local time). With {@code separated} the date has separators
	 * ("2015-03-09"), otherwise it is written as yyyyMMdd.
	 */
	public static long getDaysFrom1970(String date, boolean separated) {
		Date d = parseDate(date);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Zone and daylight offsets move the count to local days: 2015-03-09 00:00 at UTC+8 is
		// 16502 days and 16 hours UTC, plus 8 hours gives 16503.
		long local = d.getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		return local / (24L * 3600 * 1000);
	}

	/** Minutes from time01 to time02 (both "yyyy-MM-dd HH:mm:ss"), as a positive number. */
	public static long getTwoTimeInterval(String time01, String time02) {
		// Whole minutes, rounded down; the order of the two times does not matter.
		return Math.abs(parseDate(time02).getTime() - parseDate(time01).getTime()) / 60000;
	}

	public static boolean isToday(String time) {
		return format("yyyyMMdd").format(parseDate(time)).equals(getNowStringDate(""));
	}

	/** Milliseconds since 1970 as "yyyy-MM-dd HH:mm:ss". */
	public static String toTime(long millis) {
		return format("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** A past time told as 刚刚 / n分钟前 / n小时前 / 昨天 HH:mm / the date. */
	public static String toDescribeTime(String time) {
		if (time == null || time.length() == 0) {
			return "";
		}
		Date d;
		try {
			d = parseDate(time);
		} catch (RuntimeException e) {
			return time;
		}
		// A time in the future gives minutes below 1, and so 刚刚.
		long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		String day = format("yyyyMMdd").format(d);
		if (day.equals(getNowStringDate(""))) {
			// Same calendar day and an hour or more back: 90 minutes gives 1小时前.
			return (minutes / 60) + "小时前";
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		if (day.equals(format("yyyyMMdd").format(c.getTime()))) {
			return "昨天 " + format("HH:mm").format(d);
		}
		return format("yyyy-MM-dd").format(d);
	}
}
