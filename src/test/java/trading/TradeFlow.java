package trading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Lets the trading screens run: waits for their requests, opens the screen one of them started. */
final class TradeFlow {

	/** A new start: no session left from an earlier test. */
	static void fresh() {
		// Clears the static singletons by field name; renaming "instance" or "current" breaks this
		// at run time.
		ReflectionHelpers.setStaticField(com.cyvodor.stock.trade.TradeSession.class, "instance", null);
		ReflectionHelpers.setStaticField(com.cyvodor.stock.trade.StockMerInfoLoader.class, "current", null);
	}

	/** The device is on Wi-Fi (the module reads the network's type name). */
	static void online(Context context) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The shadow leaves the type name unset, and the module reads that name rather than the
		// type constant.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	/** Runs the main looper until requests sent in the background have answered (quiet for 2.5 s). */
	static void settle() throws InterruptedException {
		// quietSince moves forward whenever the looper still has work. The loop ends after 2.5 s
		// with nothing queued, or at 15 s in any case.
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 15000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 2500) {
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				quietSince = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The sleep gives the socket threads time to post their answers onto the main looper.
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until done holds, at most 15 s (screens with a running countdown are never quiet). */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// This ends on the condition and not on quiet, because a screen with a countdown keeps the
		// looper busy.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The screen from started, opened and resumed, or null when it started none. */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		// The class comes from the started intent, and setup() takes the screen through create,
		// start and resume.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity next = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return next;
	}

	/**
	 * Follows the chain of started screens until one starts none, and returns that last screen.
	 */
	static Activity front(Activity from) throws Exception {
		Activity next;
		while ((next = next(from)) != null)
			from = next;
		return from;
	}

	/** The texts the screen shows, in view order. */
	static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden group is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	/**
	 * getIdentifier gives 0 for an unknown name, and findViewById then finds nothing.
	 */
	static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
