/*
 * Drives the reverse-repo screens against a local TradeServer and checks account 880001 after each
 * step. firstProduct opens the repo frame from the more page and builds the first product's buy
 * screen from the intent its guide list started. It also keeps the frame in loan for the query and
 * cancel pages. lend fills amount and rate and taps the popup's confirm button. Amounts are typed
 * in tens of thousands, so 10 lends 100000. An order at the market rate is lent at once (state 2),
 * one above it waits (state 0), and cancelling sets 3 and returns the money.
 */
package tradeproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.LoanFrameActvity;
import norvevia.exch.ui.MoreManageActiv;
import norvevia.exch.ui.RRCBBuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.TradeServer;
import tradingscreens.TradeSteps;

/** From the trading frame's "more" page to reverse repo: lend money, see it in the query, cancel a waiting order. */
@RunWith(RobolectricTestRunner.class)
public class RepoTest {
	private TradeServer server;
	/**
	 * Account 880001 of the server made in start. Tests change its funds before lending.
	 */
	private TradeServer.Account account;
	/**
	 * Set by firstProduct; the tests that read it call that first.
	 */
	private LoanFrameActvity loan;

	@Before
	public void start() throws Exception {
		server = TradeSteps.server();
		account = server.accounts.get("880001");
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** The repo frame's guide list (Shanghai, lent in 10000s), its first product (GC001) opened for lending. */
	private RRCBBuyActivity firstProduct() throws Exception {
		FrameActiv frame = TradeSteps.frame();
		TradeSteps.view(frame, "xct_lthj_moreButton").performClick();
		TradeSteps.settle();
		TradeSteps.view(MoreManageActiv.instance, "xct_lthj_iwantloan").performClick();
		loan = (LoanFrameActvity) TradeSteps.next(frame);
		// The repo frame hosts its pages as child activities keyed guide, query and revoke. The
		// guide's list is private, so it is read by reflection.
		Activity guide = loan.getLocalActivityManager().getActivity("guide");
		ListView list = ReflectionHelpers.getField(guide, "listView");
		list.performItemClick(null, 0, 0);
		// Robolectric records a started intent instead of launching it, so the buy screen is built
		// from that intent here.
		RRCBBuyActivity buy = Robolectric.buildActivity(RRCBBuyActivity.class, Shadows.shadowOf(guide).getNextStartedActivity())
				.setup().get();
		Thread.sleep(2500); // the screen asks for the money it can lend 2 s after the page shows
		TradeSteps.settle();
		// The describe output is cut down to the digits after title_text_subtitle=, the product's
		// code.
		assertEquals("204001", TradeSteps.describe(buy).replaceAll(".*title_text_subtitle=(\\d+).*", "$1"));
		return buy;
	}

	/**
	 * tenThousands counts units of 10000: 10 stands for 100000.
	 */
	private void lend(RRCBBuyActivity buy, String tenThousands, String rate) throws Exception {
		((EditText) TradeSteps.view(buy, "xct_lthj_rrcb_id_buy_canlend_etext")).setText(tenThousands);
		((EditText) TradeSteps.view(buy, "xct_lthj_rrcb_id_buy_yrate_etext")).setText(rate);
		TradeSteps.view(buy, "xct_lthj_rrcb_id_buy_submit_btn").performClick();
		// The confirm popup is the application's latest popup window. Its button carries an id
		// also used on the assets detail screen.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(TradeSteps.id(buy, "xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell")).performClick();
		TradeSteps.settle();
	}

	@Test
	public void lendSeeItInTheQueryCancelAWaitingOrder() throws Exception {
		// 300000 covers both loans of 100000 with 100000 left.
		account.funds = 300000;
		RRCBBuyActivity buy = firstProduct();
		lend(buy, "10", "3.200"); // at the market rate: lent at once
		lend(buy, "10", "5.000"); // above it: waits
		assertEquals(2, account.repos.size());
		assertEquals("2", account.repos.get(0).state);
		assertEquals("0", account.repos.get(1).state);
		// Both orders hold their money while open: 300000 - 2 × 100000.
		assertEquals(100000, account.funds, 0.001);

		TradeSteps.view(loan, "xct_lthj_queryButton").performClick();
		TradeSteps.settle();
		String query = TradeSteps.describe(loan.getLocalActivityManager().getActivity("query"));
		// Only the lent order counts as outstanding, with its 100000.00 at 3.200.
		assertTrue(query, query.contains("共1条未到期") && query.contains("100000.00") && query.contains("3.200"));

		TradeSteps.view(loan, "xct_lthj_revokeButton").performClick();
		TradeSteps.settle();
		ListView waiting = ReflectionHelpers.getField(loan.getLocalActivityManager().getActivity("revoke"), "listView");
		// Only the waiting order can be cancelled, so the list has one row.
		assertEquals(1, waiting.getAdapter().getCount());
		waiting.performItemClick(null, 0, 0);
		TradeSteps.confirmPopup(loan);
		assertEquals("3", account.repos.get(1).state);
		// Cancelling returns the waiting order's 100000: 100000 + 100000.
		assertEquals(200000, account.funds, 0.001);
	}

	@Test
	public void theQueryShowsWhenALoanStartsAndEnds() throws Exception {
		account.funds = 300000;
		lend(firstProduct(), "10", "3.200");
		TradeSteps.view(loan, "xct_lthj_queryButton").performClick();
		TradeSteps.settle();
		TradeServer.Repo repo = account.repos.get(0);
		String query = TradeSteps.describe(loan.getLocalActivityManager().getActivity("query"));
		// repo.date and repo.end are read from the server's own record, so the check does not
		// depend on today's date.
		assertTrue(query, query.contains(repo.date + "到" + repo.end));
	}

	@Test
	public void lendingOverTheAvailableFundsIsRefused() throws Exception {
		RRCBBuyActivity buy = firstProduct();
		// 20 means 200000, over the 100000 the account starts with.
		lend(buy, "20", "3.200");
		assertEquals("可用资金不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0, account.repos.size());
		assertEquals(100000, account.funds, 0.001);
	}
}
