package com.fenlelin.android.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelin.android.db.FenlelinApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AppApiServer;

/**
 * Drives the app in a Robolectric test: the app API stand-in, a clean app state, the main looper and the app's
 * background tasks, the screens the app opens.
 */
public final class AppRunner {

	private AppRunner() {
	}

	/** The app API stand-in, started once per test JVM. */
	public static AppApiServer server() {
		return AppApiServer.start();
	}

	/**
	 * A fresh phone: the settings singletons forget the previous test's application, app-wide lists are emptied,
	 * the phone-state permission is granted and the phone has the given device id.
	 */
	public static void reset(String deviceId) {
		// Both settings classes keep their instance in a static "config"; setting it to null drops
		// the one built for the previous test's application.
		for (String cls : new String[] { "com.fenlelin.android.db.Configuration", "com.fenlelin.android.db.ConfigurationWu" }) {
			setStatic(cls, "config", null);
		}
		FenlelinApplication.chatMsgPojos.clear();
		FenlelinApplication.pushReceiver.clear();
		FenlelinApplication.intoMainActivity = false;
		Application app = RuntimeEnvironment.getApplication();
		// The device id is read under READ_PHONE_STATE, so the grant has to be in place for the id
		// set on the next line to be readable.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
	}

	/**
	 * Reaches private static fields. A missing class or field fails the test at once as
	 * IllegalStateException rather than letting it run on with stale state.
	 */
	private static void setStatic(String cls, String field, Object value) {
		try {
			Field f = Class.forName(cls).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper (where background tasks post their results) until cond holds; fails after timeoutMs. */
	public static void runUntil(String what, BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling before the check means results already posted to the main looper count on the
			// first pass. A condition that holds after the last idle still returns, even past the
			// deadline.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// The sleep gives the app's background threads real time to work. The paused main
			// looper only runs what they post when idle() is called.
			sleep(20);
		}
	}

	/** Runs the main looper for ms milliseconds. */
	public static void runFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		// Runs what was posted during the last sleep. With ms of zero or less the loop never runs,
		// and this is the only idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// With the flag restored, every later sleep throws at once, so the wait loops spin
			// without pausing until their deadline.
			Thread.currentThread().interrupt();
		}
	}

	/** Runs the app until it starts an activity of the given class; returns that intent. */
	public static Intent runUntilStarted(Class<? extends Activity> cls, long timeoutMs) {
		final Intent[] found = new Intent[1];
		runUntil(cls.getSimpleName() + " started", () -> {
			Intent i;
			// Every recorded start is drained on each pass. Intents for other classes are lost for
			// good, and if the class was started twice the last intent wins.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		}, timeoutMs);
		return found[0];
	}

	/** Opens the screen the intent names (created, started, resumed, visible). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the screen through create, start and resume. visible() attaches its
			// window so its views can be measured and shown.
			return Robolectric.buildActivity(cls, intent).setup().visible().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates and starts the services the app asked to start so far (Robolectric only records startService). */
	public static void startServices() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
				// Every service gets flags 0 and start id 1. Two starts of one class create two
				// separate instances, each from its own intent.
				Robolectric.buildService(cls, i).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The texts of the shown text views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// GONE and INVISIBLE views are skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Blank texts are left out and the rest trimmed. Buttons and edit fields are
			// TextViews, so their texts count too.
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
