package com.jalrovel.util;

import android.util.Log;

/**
 * Filters log calls by Android Log priority; a message prints when its level is at or above
 * logLevel.
 */
public final class Logger {
	public static int logLevel = android.util.Log.ERROR;

	/**
	 * VERBOSE is the lowest priority, so after this call every level is printed.
	 */
	public static void resetLogLevel() {
		Logger.logLevel = android.util.Log.VERBOSE;
		Logger.info("CordovaLog", "Changing log level to "
				+ Integer.toString(Logger.logLevel));
	}

	/**
	 * 调试信息
	 * 
	 * @param id
	 * @param message
	 */
	public static void debug(String id, String message) {
	    if (android.util.Log.DEBUG >= Logger.logLevel) {
			Log.d(id, message);
	    }
	}

	/**
	 * 调试异常
	 * @param id
	 * @param message
	 * @param ex
	 */
	public static void debug(String id, String message, Throwable ex) {
		if (android.util.Log.DEBUG >= Logger.logLevel) {
			Log.d(id, message, ex);
		}
	}

	/**
	 * 提示信息
	 * @param id
	 * @param message
	 */
	public static void info(String id, String message) {
		if (android.util.Log.INFO >= Logger.logLevel) {
			Log.i(id, message);
		}
	}

	/**
	 * 错误信息
	 * @param id
	 * @param message
	 */
	public static void error(String id, String message) {
		if (android.util.Log.ERROR >= Logger.logLevel) {
			Log.e(id, message);
		}
	}
}
