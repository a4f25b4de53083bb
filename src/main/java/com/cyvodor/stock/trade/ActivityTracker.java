package com.cyvodor.stock.trade;

import android.app.Activity;

/** Which trading screen is in front (AppConfig.currentActivity while resumed). */
public class ActivityTracker {

	public static void activityResumed(Activity activity) {
		AppConfig.currentActivity = activity;
	}

	public static void activityPaused(Activity activity) {
		// Another screen may have resumed first; only the screen that set it clears it.
		if (AppConfig.currentActivity == activity)
			AppConfig.currentActivity = null;
	}
}
