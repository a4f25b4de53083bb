package social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.AppApiServer;

/** Drives the app's screens in the social tests: runs the main looper while the app's requests go to the stand-in. */
final class Ui {

	static AppApiServer server() {
		return AppApiServer.start();
	}

	/** Runs the main looper until the condition holds (the app's requests answer on it); fails after 10 s. */
	static void until(BooleanSupplier done) {
		// At most 1000 rounds of 10 ms sleep, about 10 s plus looper time.
		for (int i = 0; i < 1000; i++) {
			// Idling before the check lets callbacks already queued run first, so a met condition
			// returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		StringBuilder sent = new StringBuilder("timed out; the app sent:");
		// Each logged request is shown as its op (r[0]) and r[1]. A missing request is then
		// visible in the failure.
		for (String[] r : AppApiServer.get().log()) {
			sent.append("\n  ").append(r[0]).append(' ').append(r[1]);
		}
		throw new AssertionError(sent.toString());
	}

	/** Runs the main looper a little, for steps that must not happen (no request, no screen). */
	static void settle() {
		// About 0.3 s of looper time, long enough for an unwanted request or screen to show up.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Signs the user in as a login does (the app keeps the account in Configuration). */
	static void signIn(org.json.JSONObject u) {
		com.fenlelin.android.db.Configuration c = com.fenlelin.android.db.Configuration
				.getInstance(com.fenlelin.android.db.FenlelinApplication.getContext());
		// optString and optLong give "" and 0 for missing keys, so a user without an avatar signs
		// in with an empty path.
		c.setUserToken(u.optString("upbaatoken"));
		c.setUserId(u.optLong("userId"));
		c.setUserDisplayName(u.optString("displayName"));
		c.setUserAccount(u.optString("userName"));
		c.setUserCatetory(u.optString("category"));
		c.setUserAvatarPath(u.optString("avatar"));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** The next screen the app started and the test has not looked at yet (null when none). */
	static Intent started(Activity a) {
		// peek leaves the intent queued, so next() can still take it.
		return shadowOf(a).peekNextStartedActivity();
	}

	/** Waits for the next screen the app starts and takes it. */
	static Intent next(Activity a) {
		until(() -> started(a) != null);
		// get removes the intent, so a later next() waits for a newer screen.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The screen the activity starts next, created and shown. */
	static <T extends Activity> T follow(Activity from, Class<T> c) {
		Intent it = next(from);
		// Fails when the app started a different screen than the test expects.
		org.junit.Assert.assertEquals(c.getName(), it.getComponent().getClassName());
		return open(c, it);
	}

	static <T extends Activity> T open(Class<T> c, Intent it) {
		// setup() takes the activity through create, start, resume and makes it visible.
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** How many requests of this op the stand-in got. */
	static int sent(String op) {
		int n = 0;
		for (String[] r : AppApiServer.get().log()) {
			// Only r[0], the op, is compared.
			if (op.equals(r[0])) {
				n++;
			}
		}
		return n;
	}

	private Ui() {
	}
}
