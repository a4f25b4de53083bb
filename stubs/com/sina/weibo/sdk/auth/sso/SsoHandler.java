// Plain stand-in for the Sina Weibo SDK: a sign-in answers as the user cancelling, unless a test set a test user.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private static String testUid;
	private static String testToken;
	private static String testName;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/** For tests only: later sign-ins answer as this Weibo user (uid null: as the user cancelling). */
	public static void setTestUser(String uid, String accessToken, String name) {
		testUid = uid;
		testToken = accessToken;
		testName = name;
	}

	/** The name of the test user with this uid and token, or null (Weibo's users/show API, standin.ops.SdkOps). */
	public static String testUserName(String uid, String accessToken) {
		if (testUid == null || !testUid.equals(uid) || !testToken.equals(accessToken)) return null;
		return testName;
	}

	/**
	 * Shows no sign-in page, unlike Weibo's; the answer comes later on the main thread.
	 */
	public void authorizeWeb(final WeiboAuthListener listener) {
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
}
