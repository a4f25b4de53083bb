// Plain stand-in for the QQ connect SDK: a sign-in answers as the user cancelling, unless a test set a test user.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static String testOpenId;
	private static String testAccessToken;
	private static String testNickname;
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** For tests only: later sign-ins answer as this QQ user (openId null: as the user cancelling). */
	public static void setTestUser(String openId, String accessToken, String nickname) {
		testOpenId = openId;
		testAccessToken = accessToken;
		testNickname = nickname;
	}

	/** The nickname of the test user with this openid and token, or null (QQ's user-info API, standin.ops.SdkOps). */
	public static String testUserNickname(String openId, String accessToken) {
		if (testOpenId == null || !testOpenId.equals(openId) || !testAccessToken.equals(accessToken)) return null;
		return testNickname;
	}

	/**
	 * Opens neither QQ nor a web page, unlike Tencent's; the answer comes later on the main
	 * thread.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openId = testOpenId, token = testAccessToken;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openId == null) {
					listener.onCancel();
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("openid", openId).put("access_token", token)
							.put("expires_in", 7776000));
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
		return 0;
	}
}
