/*
 * Drives the new-share subscription screen against a local TradeServer and checks the server's
 * account 880001 after each step. todaysShare opens the screen from the more page with the first
 * listed share chosen. subscribe types an amount, captures the confirm popup's text and confirms.
 * The draw, the lucky-number query and the assets list are then read in turn. With 100000 in funds
 * and an issue price of 10.00, two subscriptions of 5000 use all the money, and the draw gives
 * back everything except the one winning number's 1000 shares.
 */
package tradeproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.MoreManageActiv;
import norvevia.exch.ui.MyAssetsActivity;
import norvevia.exch.ui.NewSharesSubActiv;
import norvevia.exch.ui.NewSharesSubQueryActiv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.TradeServer;
import tradingscreens.TradeSteps;

/** From the trading frame's "more" page to the IPO screen: subscribe to today's new share, see it in the query. */
@RunWith(RobolectricTestRunner.class)
public class IpoTest {
	private TradeServer server;

	@Before
	public void start() throws Exception {
		server = TradeSteps.server();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** The IPO screen with today's new share chosen from its list. */
	private NewSharesSubActiv todaysShare() throws Exception {
		// Selecting row 0 fills the code field with the share's name and code. That is checked so
		// later amounts apply to the expected share.
		FrameActiv frame = TradeSteps.frame();
		TradeSteps.view(frame, "xct_lthj_moreButton").performClick();
		TradeSteps.settle();
		TradeSteps.view(MoreManageActiv.instance, "xct_lthj_NewSharesSub").performClick();
		NewSharesSubActiv ipo = (NewSharesSubActiv) TradeSteps.next(frame);
		((ListView) TradeSteps.view(ipo, "xct_lthj_MyListView")).performItemClick(null, 0, 0);
		assertEquals("示例新股 732001", ((TextView) TradeSteps.view(ipo, "xct_lthj_stkCodeEditText")).getText().toString());
		return ipo;
	}

	/** Types the amount and confirms: the confirm popup's texts. */
	private String subscribe(NewSharesSubActiv ipo, String amount) throws Exception {
		((EditText) TradeSteps.view(ipo, "xct_lthj_stkCountEditText")).setText(amount);
		TradeSteps.view(ipo, "xct_lthj_confirm").performClick();
		// The private dialogTool field is read by reflection. The popup text is taken before
		// confirmPopup runs, so the caller gets what the confirm step showed.
		norvevia.util.DialogTool tool = ReflectionHelpers.getField(ipo, "dialogTool");
		String popup = TradeSteps.describePopup(tool.getPopupWindow().getContentView());
		TradeSteps.confirmPopup(ipo);
		return popup;
	}

	@Test
	public void subscriptionsGetMatchingNumbersAndADrawnOneShowsInTheLuckyNumberQuery() throws Exception {
		NewSharesSubActiv ipo = todaysShare();
		// At most 10000 shares may be subscribed, so two subscriptions of 5000 fill it.
		assertEquals("10000", ((TextView) TradeSteps.view(ipo, "xct_lthj_stkMaxNumText")).getText().toString());
		String confirm = subscribe(ipo, "5000");
		assertTrue(confirm, confirm.contains("1 13900000000"));
		((ListView) TradeSteps.view(ipo, "xct_lthj_MyListView")).performItemClick(null, 0, 0);
		subscribe(ipo, "5000");
		TradeServer.Account account = server.accounts.get("880001");
		assertEquals(2, account.subscriptions.size());
		// 5000 + 5000 shares at 10.00 take 100000, the whole balance.
		assertEquals(0, account.funds, 0.001);

		TradeSteps.view(ipo, "xct_lthj_newShareSub_queryNumBut").performClick();
		Activity query = TradeSteps.next(ipo);
		assertTrue(query instanceof NewSharesSubQueryActiv);
		String shown = TradeSteps.describe(query);
		// Each 5000 is 5 numbers of 1000 shares. The first subscription starts at 10000001 and the
		// second at 10000006, and the check takes the first number of each.
		assertTrue(shown, shown.contains("示例新股") && shown.contains("10000001") && shown.contains("10000006"));

		// the draw: 0.5% of the ten numbers, at least one, wins; the money of the others comes back
		TradeSteps.view(ipo, "xct_lthj_QueryBut").performClick();
		TradeSteps.settle();
		// Ten numbers at 0.5% give 0.05, raised to one winner, so the wins over both subscriptions
		// add to 1 whichever holds it. The nine losing numbers, 9000 shares at 10.00, come back:
		// funds 0 + 90000, with nothing left frozen.
		assertEquals(1, account.subscriptions.get(0).won + account.subscriptions.get(1).won);
		assertEquals(90000, account.funds, 0.001);
		assertEquals(0, account.frozen, 0.001);
		assertEquals("1", ((TextView) TradeSteps.view(ipo, "xct_lthj_newShareSub_queryLuckyNumBut_tex")).getText().toString());
		TradeSteps.view(ipo, "xct_lthj_newShareSub_queryLuckyNumBut").performClick();
		shown = TradeSteps.describe(TradeSteps.next(ipo));
		// The lucky-number row is described as name=value pairs split by bars: the share, its 1000
		// shares and the 10.00 price.
		assertTrue(shown, shown.contains("=示例新股 |") && shown.contains("=1000 |") && shown.contains("=10.00 |"));

		// the won shares are held at the issue price: the assets list them
		TradeSteps.view(MyAssetsActivity.instance, "xct_lthj_mt_id_title_refresh").performClick();
		TradeSteps.settle();
		ListView positions = (ListView) TradeSteps.view(MyAssetsActivity.instance, "xct_lthj_id_myassets_holdstocks_llayout_lview");
		// Two rows with the new share second, so row 1 is built through the adapter and shows the
		// 10.00 issue price as its cost.
		assertEquals(2, positions.getAdapter().getCount());
		android.view.View row = positions.getAdapter().getView(1, null, positions);
		assertEquals("示例新股", ((TextView) row.findViewById(TradeSteps.id(ipo, "xct_lthj_id_myassets_holdstocks_lview_item_tview_stockname"))).getText().toString());
		assertEquals("10.00", ((TextView) row.findViewById(TradeSteps.id(ipo, "xct_lthj_id_myassets_holdstocks_lview_item_tview_costprice"))).getText().toString());
	}

	@Test
	public void anEmptyAmountOrOneOverTheAvailableFundsIsRefused() throws Exception {
		// 30000 is less than the 50000 that 5000 shares at 10.00 need.
		server.accounts.get("880001").funds = 30000;
		NewSharesSubActiv ipo = todaysShare();
		// Confirming with no amount typed is refused by the screen with a toast.
		TradeSteps.view(ipo, "xct_lthj_confirm").performClick();
		assertEquals("您当前输入的委托数量不能为空,请填写完整", ShadowToast.getTextOfLatestToast());

		subscribe(ipo, "5000");
		assertEquals("可用资金不足", ShadowToast.getTextOfLatestToast());
		// The refused subscription leaves no record and the funds untouched.
		assertEquals(0, server.accounts.get("880001").subscriptions.size());
		assertEquals(30000, server.accounts.get("880001").funds, 0.001);
	}
}
