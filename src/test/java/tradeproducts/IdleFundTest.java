/*
 * Drives the idle-fund screens end to end against a local TradeServer made for each test, then
 * checks both the screens and the server's account 880001 directly. idleFrame walks from the
 * trading frame through the more page to the product screen, and deposit fills and confirms the
 * deposit form on top of it. Tests call them in that order and reuse one product screen for
 * several deposits. The account starts with 100000 in funds, as the refusal test's last checks
 * show, so each deposit is read off as a drop in funds and a growth of the idle holding.
 */
package tradeproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;

import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.IdleDepositActivity;
import norvevia.exch.ui.IdleFrameActivity;
import norvevia.exch.ui.MoreManageActiv;
import norvevia.exch.ui.NewFoundationExchRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TradeServer;
import tradingscreens.TradeSteps;

/** From the trading frame's "more" page to the idle-fund product: put money in, see it in the records. */
@RunWith(RobolectricTestRunner.class)
public class IdleFundTest {
	/**
	 * Made before each test and stopped after it, so no account state carries over between tests.
	 */
	private TradeServer server;

	@Before
	public void start() throws Exception {
		server = TradeSteps.server();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * Opens the product screen from a newly built trading frame.
	 */
	private IdleFrameActivity idleFrame() throws Exception {
		return idleFrame(TradeSteps.frame());
	}

	/**
	 * Takes the frame as a parameter so a test can reopen the product screen from the same frame
	 * and see positions worked out from the server's current records. The name check makes a wrong
	 * item on the more page fail here rather than later.
	 */
	private IdleFrameActivity idleFrame(FrameActiv frame) throws Exception {
		TradeSteps.view(frame, "xct_lthj_moreButton").performClick();
		TradeSteps.settle();
		TradeSteps.view(MoreManageActiv.instance, "xct_lthj_idleTreasure").performClick();
		IdleFrameActivity idle = (IdleFrameActivity) TradeSteps.next(frame);
		assertEquals("示例现金宝", ((TextView) TradeSteps.view(idle, "xct_lthj_idle_frame_tradeName")).getText().toString());
		return idle;
	}

	private IdleDepositActivity deposit(IdleFrameActivity idle, String money) throws Exception {
		// The deposit button's id is reused for the submit button on the deposit form, so the same
		// id is clicked on both screens.
		TradeSteps.view(idle, "xct_lthj_idle_frame_depositBtn").performClick();
		IdleDepositActivity deposit = (IdleDepositActivity) TradeSteps.next(idle);
		((EditText) TradeSteps.view(deposit, "xct_lthj_idle_deposit_moneyEdit")).setText(money);
		TradeSteps.view(deposit, "xct_lthj_idle_frame_depositBtn").performClick();
		TradeSteps.confirmPopup(deposit);
		return deposit;
	}

	@Test
	public void moneyPutIntoTheProductShowsInItsRecords() throws Exception {
		IdleFrameActivity idle = idleFrame();
		deposit(idle, "20000");
		TradeServer.Account account = server.accounts.get("880001");
		// The whole 20000 goes to product 519888 and leaves 100000 - 20000 = 80000 available.
		assertEquals(20000, account.idle.get("519888"), 0.001);
		assertEquals(80000, account.funds, 0.001);

		// The title's right button opens the records list.
		TradeSteps.view(idle, "xct_lthj_mt_id_title_rbutton").performClick();
		Activity records = TradeSteps.next(idle);
		assertTrue(records instanceof NewFoundationExchRecord);
		String shown = TradeSteps.describe(records);
		assertTrue(shown, shown.contains("存入") && shown.contains("20000.00"));
	}

	@Test
	public void moneyInTheProductEarnsItsRateFromTheDayAfterItWentIn() throws Exception {
		FrameActiv frame = TradeSteps.frame();
		IdleFrameActivity idle = idleFrame(frame);
		deposit(idle, "20000");
		deposit(idle, "10000");

		// put in three days and one day ago: 3.5% a year, a 365-day year
		TradeServer.Account account = server.accounts.get("880001");
		// Field 0 of each record holds its date as a yyyy-MM-dd string, the form
		// LocalDate.toString gives. Rewriting it backdates the deposits without waiting.
		account.idleRecords.get(0)[0] = LocalDate.now().minusDays(3).toString();
		account.idleRecords.get(1)[0] = LocalDate.now().minusDays(1).toString();
		// Reopened so the income figures are worked out from the backdated records.
		idle = idleFrame(frame);
		// Yesterday's income covers all 30000: 30000 × 0.035 / 365 = 2.877, shown as ￥2.88. The
		// total counts each sum for the days from its date to today: 20000 × 0.035 / 365 × 3 +
		// 10000 × 0.035 / 365 × 1 = 5.753 + 0.959 = 6.712, shown as ￥6.71.
		assertEquals("￥2.88", ((TextView) TradeSteps.view(idle, "xct_lthj_idle_frame_position_yesIncome_text")).getText().toString());
		assertEquals("￥6.71", ((TextView) TradeSteps.view(idle, "xct_lthj_idle_frame_position_totalIncome_text")).getText().toString());

		// 昨日收益 opens the income list; its 返回 closes it
		TradeSteps.view(idle, "xct_lthj_idle_frame_position_yesIncome_layout").performClick();
		Activity income = TradeSteps.next(idle);
		TradeSteps.view(income, "xct_lthj_mt_id_title_lbutton").performClick();
		assertTrue(income.isFinishing());
	}

	@Test
	public void anEmptyAmountOrOneOverTheAvailableFundsIsRefused() throws Exception {
		IdleFrameActivity idle = idleFrame();
		deposit(idle, "");
		assertEquals("金额有误", ShadowToast.getTextOfLatestToast());
		// 200000 is twice the 100000 available.
		deposit(idle, "200000");
		assertEquals("可用资金不足", ShadowToast.getTextOfLatestToast());
		// Neither refused deposit changes the account: funds stay at 100000 and no record is
		// added.
		assertEquals(100000, server.accounts.get("880001").funds, 0.001);
		assertEquals(0, server.accounts.get("880001").idleRecords.size());
	}
}
