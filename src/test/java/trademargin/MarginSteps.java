package trademargin;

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
import norvevia.exch.ui.MT_FrameActivity;
import norvevia.exch.ui.MT_OrderSendSAActiv;
import norvevia.exch.ui.MT_SecMarginTrading;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.exch.ui.TraderSelectActiv;
import norvevia.util.DialogTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.TradeServer;
import tradingscreens.ActivityGroups;

/** The trading module from its start to its login screen, and the margin tab's login. */
final class MarginSteps {

	static TradeServer server() throws Exception {
		TradeServer server = new TradeServer();
		// The phone number matches the Mdn in the module's start parameters.
		server.addUser("13900000000", "xct123");
		TradeServer.Account normal = server.addAccount("880001", "111111", 100000);
		server.addPosition(normal, "600000", 1000, 9.50);
		// The credit account's numbers feed MarginTest: 50000 funds, 200000 credit, and a 10000
		// financing debt on 600000.
		TradeServer.Account credit = server.addMarginAccount("990001", "222222", 50000, 200000);
		server.addPosition(credit, "600519", 100, 1400.00);
		server.addPosition(credit, "600000", 1000, 10.00);
		server.addFinancing(credit, "600000", 10000);
		server.start();
		return server;
	}

	static void settle() throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 15000;
		// Ends after 1 s with no queued work, or after 15 s at most even if work keeps arriving.
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				quietSince = System.currentTimeMillis();
			// idleFor also moves the clock 100 ms, so delayed posts and timeouts run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The screen from started (waiting for it), created and resumed. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		// The first try takes a screen already started, with no waiting.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Waits up to 15 s, settling between tries. Each settle can itself take up to 15 s.
		for (long end = System.currentTimeMillis() + 15000; intent == null && System.currentTimeMillis() < end;) {
			settle();
			intent = shadowOf(from).getNextStartedActivity();
		}
		// Returns null rather than failing, so callers can assert that no screen was opened.
		if (intent == null)
			return null;
		// The class comes from the intent's component, so any screen can be built without naming
		// it.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity next = Robolectric.buildActivity(cls, intent).setup().get();
		// The new screen's own start-up requests are settled before it is returned.
		settle();
		return (T) next;
	}

	static String describe(Activity activity) {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// Each non-empty text is written as " | id=text". Views without an id get an empty name.
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0)
			out.append(" | ").append(view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId())).append("=").append(((android.widget.TextView) view).getText());
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				texts(((android.view.ViewGroup) view).getChildAt(i), out);
	}

	static int id(Activity activity, String name) {
		// getIdentifier returns 0 for an unknown name.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	static View view(Activity activity, String name) {
		return activity.findViewById(id(activity, name));
	}

	static View view(View parent, String name) {
		return parent.findViewById(parent.getResources().getIdentifier(name, "id", parent.getContext().getPackageName()));
	}

	static String text(Activity activity, String name) {
		return ((android.widget.TextView) view(activity, name)).getText().toString();
	}

	/** Module start and broker choice: the login screen. */
	static TradeLoginActiv loginScreen() throws Exception {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so the name is set on the field directly.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		ActivityGroups.allow();
		// The module's start intent: the command, the action repeated as an extra, and parameters
		// carrying the user's phone number.
		Intent intent = new Intent("com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_cmd", "cmd_run_trade");
		intent.putExtra("action", "com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_param_standard", "{\"Mdn\":\"13900000000\",\"invokeType\":\"2\"}");
		FlashGridActv module = Robolectric.buildActivity(FlashGridActv.class, intent).setup().get();
		settle();
		TradeLoginActiv login = next(module);

		((View) view(login, "xct_lthj_traderName").getParent()).performClick();
		// Taken without waiting, because the picker starts during performClick.
		Intent pick = shadowOf(login).getNextStartedActivity();
		TraderSelectActiv select = Robolectric.buildActivity(TraderSelectActiv.class, pick).setup().get();
		settle();
		ExpandableListView list = (ExpandableListView) view(select, "xct_lthj_MyListView");
		// The first child of the first group. The packed position is turned into a flat list
		// position for the click.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		settle();
		// The picker's result is passed back to the login screen by hand.
		shadowOf(login).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		settle();
		return login;
	}

	/** The margin tab of the login screen, logged in with the credit account; returns what the login started. */
	static MT_SecMarginTrading marginLogin(TradeLoginActiv login, String account, String password) throws Exception {
		// Robolectric's TabHost only records the current tab: start the tab's screen as the real one does
		Intent tab = shadowOf(shadowOf(login.getTabHost()).getSpecByTag("secMarginTrading")).getContentAsIntent();
		// Started only once, so a second margin login reuses the tab's screen.
		if (login.getLocalActivityManager().getActivity("secMarginTrading") == null)
			login.getLocalActivityManager().startActivity("secMarginTrading", tab);
		((android.widget.RadioButton) view(login, "xct_lthj_radio_button1")).setChecked(true);
		settle();
		// The margin screen is reached through its static instance, set once the tab's screen
		// exists.
		MT_SecMarginTrading margin = MT_SecMarginTrading.instance;
		((EditText) view(margin, "xct_lthj_accEditText")).setText(account);
		((EditText) view(margin, "xct_lthj_userPwdET")).setText(password);
		view(margin, "xct_lthj_confirmexch").performClick();
		settle();
		return margin;
	}

	/** Start, broker, margin login: the margin frame on its home. */
	static MT_FrameActivity home() throws Exception {
		TradeLoginActiv login = loginScreen();
		marginLogin(login, "990001", "222222");
		// A successful margin login starts the margin frame from the login screen.
		return next(login);
	}

	/**
	 * Taps an order page's code box, types code on the code picker it opens and hands the picker's choice to the
	 * order screen, as the frame (its activity group) does with a child's result.
	 */
	static void chooseCode(MT_FrameActivity frame, Activity order, EditText codeBox, String code) throws Exception {
		long now = android.os.SystemClock.uptimeMillis();
		// The code box opens its picker on touch-down, which a performClick would not send.
		codeBox.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The frame, as the activity group, starts the picker, not the order screen.
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(frame).getNextStartedActivityForResult();
		MT_OrderSendSAActiv picker = Robolectric.buildActivity(MT_OrderSendSAActiv.class, pick.intent).setup().get();
		settle();
		((EditText) view(picker, "xct_lthj_stock_associate")).setText(code);
		// The picker's result goes straight to the order screen's onActivityResult, as the frame
		// would forward it.
		ReflectionHelpers.callInstanceMethod(order, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, pick.requestCode),
				ReflectionHelpers.ClassParameter.from(int.class, shadowOf(picker).getResultCode()),
				ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(picker).getResultIntent()));
		settle();
	}

	/** The home's contracts page (page numbers go round by three): its list of open contracts. */
	static android.widget.ListView contracts(MT_FrameActivity frame) throws Exception {
		Activity home = frame.getLocalActivityManager().getActivity("mt_home");
		android.support.v4.view.ViewPager pages = ReflectionHelpers.getField(home, "viewPager");
		// Moves to the contracts page of the current round of three, e.g. page 4 → 4/3*3+2 = 5,
		// page 0 → 2.
		pages.setCurrentItem(pages.getCurrentItem() / 3 * 3 + 2);
		settle();
		// The list sits inside the home's contractView field, not in the screen's own layout.
		return (android.widget.ListView) view((View) ReflectionHelpers.getField(home, "contractView"), "xct_lthj_contract_listview");
	}

	/** The frame's contracts tab, its financing (first) or short (second) tab: the screen tapping the contract at row opens. */
	static <T extends Activity> T contract(MT_FrameActivity frame, boolean shortTab, int row) throws Exception {
		view(frame, "xct_lthj_mt_frame_linearlayout_clearexch").performClick();
		settle();
		Activity contracts = frame.getLocalActivityManager().getActivity("mt_clear");
		if (shortTab) {
			// radio_button1 switches the contracts screen to its short tab.
			view(contracts, "xct_lthj_radio_button1").performClick();
			settle();
		}
		// Each tab keeps its own list, so the field name follows the tab.
		android.widget.ListView list = ReflectionHelpers.getField(contracts, shortTab ? "secondListView" : "firstListView");
		// A built row view is passed because the click handler may read from it.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		// Tapping a contract starts its screen from the frame, not from the contracts screen.
		return next(frame);
	}

	/** Places the order of a repay-by-trade screen (its code chosen) at its quote's price: submit, confirm. */
	static void order(Activity screen, String amount) throws Exception {
		((android.widget.ImageView) ((norvevia.myview.MTTitleRLayout) ReflectionHelpers.getField(screen, "titleLayout")).getRefreshIcon()).performClick();
		// The refresh icon fetches the quote, which fills the price before the amount is typed.
		settle();
		((EditText) ReflectionHelpers.getField(screen, "buyCountEdit")).setText(amount);
		((View) ReflectionHelpers.getField(screen, "submitButton")).performClick();
		settle();
		confirm(screen);
	}

	/** Types the amount on the repayment screen, repays and confirms. */
	static void repay(Activity repay, String amount) throws Exception {
		((EditText) view(repay, "xct_lthj_mt_id_cashcouponsalso_repayamt")).setText(amount);
		view(repay, "xct_lthj_mt_id_cashcouponsalso_login").performClick();
		settle();
		confirm(repay);
	}

	/** The confirm button of the screen's open DialogTool popup. */
	static void confirm(Activity activity) throws Exception {
		// The confirm button lives in the DialogTool's popup content view, not in the screen.
		View popup = ((DialogTool) ReflectionHelpers.getField(activity, "dialogTool")).getPopupWindow().getContentView();
		view(popup, "xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell").performClick();
		settle();
	}

	/** The login screen's own tab, logged in with a broker account; returns what the login started. */
	static FrameActiv login(TradeLoginActiv login, String account, String password) throws Exception {
		((EditText) view(login, "xct_lthj_accEditText")).setText(account);
		((EditText) view(login, "xct_lthj_userPwdET")).setText(password);
		view(login, "xct_lthj_confirmexch").performClick();
		settle();
		// Returns null when the login starts no screen.
		return next(login);
	}

	/** The last message dialog shown (progress dialogs left out). */
	static android.app.AlertDialog lastDialog() {
		android.app.AlertDialog last = null;
		// Shown dialogs come in order, so the last match is the newest.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog))
				last = (android.app.AlertDialog) d;
		// null when no message dialog was shown.
		return last;
	}
}
