// Plain stand-in for the Umeng update SDK: there is no update server here, so every check answers "no update" (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Clears the settings made before, the listener too. */
	public static void setDefault() {
		listener = null;
	}

	public static void update(Context context) {
		check(context);
	}

	public static void forceUpdate(Context context) {
		check(context);
	}

	/**
	 * Answers without asking any server, and only a set listener hears it.
	 */
	private static void check(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) return;
		final String version;
		String v;
		try {
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			v = null;
		}
		version = v;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse(false, version, null));
			}
		});
	}
}
