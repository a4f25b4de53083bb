package com.jalrovel.fzh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalrovel.fzh.entity.ServerInfo;
import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.CommonService;
import com.jalrovel.fzh.service.HqCodeService;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.EGetData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.QuoteServer;

/**
 * Test support: one quote-server stand-in and one running engine for the whole test JVM (the engine keeps its state
 * in statics and its threads run on). It does the host's part: the server setting, the foreground task, creating the
 * services the app starts, and the start callbacks as the app's MainActivity takes them.
 */
public final class QuoteEngine {
	public static QuoteServer server;
	public static int port;
	public static final List<Object[]> callbacks = Collections.synchronizedList(new ArrayList<Object[]>());
	/**
	 * Guards the service creation below so it happens once per JVM, even though Robolectric gives
	 * each test a new application.
	 */
	private static boolean started;
	private static ServiceController<HqCodeService> hqCodeService;
	private static volatile boolean loaded;

	private static final UIListener host = new UIListener() {
		public void refreshUI(Object... params) {
			callbacks.add(params);
			// Every answer is recorded first. A 5566 answer with 0 in its second field triggers
			// the next request; loaded is set by a 5567 answer with 100 in its third field or a
			// 5568 answer with 0 in its second.
			short req = (Short) params[0];
			if (req == 5566 && (Integer) params[1] == 0)
				new EGetData().GetHostMoreInfo(this, (byte) 1);
			else if (req == 5567 && (Integer) params[2] == 100) {
				hqCodeService.destroy(); // the app stops the code download service once the table is in
				loaded = true;
			} else if (req == 5568 && (Integer) params[1] == 0)
				loaded = true;
		}
	};

	/** starts the stand-in and the engine once, and waits until the code table has loaded */
	public static void start() throws Exception {
		// Runs on every call, outside the once-only blocks, because Robolectric resets the
		// activity manager's task list for each test.
		foreground();
		if (server == null) {
			server = new QuoteServer();
			port = server.start(0);
			// Set before the services are created below, so they see this address.
			System.setProperty("fenlelin.quote.server", "127.0.0.1:" + port); // the app's setting for its quote server
			ServerInfo info = new ServerInfo();
			info.setHost("127.0.0.1");
			info.setPort(String.valueOf(port));
			// Added only once, under the server guard, so the list never holds the same address
			// twice.
			AppContext.serverInfos.add(info);
		}
		if (!started) {
			started = true;
			StockService.setInitActivity(host);
			HqCodeService.setUIListener(host);
			// Only create() runs. These services are never given a start command.
			Robolectric.buildService(StockService.class).create();
			Robolectric.buildService(CommonService.class).create();
		}
		// Once the table is loaded, this returns after a single idle.
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return loaded;
			}
		}, 20000);
	}

	/** the app's task is the running one (StockService only reports the connection to a foreground app) */
	public static void foreground() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app.getPackageName(), "com.fenlelin.android.activity.MainActivity");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** runs the main looper and creates the services the app starts until the condition holds */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent i;
			// Drains every recorded start but only creates HqCodeService. A later start replaces
			// the controller that host destroys.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
				if (HqCodeService.class.getName().equals(i.getComponent().getClassName()))
					hqCodeService = Robolectric.buildService(HqCodeService.class, i).create();
			if (condition.getAsBoolean())
				return;
			// The condition was already checked after this pass's idle, so a timeout means it was
			// still false at the deadline.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
