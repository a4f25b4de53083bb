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

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/** For tests only: later sign-ins answer as this Weibo user (null: as the user cancelling). */
	public static void setTestUser(String uid, String accessToken) {
		testUid = uid;
		testToken = accessToken;
	}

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
