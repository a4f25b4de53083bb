/*
 * Holds app configuration backed by the private base_config preferences, shared through the static
 * instance.
 */
package com.jalrovel.cfg;

import android.content.Context;
import android.content.SharedPreferences;

public final class BaseConfig {

	public static BaseConfig instance;
	private SharedPreferences preferences;

	public BaseConfig(Context context) {
		preferences = context.getSharedPreferences("base_config",
				Context.MODE_PRIVATE);
	}
}
