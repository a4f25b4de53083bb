package com.fenlelin.android.investing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import com.fenlelin.android.test.AppRunner;

import standin.AppApiStore;

/** Test support for the investing screens: a signed-in user, screens started as the app starts them, waiting. */
final class Drive {
	private Drive() {
	}

	static AppApiStore store() {
		return AppRunner.server().store();
	}

	/** A new investor account in the stand-in, signed in on the phone. */
	static JSONObject signIn() throws Exception {
		AppRunner.reset("investing-phone");
		JSONObject u = store().addUser(null, "123456", null, "INVESTOR");
		Configuration c = Configuration.getInstance(FenlelinApplication.getContext());
		c.setUserToken(u.getString("upbaatoken"));
		c.setUserId(u.getLong("userId"));
		return u;
	}

	/** Links and imports the broker-side account 880001 (华泰证券) for the user, chosen as the current account. */
	static JSONObject linkAccount(JSONObject user) throws Exception {
		JSONObject a = standin.ops.InvestOps.link(store(), user, 1, "880001", "123456");
		Configuration.getInstance(FenlelinApplication.getContext()).setBrokerAccountId(a.getLong("accountId"));
		return a;
	}

	/**
	 * The holdings screen of a user whose current account this phone has not listed yet: its function grid; taps
	 * the cell with the label and opens the screen it starts.
	 */
	static <T extends Activity> T fromHoldings(String label, Class<T> cls) throws Exception {
		Activity hold = start(com.fenlelin.android.activity.update.S_HoldPositionActivity.class, new Intent());
		GridView[] grid = new GridView[1];
		// The GridView sits inside grid_view. The wait also needs laid-out cells, because the
		// click below takes getChildAt(i).
		until(() -> {
			ViewGroup outer = (ViewGroup) hold.findViewById(com.fenlelin.android.R.id.grid_view);
			for (int i = 0; outer != null && i < outer.getChildCount(); i++) {
				if (outer.getChildAt(i) instanceof GridView) {
					grid[0] = (GridView) outer.getChildAt(i);
				}
			}
			return grid[0] != null && grid[0].getChildCount() > 0;
		}, 10000);
		for (int i = 0; i < grid[0].getAdapter().getCount(); i++) {
			if (label.equals(grid[0].getAdapter().getItem(i))) {
				// The child index matches the adapter position only while cells are laid out from
				// position 0. There is no break, so every cell with this label is clicked.
				grid[0].performItemClick(grid[0].getChildAt(i), i, i);
			}
		}
		return AppRunner.open(AppRunner.runUntilStarted(cls, 5000));
	}

	/** A finger put on the middle of the view, drawn 800 px down and lifted, as a user pulls a screen to refresh it. */
	static void pull(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// The down and the first move are at y, and the second move and the up are at y + 800,
			// 20 ms apart. Events go through the root view, so the coordinates are window
			// coordinates.
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, i < 2 ? y : y + 800, 0));
		}
	}

	/** Runs the main looper (and lets background tasks run) until the condition holds. */
	static void until(Callable<Boolean> condition, long millis) {
		AppRunner.runUntil("the screen", () -> {
			try {
				return condition.call();
			} catch (Exception e) {
				return false;
			}
		}, millis);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return AppRunner.open(intent.setClass(RuntimeEnvironment.getApplication(), cls));
	}

	/** The activity the given one started last (shadow's next started intent), created and resumed. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// next is checked for null before getComponent, and the message names whatever was started
		// instead.
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + next);
		}
		return AppRunner.open(next);
	}

	/** The text of the latest toast: ToastInfo's own view (txt_tips) or a plain toast's text. */
	static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		// A ToastInfo toast carries its own view holding txt_tips. Any other toast falls back to
		// its plain text.
		if (t != null && t.getView() != null) {
			TextView tips = (TextView) t.getView().findViewById(com.fenlelin.android.R.id.txt_tips);
			if (tips != null) {
				return String.valueOf(tips.getText());
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether some TextView under the view shows text containing s. */
	static boolean shows(View v, String s) {
		// isShown needs the view and all its ancestors to be visible, so text inside a hidden
		// group does not count.
		if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(s) && v.isShown()) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), s)) {
					return true;
				}
			}
		}
		return false;
	}
}
