/*
 * Checks the cancel tab against a TradeServer seeded with two buys of 600000 for account 880001.
 * The buy of 1000 at 9.00 stays reported and is the only row listed; the buy of 100 at 10.00 is
 * not listed. The list is read through RevokeActiv.instance after tapping the frame's tab. A
 * cancel goes through the frame's shared dialogTool popup, which first asks for confirmation and
 * then shows the server's answer.
 */
package tradeorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.RevokeActiv;
import norvevia.myview.pullrefresh.PullDownView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TradeServer;
import tradingscreens.TradeSteps;

/** The cancel tab lists the orders still reported; cancelling one gives its money back. A dealt one can't be cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CancelTest {
	private TradeServer server;
	private TradeServer.Account account;
	/**
	 * The reported 9.00 × 1000 order, which holds 9000 of the funds. Tests cancel it or change its
	 * state directly on the server.
	 */
	private TradeServer.Order pending;

	@Before
	public void start() throws Exception {
		server = TradeSteps.server();
		account = server.accounts.get("880001");
		pending = server.placeOrder(account, "B", "600000", 9.00, 1000);
		server.placeOrder(account, "B", "600000", 10.00, 100);
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	private RevokeActiv cancelTab() throws Exception {
		FrameActiv frame = TradeSteps.frame();
		TradeSteps.view(frame, "xct_lthj_revokeButton").performClick();
		TradeSteps.settle();
		return RevokeActiv.instance;
	}

	/** Taps the list's row and the confirm popup's 撤单; the message popup's texts. */
	private static String cancel(RevokeActiv revoke, int row) throws Exception {
		ListView list = ((PullDownView) TradeSteps.view(revoke, "xct_lthj_MyListView")).getListView();
		// The list's item click opens the confirm popup. The row index also serves as the item id.
		list.performItemClick(null, row, row);
		String confirm = Orders.popup(FrameActiv.instance.dialogTool.getPopupWindow());
		assertTrue(confirm, confirm.contains("委托撤单确认") && confirm.contains("600000"));
		Orders.click(FrameActiv.instance.dialogTool.getPopupWindow().getContentView(), "撤单");
		TradeSteps.settle();
		// After settle, the same popup holds the server's reply to the cancel.
		return Orders.popup(FrameActiv.instance.dialogTool.getPopupWindow());
	}

	@Test
	public void aReportedOrderIsListedAndCancelled() throws Exception {
		RevokeActiv revoke = cancelTab();
		ListView list = ((PullDownView) TradeSteps.view(revoke, "xct_lthj_MyListView")).getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(TradeSteps.describe(revoke).contains("entrustcount=1000"));

		assertTrue(cancel(revoke, 0).contains("撤单成功,委托编号:" + pending.no));
		assertEquals("3", pending.state);
		// The 9000 held for the order returns. Before the cancel, funds were 100000 − 9000 − 1000
		// = 90000; after it they are 99000.
		assertEquals(99000, account.funds, 0.001);
		assertTrue(TradeSteps.describe(revoke).contains("数据为空！"));
	}

	@Test
	public void anOrderDealtAfterTheListWasShownIsNotCancelled() throws Exception {
		RevokeActiv revoke = cancelTab();
		// Marking the order dealt after the list loaded leaves the row stale, so the server, not
		// the list, must refuse. The 9000 stays held and funds remain 90000.
		pending.state = "2";
		assertTrue(cancel(revoke, 0).contains("该委托不可撤销"));
		assertEquals(90000, account.funds, 0.001);
	}
}
