package com.fenlelin.android.portfolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.test.AppRunner;
import com.fenlelin.android.util.PushServerUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AppApiStore;

/** Test support for the portfolio screens: users, portfolios made through the app API, waiting, what shows. */
final class Pf {
	private Pf() {
	}

	static AppApiStore store() {
		return AppRunner.server().store();
	}

	/** A new investor in the stand-in (not signed in on the phone). */
	static JSONObject user(int credits) throws Exception {
		// The credits go onto the returned user; signIn copies them to the phone's points.
		return store().addUser(null, "123456", null, "INVESTOR").put("credits", credits);
	}

	/** Signs the user in on the phone as the login screen leaves it. */
	static void signIn(JSONObject u) throws Exception {
		Configuration c = Configuration.getInstance(FenlelinApplication.getContext());
		c.setUserToken(u.getString("upbaatoken"));
		c.setUserId(u.getLong("userId"));
		c.setUserDisplayName(u.getString("displayName"));
		// optInt gives 0 when the user has no credits.
		c.setUserJifen(u.optInt("credits"));
	}

	/** Sends an op as the given user, the way the app's PushServerUtil does; the reply's JSON. */
	static JSONObject send(JSONObject u, String op, JSONObject p1) throws Exception {
		// Throws when the reply is not a JSON object.
		return new JSONObject(PushServerUtil.sendRemoteCommand(op, p1.toString(), u.getString("upbaatoken"), 5000));
	}

	/** A public portfolio of the owner with the given starting cash; its id. */
	static long portfolio(JSONObject owner, String name, int cash) throws Exception {
		JSONObject r = send(owner, "MobileSavePortfolio", new JSONObject().put("name", name).put("start_cash", cash + "")
				.put("desc", "d").put("style", "稳健").put("period", "短线").put("privacy", "PUBLIC").put("unitPrice", 1.0));
		// returnCode holds a JSON string of its own, parsed again to get por_id.
		return new JSONObject(r.getString("returnCode")).getLong("por_id");
	}

	static void until(String what, Callable<Boolean> condition) {
		// Exceptions count as "not yet", so a condition may read views or JSON that are not ready;
		// the wait gives up after 15 s.
		AppRunner.runUntil(what, () -> {
			try {
				return condition.call();
			} catch (Exception e) {
				return false;
			}
		}, 15000);
	}

	/** The text of the latest toast (ToastInfo's own view or a plain toast). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() != null) {
			// Only txt_tips is looked at, unlike Steps.toast.
			TextView tips = (TextView) t.getView().findViewById(R.id.txt_tips);
			if (tips != null) {
				return String.valueOf(tips.getText());
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether a shown TextView under v contains s. */
	static boolean shows(View v, String s) {
		// Substring match, unlike the exact match in Steps.withText.
		return AppRunner.texts(v).stream().anyMatch(t -> t.contains(s));
	}

	static boolean shows(Activity a, String s) {
		return shows(a.getWindow().getDecorView(), s);
	}

	/** The screen the given one started last, opened. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent; a second call sees the next one, or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		// With no started screen the message reads "got null".
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + next);
		}
		return AppRunner.open(next);
	}
}
