/*
 * Drives the trading module under Robolectric from the host's start intent, through the broker
 * choice and broker login, to the trading frame. It also gives tests helpers to read and press
 * views found by resource name. After each tap or opened screen, settle pumps the main looper
 * until background requests have answered. next turns the last intent a screen started into a
 * created, resumed activity.
 */
package tradingscreens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.time.Duration;

import lthj.exchangestock.FlashGridActv;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.exch.ui.TraderSelectActiv;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.TradeServer;

/** The trading module from its start: the host's intent, the broker chosen, the broker login, the trading frame. */
public final class TradeSteps {

	/**
	 * The user, account 880001 with password 111111, and its 1000 shares of 600000 are what frame
	 * logs in with; the caller must stop the server.
	 */
	public static TradeServer server() throws Exception {
		TradeServer server = new TradeServer();
		server.addUser("13900000000", "xct123");
		TradeServer.Account account = server.addAccount("880001", "111111", 100000);
		server.addPosition(account, "600000", 1000, 9.50);
		server.start();
		return server;
	}

	/** Runs the main looper until the requests sent in the background have answered. */
	public static void settle() throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 15000;
		// Ends once the looper has not been busy for 1 s, or after 15 s in all: if it stays busy
		// until 3 s in, the loop ends near 4 s.
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				quietSince = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/**
	 * Polls for up to 15 s, settling between polls, and returns null when from started nothing.
	 * The intent must name its component, because the class is loaded from that name.
	 */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		for (long end = System.currentTimeMillis() + 15000; intent == null && System.currentTimeMillis() < end;) {
			settle();
			intent = shadowOf(from).getNextStartedActivity();
		}
		if (intent == null)
			return null;
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity next = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return next;
	}

	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** The texts of a popup's content (its lists are not laid out: their adapters' rows). */
	public static String describePopup(View view) {
		StringBuilder out = new StringBuilder();
		// Unlike describe, this lists a TextView even when it is empty, and leaves out its id. An
		// AdapterView is read through the rows its adapter builds, not through its children.
		if (view instanceof android.widget.TextView)
			out.append(" | ").append(((android.widget.TextView) view).getText());
		if (view instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) view).getAdapter() != null)
			for (int i = 0; i < ((android.widget.AdapterView<?>) view).getAdapter().getCount(); i++)
				out.append(describePopup(((android.widget.AdapterView<?>) view).getAdapter().getView(i, null, (android.view.ViewGroup) view)));
		else if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				out.append(describePopup(((android.view.ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// Each non-empty TextView adds " | name=text"; a view with no id is named by the entry
		// name of android.R.id.text1.
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0)
			out.append(" | ").append(view.getResources().getResourceEntryName(view.getId() == View.NO_ID ? android.R.id.text1 : view.getId())).append("=").append(((android.widget.TextView) view).getText());
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				texts(((android.view.ViewGroup) view).getChildAt(i), out);
	}

	public static int id(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static View view(Activity activity, String name) {
		return activity.findViewById(id(activity, name));
	}

	/** Presses the right-hand (confirm) button of the popup the screen's DialogTool shows last, and waits. */
	public static void confirmPopup(Activity activity) throws Exception {
		norvevia.util.DialogTool tool = ReflectionHelpers.getField(activity, "dialogTool");
		// The button is looked up in the popup's content view, which is outside the activity's
		// window, with its id taken from the activity's package.
		tool.getPopupWindow().getContentView()
				.findViewById(id(activity, "xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell")).performClick();
		settle();
	}

	/** Module start, broker choice and broker login with the stand-in's account: the trading frame. */
	public static FrameActiv frame() throws Exception {
		// The module reads the network's type name, so a connected Wi-Fi network gets "WIFI" set
		// by reflection before the module starts.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		ActivityGroups.allow();
		Intent intent = new Intent("com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_cmd", "cmd_run_trade");
		intent.putExtra("action", "com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_param_standard", "{\"Mdn\":\"13900000000\",\"invokeType\":\"2\"}");
		FlashGridActv module = Robolectric.buildActivity(FlashGridActv.class, intent).setup().get();
		settle();
		TradeLoginActiv login = (TradeLoginActiv) next(module);

		((View) view(login, "xct_lthj_traderName").getParent()).performClick();
		Intent pick = shadowOf(login).getNextStartedActivity();
		TraderSelectActiv select = Robolectric.buildActivity(TraderSelectActiv.class, pick).setup().get();
		settle();
		ExpandableListView list = (ExpandableListView) view(select, "xct_lthj_MyListView");
		// Picks the first broker of the first group by turning the packed (group 0, child 0)
		// position into a flat list position.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		settle();
		// The picker was built separately, so its result is passed to the login screen by hand as
		// the answer to the pick intent.
		shadowOf(login).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		settle();

		((EditText) view(login, "xct_lthj_accEditText")).setText("880001");
		((EditText) view(login, "xct_lthj_userPwdET")).setText("111111");
		view(login, "xct_lthj_confirmexch").performClick();
		settle();
		return (FrameActiv) next(login);
	}

	/** Types digits key by key on a code picker's pad (the picker's field pad) and taps code among the matches listed. */
	public static void typeAndPick(Activity picker, String pad, String digits, String code) throws Exception {
		settle();
		android.view.ViewGroup keys = (android.view.ViewGroup) ((com.cyvodor.stock.trade.PopupHelper) ReflectionHelpers
				.getField(picker, pad)).popupWindow.getContentView();
		// Every child of the pad must be a TextView, and each one whose text equals the digit is
		// clicked: "600" clicks the 6 key and then the 0 key twice.
		for (char digit : digits.toCharArray())
			for (int i = 0; i < keys.getChildCount(); i++)
				if (String.valueOf(digit).contentEquals(((android.widget.TextView) keys.getChildAt(i)).getText()))
					keys.getChildAt(i).performClick();
		android.widget.ListView matches = (android.widget.ListView) view(picker, "xct_lthj_MyListViewL");
		// The rows are maps, and the first row whose stockNumber equals code is clicked, such as
		// 600000 after typing 600.
		for (int i = 0; i < matches.getCount(); i++)
			if (code.equals(((java.util.Map<?, ?>) matches.getItemAtPosition(i)).get("stockNumber"))) {
				matches.performItemClick(matches.getAdapter().getView(i, null, matches), i, matches.getItemIdAtPosition(i));
				return;
			}
		throw new AssertionError(code + " not listed after " + digits);
	}
}
