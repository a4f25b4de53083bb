// Plain stand-in for the old Sina Weibo SDK: a sign-in answers as the user cancelling, unless a test set a test user.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private static String testUid;
	private static String testToken;
	private static String testScreenName;

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	/** For tests only: later sign-ins answer as this Weibo user (uid null: as the user cancelling). */
	public static void setTestUser(String uid, String accessToken, String screenName) {
		testUid = uid;
		testToken = accessToken;
		testScreenName = screenName;
	}

	/** The screen name of the test user with this uid and token, or null. */
	public static String testUserName(long uid, String accessToken) {
		if (testUid == null || !testUid.equals(String.valueOf(uid)) || !testToken.equals(accessToken)) return null;
		return testScreenName;
	}

	/** The token of the test user, or null. */
	public static String testUserToken() {
		return testUid == null ? null : testToken;
	}

	/**
	 * Starts neither the Weibo app nor a web page; the answer comes later on the main thread.
	 */
	public void authorize(final WeiboAuthListener listener, String packageName) {
		final String uid = testUid, token = testToken;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uid == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", token);
				values.putString("expires_in", "157679999");
				listener.onComplete(values);
			}
		});
	}

	/** The sign-in answered in authorize(); nothing comes back through activity results. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
