package com.fenlelin.android;

import android.content.Intent;

import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.update.S_SplashActivity;
import com.fenlelin.android.test.AppRunner;
import com.jalrovel.fzh.QuoteEngine;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.QuoteServer;

/**
 * Starts the app as a phone would, against the stand-ins (app API, quote server): the launcher S_SplashActivity
 * registers the phone, then the main screen opens and its quote engine loads the code table; prints what the main
 * screen shows. A Robolectric test that is also a main program.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRunner.server();
		// The quote server address has to be set before the splash screen starts, so the quote
		// engine reads it.
		System.setProperty("fenlelin.quote.server", "127.0.0.1:" + new QuoteServer().start(0));
		AppRunner.reset("start-app-phone");
		QuoteEngine.foreground();
		Robolectric.buildActivity(S_SplashActivity.class).setup().visible();
		Intent main = AppRunner.runUntilStarted(MainActivity.class, 30000);
		MainActivity screen = AppRunner.open(main);
		AppRunner.runUntil("quote code table", () -> {
			// This is called again on every poll until the code table has loaded.
			AppRunner.startServices(); // the services the app starts, as Android would create them
			return MainActivity.isFinshLoadData;
		}, 30000);
		AppRunner.runFor(3000);
		System.out.println("APP STARTED: " + screen.getClass().getSimpleName());
		for (String text : AppRunner.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}

	/**
	 * Runs the test outside a build tool. The exit code is 0 only when every test passed.
	 */
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartApp.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.out.println("StartApp: " + r.getRunCount() + " run, " + r.getFailureCount() + " failed");
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
