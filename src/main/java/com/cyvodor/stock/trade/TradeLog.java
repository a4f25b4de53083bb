/*
 * Writes debug lines to the Android log under one fixed tag or under the caller's tag. Every
 * overload ends in logWithTag or error, and setting enabled to false silences all of them.
 */
package com.cyvodor.stock.trade;

import android.util.Log;

/** Debug log of the trading module: one tag, printed only while {@link #enabled}. */
public class TradeLog {

	public static boolean enabled = true;

	private static final String TAG = "lthj";

	public static void log(String msg) {
		logWithTag(TAG, msg);
	}

	public static void logWithTag(String tag, String msg) {
		// String.valueOf turns a null message into "null".
		if (enabled)
			Log.d(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		logWithTag(tag, msg);
	}

	public static void debug(String tag, String msg) {
		logWithTag(tag, msg);
	}

	public static void info(String tag, String msg) {
		logWithTag(tag, msg);
	}

	public static void debug(String msg) {
		log(msg);
	}

	public static void info(String msg) {
		log(msg);
	}

	public static void print(String msg) {
		log(msg);
	}

	public static void write(String msg) {
		log(msg);
	}

	public static void d(String tag, String msg) {
		logWithTag(tag, msg);
	}

	public static void error(String msg) {
		// Error lines always use the module's own tag, at error level.
		if (enabled)
			Log.e(TAG, String.valueOf(msg));
	}
}
