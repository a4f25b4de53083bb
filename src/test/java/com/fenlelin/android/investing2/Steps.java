package com.fenlelin.android.investing2;

import android.app.Activity;
import android.content.Intent;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.AppApiStore;

/** Test support for the J22-J27 screens: a signed-in user, screens started as the app starts them. */
final class Steps {
	private Steps() {
	}

	static AppApiStore store() {
		return AppRunner.server().store();
	}

	/** A new investor account in the stand-in, signed in on the phone. */
	static JSONObject signIn() throws Exception {
		AppRunner.reset("investing2-phone");
		JSONObject u = store().addUser(null, "123456", null, "INVESTOR");
		Configuration c = Configuration.getInstance(FenlelinApplication.getContext());
		c.setUserToken(u.getString("upbaatoken"));
		c.setUserId(u.getLong("userId"));
		return u;
	}

	static <T extends Activity> T start(Class<T> cls) {
		return AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}
}
