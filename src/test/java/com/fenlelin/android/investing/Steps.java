/*
 * Shared helpers for the investing screen tests. signIn resets the runner, adds an investor to the
 * server's store and writes that user's token and id into Configuration, so the screens act as
 * that user. It calls AppRunner.reset, so it comes first in a test, before start opens any screen.
 * toast and withText read what the screen shows.
 */
package com.fenlelin.android.investing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppApiStore;

/** Test support for this package's screen tests: a signed-in user, screens started as the app starts them. */
final class Steps {
	private Steps() {
	}

	static AppApiStore store() {
		return AppRunner.server().store();
	}

	/** A new investor account in the stand-in, signed in on the phone. */
	static JSONObject signIn() throws Exception {
		AppRunner.reset("investing-screens-phone");
		JSONObject u = store().addUser(null, "123456", null, "INVESTOR");
		Configuration c = Configuration.getInstance(FenlelinApplication.getContext());
		// The screens read the token and user id from Configuration; u is returned so a test can
		// set or check the same JSON the store keeps.
		c.setUserToken(u.getString("upbaatoken"));
		c.setUserId(u.getLong("userId"));
		return u;
	}

	static <T extends Activity> T start(Class<T> cls) {
		return AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The text of the latest toast: the app's own toast views (txt_tips, simplehud_message) or a plain toast's text. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The app's own toasts carry a custom view; if neither id holds a TextView, this falls
		// through to the plain toast text, which may be null when no toast has shown.
		if (t != null && t.getView() != null) {
			for (int id : new int[] { com.fenlelin.android.R.id.txt_tips, com.fenlelin.android.R.id.simplehud_message }) {
				View v = t.getView().findViewById(id);
				if (v instanceof TextView) {
					return String.valueOf(((TextView) v).getText());
				}
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The shown view under root whose text is s. */
	static View withText(View root, String s) {
		// The search is depth-first and pre-order, and the first match in child order wins.
		// Visibility is checked only on the matching view itself, so the children of a hidden
		// group are still searched. Null comes back when nothing matches.
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView && s.equals(String.valueOf(((TextView) root).getText()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = withText(g.getChildAt(i), s);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
