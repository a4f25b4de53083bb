package com.fenlelin.android.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Whether this app is the one on screen. */
public class RunningTaskUtil {

	/** True when this app's process runs in the foreground. */
	public static boolean isCurAppOfHome(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null; that counts as not in front.
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.processName.equals(context.getPackageName())) {
				// Only IMPORTANCE_FOREGROUND counts, and only the first process with the package
				// name is checked.
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
