package com.fenlelin.android.util;

import com.fenlelin.android.BuildConfig;

/** Build-wide switches read by Logg. */
public class AppConfigs {

	public static boolean isDebug() {
		// BuildConfig.DEBUG is true only in debug builds.
		return BuildConfig.DEBUG;
	}
}
