/*
 * Drives the order screens under Robolectric through taps and typed text, then checks what the
 * screens show and what the TradeServer account records. Each test gets its server from
 * TradeSteps.server(), works on account 880001 and stops the server at the end. Limit orders go
 * through orderTab, then order to type a count and open the confirm popup, then confirm to accept
 * it and read the broker's answer. Market orders are reached from the more tab's MyMarket screen
 * and driven step by step. TradeSteps.settle is called after steps whose outcome comes from the
 * server, before the screen or the account is read.
 */
package tradeorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import norvevia.exch.ui.EntrustActiv;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.MoreManageActiv;
import norvevia.exch.ui.MyAssetsActivity;
import norvevia.exch.ui.MyMarket;
import norvevia.util.DialogTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.TradeServer;
import tradingscreens.TradeSteps;

/** Limit orders on the order tab, market orders from the more tab (with each side's count of the chosen stock); the broker refuses what the account can't cover. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Set again by start for each test; account is the server-side record that the assertions
	 * compare with what the screen shows.
	 */
	private TradeServer server;
	private TradeServer.Account account;

	@Before
	public void start() throws Exception {
		server = TradeSteps.server();
		account = server.accounts.get("880001");
	}

	@After
	public void stop() throws Exception {
		// Stops the server that start obtained, so no server outlives its test.
		server.stop();
	}

	/**
	 * Opens the order tab from the frame's entrust button and returns the screen that tap brought
	 * up.
	 */
	private EntrustActiv orderTab() throws Exception {
		FrameActiv frame = TradeSteps.frame();
		TradeSteps.view(frame, "xct_lthj_entrustButton").performClick();
		// Lets the tab switch finish before the static EntrustActiv.instance is read.
		TradeSteps.settle();
		return EntrustActiv.instance;
	}

	/** Types count on the screen's buy or sell page (suffix "" or "_sell"), taps 下单; the confirm popup's texts. */
	private static String order(EntrustActiv entrust, String suffix, String count) {
		((EditText) TradeSteps.view(entrust, "xct_lthj_stkCountEditText" + suffix)).setText(count);
		// The popup is read right after the tap, with no settle, so it holds either the screen's
		// empty-count message or the confirm texts.
		TradeSteps.view(entrust, "xct_lthj_confirm" + suffix).performClick();
		return Orders.popup(entrust.getDialogTool().getPopupWindow());
	}

	private static String confirm(EntrustActiv entrust) throws Exception {
		// Taps 确定 on the confirm popup, then settles so the server's answer has replaced the popup
		// text before it is returned.
		Orders.click(entrust.getDialogTool().getPopupWindow().getContentView(), "确定");
		TradeSteps.settle();
		return Orders.popup(entrust.getDialogTool().getPopupWindow());
	}

	@Test
	public void aLimitBuyIsConfirmedAndDealt() throws Exception {
		EntrustActiv entrust = orderTab();
		String shown = TradeSteps.describe(entrust);
		// The order tab must show its buy and sell tabs, the 全仓 button and the 下单 button before
		// any stock is chosen.
		assertTrue(shown, shown.contains("xct_lthj_radio_button0=买入") && shown.contains("xct_lthj_radio_button1=卖出")
				&& shown.contains("xct_lthj_allStorehouse=全仓") && shown.contains("xct_lthj_confirm=下单"));
		Orders.chooseCode(entrust, (EditText) TradeSteps.view(entrust, "xct_lthj_stkCodeEditText"), "600000");
		// the quote fills the price with the first ask, the broker the count the funds buy
		assertEquals("10.01", ((EditText) TradeSteps.view(entrust, "xct_lthj_stkPriceEditText")).getText().toString());
		// replaceAll keeps only the digits after stkMaxNumText=. 9900 lies under 100000 / 10.01 ≈
		// 9990, the count the funds cover at the filled price.
		assertEquals("9900", TradeSteps.describe(entrust).replaceAll(".*xct_lthj_stkMaxNumText=(\\d+).*", "$1"));

		// an empty count is told, and there is nothing to confirm
		assertTrue(order(entrust, "", "").contains("您当前输入的委托数量不能为空,请填写完整"));
		// 100 shares are within both the funds and the limit shown, so the popup is the buy
		// confirmation, not an error.
		String confirm = order(entrust, "", "100");
		assertTrue(confirm, confirm.contains("买入信息确认") && confirm.contains("600000 浦发银行") && confirm.contains("10.01"));
		// 1001 is the first contract number the server issues in this test, since no order came
		// before it.
		assertTrue(confirm(entrust).contains("委托已提交，合同号：1001"));
		TradeServer.Order o = account.orders.get(0);
		// The fields are joined into one string, so a mismatch shows all four at once.
		assertEquals("600000 B 100 2", o.code + " " + o.dir + " " + o.amount + " " + o.state);
		// 100 shares take 1000 from the opening 100000, and the position grows from 1000 to 1100.
		assertEquals(99000, account.funds, 0.001);
		assertEquals(1100, account.positions.get("600000").amount);
	}

	@Test
	public void anOrderOverTheFundsOrThePositionIsRefused() throws Exception {
		EntrustActiv entrust = orderTab();
		Orders.chooseCode(entrust, (EditText) TradeSteps.view(entrust, "xct_lthj_stkCodeEditText"), "600000");
		// 20000 shares at about 10 each need about 200000, twice the funds, so the server refuses
		// the order.
		order(entrust, "", "20000");
		assertTrue(confirm(entrust).contains("可用资金不足"));

		// radio_button1 switches to the sell page, whose views carry the _sell suffix that order
		// is given.
		TradeSteps.view(entrust, "xct_lthj_radio_button1").performClick();
		TradeSteps.settle();
		Orders.chooseCode(entrust, (EditText) TradeSteps.view(entrust, "xct_lthj_stkCodeEditText_sell"), "600000");
		// 1001 is one more than the 1000 shares held, the sellable count the market test reads.
		order(entrust, "_sell", "1001");
		assertTrue(confirm(entrust).contains("可卖数量不足"));
		// Neither refusal leaves an order or moves any money.
		assertEquals(0, account.orders.size());
		assertEquals(100000, account.funds, 0.001);
	}

	@Test
	public void aHoldingsSellOpensTheOrderTabOnItsSellPage() throws Exception {
		TradeSteps.frame();
		MyAssetsActivity assets = MyAssetsActivity.instance;
		ListView positions = (ListView) TradeSteps.view(assets, "xct_lthj_id_myassets_holdstocks_llayout_lview");
		// A null view with position 0 picks the first holding, which opens a popup on the assets
		// screen.
		positions.performItemClick(null, 0, 0);
		// The popup belongs to the assets screen's private dialogTool, which is read by
		// reflection.
		Orders.click(((DialogTool) ReflectionHelpers.getField(assets, "dialogTool")).getPopupWindow().getContentView(), "卖出");
		TradeSteps.settle();
		EntrustActiv entrust = EntrustActiv.instance;
		// A checked button1 and ViewPager page 1 together mean the order tab opened on its sell
		// side.
		assertTrue(entrust.button1.isChecked());
		assertEquals(1, ((ViewPager) TradeSteps.view(entrust, "xct_lthj_id_guide_viewpager")).getCurrentItem());
	}

	@Test
	public void aMarketOrderShowsTheChosenStocksBuyableAndSellableCountsAndASellIsDealt() throws Exception {
		// Adds 600 shares of 000002 so the account holds two stocks; the sell below uses 600000.
		server.addPosition(account, "000002", 600, 20.00);
		FrameActiv frame = TradeSteps.frame();
		TradeSteps.view(frame, "xct_lthj_moreButton").performClick();
		TradeSteps.view(MoreManageActiv.instance, "xct_lthj_MarketOrder").performClick();
		MyMarket market = (MyMarket) TradeSteps.next(frame);
		// the buy side: what the funds (100000) buy of each chosen stock at its price (600000 at 10.00, 000002 at 8.00)
		Orders.chooseCode(market, (EditText) TradeSteps.view(market, "xct_lthj_stkCodeEditText"), "600000");
		// 100000 / 10.00 = 10000 shares of 600000.
		assertEquals("10000", ((android.widget.TextView) TradeSteps.view(market, "xct_lthj_stkMaxNumText")).getText().toString());
		Orders.chooseCode(market, (EditText) TradeSteps.view(market, "xct_lthj_stkCodeEditText"), "000002");
		// Choosing another stock recomputes the count: 100000 / 8.00 = 12500.
		assertEquals("12500", ((android.widget.TextView) TradeSteps.view(market, "xct_lthj_stkMaxNumText")).getText().toString());
		TradeSteps.view(market, "xct_lthj_radio_button1").performClick();
		TradeSteps.settle();
		Orders.chooseCode(market, (EditText) TradeSteps.view(market, "xct_lthj_stkCodeEditText_sell"), "60000", "600000");
		// All 1000 held shares of 600000 can be sold.
		assertEquals("1000", ((android.widget.TextView) TradeSteps.view(market, "xct_lthj_stkMaxNumText_sell")).getText().toString());
		TradeSteps.view(market, "xct_lthj_confirm_sell").performClick();
		// Confirming with no count stops at the empty-count message before anything reaches the
		// server.
		assertTrue(Orders.popup(market.getDialogTool().getPopupWindow()).contains("您当前输入的委托数量不能为空,请填写完整"));
		((EditText) TradeSteps.view(market, "xct_lthj_stkCountEditText_sell")).setText("100");
		TradeSteps.view(market, "xct_lthj_confirm_sell").performClick();
		String confirm = Orders.popup(market.getDialogTool().getPopupWindow());
		// The sell confirmation names the market order type as well as the stock.
		assertTrue(confirm, confirm.contains("卖出信息确认") && confirm.contains("600000 浦发银行") && confirm.contains("五档即时转成限价"));
		Orders.click(market.getDialogTool().getPopupWindow().getContentView(), "确定");
		TradeSteps.settle();
		assertTrue(Orders.popup(market.getDialogTool().getPopupWindow()).contains("委托已提交，合同号：1001"));
		assertEquals("S 100 2", account.orders.get(0).dir + " " + account.orders.get(0).amount + " " + account.orders.get(0).state);
		// 100 shares sold at 10.00 add 1000 to the 100000 funds, and the position falls from 1000
		// to 900.
		assertEquals(101000, account.funds, 0.001);
		assertEquals(900, account.positions.get("600000").amount);
	}

	@Test
	public void aMarketSellAfterAFourthBuyTypeSendsTheSellTypeShown() throws Exception {
		FrameActiv frame = TradeSteps.frame();
		TradeSteps.view(frame, "xct_lthj_moreButton").performClick();
		TradeSteps.view(MoreManageActiv.instance, "xct_lthj_MarketOrder").performClick();
		MyMarket market = (MyMarket) TradeSteps.next(frame);
		// the sell side's stock first (its list has two types), then the buy side's fourth of five
		TradeSteps.view(market, "xct_lthj_radio_button1").performClick();
		TradeSteps.settle();
		Orders.chooseCode(market, (EditText) TradeSteps.view(market, "xct_lthj_stkCodeEditText_sell"), "60000", "600000");
		TradeSteps.view(market, "xct_lthj_radio_button0").performClick();
		TradeSteps.settle();
		Orders.chooseCode(market, (EditText) TradeSteps.view(market, "xct_lthj_stkCodeEditText"), "000002");
		((android.view.ViewGroup) ReflectionHelpers.getField(market, "buyAssetsSpinnerLayout")).getChildAt(0).performClick();
		ListView types = (ListView) org.robolectric.Shadows.shadowOf(
				org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position 3 is the fourth of the five buy types; the sell side's list has only two.
		types.performItemClick(null, 3, 3);
		TradeSteps.view(market, "xct_lthj_radio_button1").performClick();
		TradeSteps.settle();
		((EditText) TradeSteps.view(market, "xct_lthj_stkCountEditText_sell")).setText("100");
		TradeSteps.view(market, "xct_lthj_confirm_sell").performClick();
		String confirm = Orders.popup(market.getDialogTool().getPopupWindow());
		// The sell confirmation must still name a type from the sell side's own list.
		assertTrue(confirm, confirm.contains("卖出信息确认") && confirm.contains("五档即时转成限价"));
		Orders.click(market.getDialogTool().getPopupWindow().getContentView(), "确定");
		TradeSteps.settle();
		// Only the direction and amount are checked here, not the deal.
		assertEquals("S 100", account.orders.get(0).dir + " " + account.orders.get(0).amount);
	}
}
