package tradeproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.MoreManageActiv;
import norvevia.exch.ui.NewSharesSubActiv;
import norvevia.exch.ui.NewSharesSubQueryActiv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TradeServer;
import tradingscreens.TradeSteps;

/** J47: from the trading frame's "more" page to the IPO screen: subscribe to today's new share, see it in the query. */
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
		FrameActiv frame = TradeSteps.frame();
		TradeSteps.view(frame, "xct_lthj_moreButton").performClick();
		TradeSteps.settle();
		TradeSteps.view(MoreManageActiv.instance, "xct_lthj_NewSharesSub").performClick();
		NewSharesSubActiv ipo = (NewSharesSubActiv) TradeSteps.next(frame);
		((ListView) TradeSteps.view(ipo, "xct_lthj_MyListView")).performItemClick(null, 0, 0);
		assertEquals("示例新股 732001", ((TextView) TradeSteps.view(ipo, "xct_lthj_stkCodeEditText")).getText().toString());
		return ipo;
	}

	private void subscribe(NewSharesSubActiv ipo, String amount) throws Exception {
		((EditText) TradeSteps.view(ipo, "xct_lthj_stkCountEditText")).setText(amount);
		TradeSteps.view(ipo, "xct_lthj_confirm").performClick();
		TradeSteps.confirmPopup(ipo);
	}

	@Test
	public void subscriptionGetsMatchingNumbersShownInTheQuery() throws Exception {
		NewSharesSubActiv ipo = todaysShare();
		assertEquals("10000", ((TextView) TradeSteps.view(ipo, "xct_lthj_stkMaxNumText")).getText().toString());
		subscribe(ipo, "5000");
		TradeServer.Account account = server.accounts.get("880001");
		assertEquals(1, account.subscriptions.size());
		assertEquals(50000, account.funds, 0.001);

		TradeSteps.view(ipo, "xct_lthj_newShareSub_queryNumBut").performClick();
		Activity query = TradeSteps.next(ipo);
		assertTrue(query instanceof NewSharesSubQueryActiv);
		String shown = TradeSteps.describe(query);
		assertTrue(shown, shown.contains("示例新股") && shown.contains("10000001") && shown.contains("=5 |"));
	}

	@Test
	public void subscriptionOverTheAvailableFundsIsRefused() throws Exception {
		server.accounts.get("880001").funds = 30000;
		NewSharesSubActiv ipo = todaysShare();
		subscribe(ipo, "5000");
		assertEquals("可用资金不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.accounts.get("880001").subscriptions.size());
		assertEquals(30000, server.accounts.get("880001").funds, 0.001);
	}
}
