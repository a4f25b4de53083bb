package com.jalrovel.fzh.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The quote engine's saved settings (server choice, code counts) in the application's preferences.
 */
public class PreferencesUtil {
	private static final String NAME = "jcl_preferences";

	private static SharedPreferences prefs() {
		// AppContext.context must be set before the first call. The file is fetched again on each
		// call.
		return AppContext.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getPreferenceIntData(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void setPreferenceIntData(String key, int value) {
		// commit writes synchronously and blocks the calling thread.
		prefs().edit().putInt(key, value).commit();
	}
}
