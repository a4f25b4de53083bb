/*
 * Starts the trading module from a host intent and walks the login screen's broker, branch and
 * saved-account choices and the login itself, against a TradeServer built for each test. start
 * adds one user and account 880001 with password 111111, starts the server and resets TradeFlow.
 * TradeFlow.fresh is also called mid-test to act as a restart before startModule runs again.
 * Screens the login starts for a result are built with Robolectric from the started intent, and
 * their result is handed back with receiveResult. The order is therefore: tap, take the next
 * started intent, build, choose, return.
 */
package trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.stock.trade.AccountStore;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.TradeSession;

import lthj.exchangestock.FlashGridActv;
import norvevia.exch.ui.AccManageActiv;
import norvevia.exch.ui.AccTypeSelectActiv;
import norvevia.exch.ui.DepartSelectActiv;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.exch.ui.TraderSelectActiv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TradeServer;

/** The module's start, broker and branch choice, saved accounts; the broker login; from the host's intent against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeStartLoginTest {

	private TradeServer server;

	@Before
	public void start() throws Exception {
		// A new server for each test: one user, whose phone number the host intent sends, and one
		// account with 100000.
		server = new TradeServer();
		server.addUser("13900000000", "xct123");
		server.addAccount("880001", "111111", 100000);
		server.start();
		TradeFlow.online(org.robolectric.RuntimeEnvironment.getApplication());
		// Clears the module's saved state, so each test starts as a first run.
		TradeFlow.fresh();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** The host's part: the XCTUtil intent. */
	private TradeLoginActiv startModule() throws Exception {
		Intent intent = new Intent("com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_cmd", "cmd_run_trade");
		intent.putExtra("action", "com.lthjxct.android.appstock.stock.2nd.cps");
		// Mdn matches the user that start added.
		intent.putExtra("action_param_standard", "{\"Mdn\":\"13900000000\",\"invokeType\":\"2\"}");
		FlashGridActv module = Robolectric.buildActivity(FlashGridActv.class, intent).setup().get();
		TradeFlow.settle();
		// The module's start screen goes straight on to the login screen.
		return (TradeLoginActiv) TradeFlow.next(module);
	}

	/** Taps a shown and enabled view, as a finger does. */
	private static void tap(TradeLoginActiv login, String id) {
		View view = login.findViewById(TradeFlow.id(login, id));
		// checkedPerformClick throws unless the view is shown and enabled, so tapping a hidden or
		// disabled view fails the test.
		shadowOf(view).checkedPerformClick();
	}

	/** The broker list the login screen opened last. */
	private Intent pick;

	/**
	 * Opens the broker settings, taps the broker row, picks broker (row) in the list and brings the choice back;
	 * returns the broker list when it stays open (the broker's branch is to be chosen).
	 */
	private TraderSelectActiv chooseBroker(TradeLoginActiv login, int row) throws Exception {
		tap(login, "xct_lthj_accountSetLayout");
		tap(login, "xct_lthj_id_tradelogin_tradeinfo_tradename_llayout");
		// The intent is kept in pick, so a later result from the broker list can be handed back.
		pick = shadowOf(login).getNextStartedActivity();
		TraderSelectActiv select = Robolectric.buildActivity(TraderSelectActiv.class, pick).setup().get();
		TradeFlow.settle();
		ExpandableListView list = (ExpandableListView) select.findViewById(TradeFlow.id(select, "xct_lthj_MyListView"));
		// performItemClick takes a flat position, so child row of group 0 is converted through its
		// packed position.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, row)), 0);
		TradeFlow.settle();
		// A broker list still open has started the branch list and waits for its result.
		if (!select.isFinishing())
			return select;
		shadowOf(login).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		TradeFlow.settle();
		return null;
	}

	private static String text(Activity screen, String id) {
		return ((TextView) screen.findViewById(TradeFlow.id(screen, id))).getText().toString();
	}

	/** Types text into the field a key at a time. */
	private static void type(EditText field, String text) {
		// Each prefix is set in turn, so text watchers fire once per key as on a keyboard.
		for (int i = 1; i <= text.length(); i++)
			field.setText(text.substring(0, i));
	}

	/** Logs in with account and password (typed, then the button tapped): the trading frame opens. */
	private void logIn(TradeLoginActiv login, String account, String password) throws Exception {
		type((EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_accEditText")), account);
		type((EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_userPwdET")), password);
		tap(login, "xct_lthj_confirmexch");
		TradeFlow.settle();
		// A good login starts the trading frame.
		assertEquals(FrameActiv.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Picks branch (row) on the branch list from opened and brings the choice back to from. */
	private static void chooseBranch(Activity from, int row) throws Exception {
		// The branch list is the next intent started by from, which is either the broker list or
		// the login screen.
		Intent branchList = shadowOf(from).getNextStartedActivity();
		DepartSelectActiv depart = Robolectric.buildActivity(DepartSelectActiv.class, branchList).setup().get();
		TradeFlow.settle();
		ExpandableListView list = (ExpandableListView) depart.findViewById(TradeFlow.id(depart, "xct_lthj_MyListView"));
		// Both branch lists used here hold two groups.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// Branches are top-level groups here, not children.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(row)), 0);
		TradeFlow.settle();
		shadowOf(from).receiveResult(branchList, shadowOf(depart).getResultCode(), shadowOf(depart).getResultIntent());
		TradeFlow.settle();
	}

	@Test
	public void brokerAndBranchAreChosenByTaps() throws Exception {
		TradeLoginActiv login = startModule();
		// the login shows its own words: title and tabs, the login button, the accounts button; no back button is wired
		assertEquals("交易登录", text(login, "xct_lthj_mt_id_title_text_maintitle"));
		assertEquals("融资融券", text(login, "xct_lthj_radio_button1"));
		assertEquals("登录", text(login, "xct_lthj_confirmexch"));
		assertEquals("账户管理", text(login, "xct_lthj_mt_id_title_rbutton"));
		assertEquals("", text(login, "xct_lthj_mt_id_title_lbutton"));
		assertFalse(login.findViewById(TradeFlow.id(login, "xct_lthj_mt_id_title_lbutton")).isShown());
		// null means the broker list closed at once, since the first broker has no branches.
		assertNull(chooseBroker(login, 0));
		assertEquals(TradeServer.BROKER_NAME, text(login, "xct_lthj_traderName"));
		assertEquals("无需选择营业部", text(login, "xct_lthj_departName"));
		// With no branch to choose, the branch row is disabled, so a tap on it would fail.
		assertFalse(login.findViewById(TradeFlow.id(login, "xct_lthj_id_tradelogin_tradeinfo_departname_llayout")).isEnabled());

		// the second broker has branches: its choice opens the branch list, and so does the branch row then
		TraderSelectActiv brokers = chooseBroker(login, 1);
		// The branch result goes to the broker list, whose result then goes to the login through
		// pick.
		chooseBranch(brokers, 1);
		shadowOf(login).receiveResult(pick, shadowOf(brokers).getResultCode(), shadowOf(brokers).getResultIntent());
		TradeFlow.settle();
		assertEquals(TradeServer.BROKER2_NAME, text(login, "xct_lthj_traderName"));
		assertEquals(TradeServer.DEPART2_NAME, text(login, "xct_lthj_departName"));
		tap(login, "xct_lthj_accountSetLayout");
		tap(login, "xct_lthj_id_tradelogin_tradeinfo_departname_llayout");
		// The branch row is enabled now and opens the branch list from the login screen itself.
		chooseBranch(login, 0);
		assertEquals(TradeServer.DEPART_NAME, text(login, "xct_lthj_departName"));
	}

	@Test
	public void aShenzhenBAccountTypeIsRememberedAsSuch() throws Exception {
		// Entries are comma-separated with colon-separated fields; row 1 is the second entry.
		TradeSession.getInstance().accTypeListStr = "资金账户:资金:Z:12,深B账户:深B:B:12";
		AccTypeSelectActiv types = Robolectric.buildActivity(AccTypeSelectActiv.class).setup().get();
		ListView list = (ListView) types.findViewById(TradeFlow.id(types, "xct_lthj_accType_list"));
		list.performItemClick(null, 1, 1);
		// The choice is saved under s_account.
		assertEquals("s_account_sb", new PrefStore(types).getString("s_account", null));
	}

	@Test
	public void backInAnAreasBranchListClosesItsSearch() throws Exception {
		TraderSelectActiv brokers = chooseBroker(startModule(), 1);
		// Set after the broker list opened but before the branch list is built, so the branch list
		// shows its grouped form.
		TradeSession.getInstance().departGroupMode = 1;
		DepartSelectActiv depart = Robolectric.buildActivity(DepartSelectActiv.class, shadowOf(brokers).getNextStartedActivity()).setup().get();
		TradeFlow.settle();
		ExpandableListView areas = (ExpandableListView) depart.findViewById(TradeFlow.id(depart, "xct_lthj_MyListView"));
		// The first child of group 1 is an area, which opens its branch list.
		areas.performItemClick(null, areas.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		type((EditText) depart.findViewById(TradeFlow.id(depart, "xct_lthj_select_departName")), "示范");
		View guide = depart.findViewById(TradeFlow.id(depart, "xct_lthj_guide_back"));
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Back closes the search guide and shows the branch list again, instead of leaving the
		// screen.
		depart.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, guide.getVisibility());
		assertEquals(View.VISIBLE, depart.findViewById(TradeFlow.id(depart, "xct_lthj_departList")).getVisibility());
	}

	@Test
	public void typingSendsNoLoginAndAWrongPasswordIsRefused() throws Exception {
		TradeLoginActiv login = startModule();
		chooseBroker(login, 0);
		// The toast count before typing, so any toast raised by typing would show as a difference.
		int toasts = ShadowToast.shownToastCount();
		type((EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_accEditText")), "880001");
		type((EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_userPwdET")), "000000");
		TradeFlow.settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		// Typing alone starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		tap(login, "xct_lthj_confirmexch");
		TradeFlow.settle();
		// Only the login tap reaches the server, which refuses the wrong password.
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_userPwdET"))).setText("");
		logIn(login, "880001", "111111");
		// The successful login is saved first in AccountStore as broker name and account.
		assertEquals(TradeServer.BROKER_NAME + ":880001", new AccountStore(login).getAccounts().get(0).get("accText"));
	}

	@Test
	public void savedAccountsAreListedAndTheLastLoginIsShownAfterARestart() throws Exception {
		// A second account, so two different logins can be saved.
		server.addAccount("880002", "222222", 50000);
		TradeLoginActiv login = startModule();
		chooseBroker(login, 0);
		logIn(login, "880001", "111111");
		// A restart between the two logins, so each is saved by a separate run.
		TradeFlow.fresh();
		login = startModule();
		logIn(login, "880002", "222222");

		// a restart: the login screen shows the last broker and account
		TradeFlow.fresh();
		login = startModule();
		assertEquals(TradeServer.BROKER_NAME, text(login, "xct_lthj_traderName"));
		// The last login, 880002, is the account shown after the restart.
		assertEquals("880002", text(login, "xct_lthj_accEditText"));

		// 账户管理 lists both accounts; the older one is picked
		tap(login, "xct_lthj_mt_id_title_rbutton");
		Intent manage = shadowOf(login).getNextStartedActivity();
		AccManageActiv accounts = Robolectric.buildActivity(AccManageActiv.class, manage).setup().get();
		ListView list = (ListView) accounts.findViewById(TradeFlow.id(accounts, "xct_lthj_list_view"));
		// Both logins are listed; row 1 holds the older 880001, so the newer one is row 0.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(TradeServer.BROKER_NAME + ":880001", ((TextView) row.findViewById(TradeFlow.id(accounts, "xct_lthj_user_accText"))).getText().toString());
		assertEquals(TradeServer.BROKER_NAME, ((TextView) row.findViewById(TradeFlow.id(accounts, "xct_lthj_user_traderName"))).getText().toString());
		list.performItemClick(row, 1, 1);
		// The chosen account comes back to the login screen through its result.
		shadowOf(login).receiveResult(manage, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
		TradeFlow.settle();
		assertEquals("880001", text(login, "xct_lthj_accEditText"));

		// the trading frame tells the account's first login, and after a restart the one before
		assertTrue(lastLogin(login, "111111").startsWith("您是首次登录"));
		TradeFlow.fresh();
		// After the next restart the frame reports the time of the login before.
		assertTrue(lastLogin(startModule(), "111111").startsWith("上次登录时间"));
	}

	/** Logs in the account shown with password: the last login the trading frame tells. */
	private static String lastLogin(TradeLoginActiv login, String password) throws Exception {
		// The account field is already filled, so only the password is typed before the login tap.
		type((EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_userPwdET")), password);
		tap(login, "xct_lthj_confirmexch");
		TradeFlow.settle();
		tradingscreens.ActivityGroups.allow();
		// Reads the login-time text from the screen that the login started.
		return text(TradeFlow.next(login), "xct_lthj_id_myassets_location_tview");
	}
}
