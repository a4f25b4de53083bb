/*
 * Robolectric tests of margin trading against an in-process trade server, from the trade login
 * screen's margin tab through the credit account's home, order, contract and collateral screens.
 * Each test gets its server before it starts and stops it after. MarginSteps opens the screens and
 * drives login, order confirmation and repayment, while private fields are reached through
 * ReflectionHelpers. Most assertions read the server's accounts, margins and orders, and the
 * expected numbers follow from account 990001 as the tests find it: funds 50000, financing debt
 * 10000 on one contract, and 1000 shares of 600000. Screens inside MT_FrameActivity are local
 * activities, looked up by ids such as "mt_home", "orderSend" and "mt_more".
 */
package trademargin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.stock.trade.PrefStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import norvevia.exch.ui.MTBuyCoupon2RepayActivity;
import norvevia.exch.ui.MTCashCouponsAlsoActivity;
import norvevia.exch.ui.MTMyHoldStocksActivity;
import norvevia.exch.ui.MTSellCoupon2RepayActivity;
import norvevia.exch.ui.MT_CollateralEntrust;
import norvevia.exch.ui.MT_FinishedTransactionQuery;
import norvevia.exch.ui.ScreenActiv;
import norvevia.exch.ui.MTStockAssociateColollEntrust;
import norvevia.exch.ui.MT_FrameActivity;
import norvevia.exch.ui.MTRepaymentActivity;
import norvevia.exch.ui.MT_HomeActivity;
import norvevia.exch.ui.MT_OrderSendActiv;
import norvevia.exch.ui.MT_SecMarginTrading;
import norvevia.exch.ui.TradeLoginActiv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TradeServer;

/** Margin trading from the login screen's margin tab. */
@RunWith(RobolectricTestRunner.class)
public class MarginTest {
	/**
	 * Set before and stopped after each test. Tests read its account state directly to check what
	 * an order or repayment did.
	 */
	private TradeServer server;

	@Before
	public void start() throws Exception {
		server = MarginSteps.server();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void marginLoginOpensTheHomeWithTheCreditAccount() throws Exception {
		TradeLoginActiv login = MarginSteps.loginScreen();
		MT_SecMarginTrading margin = MarginSteps.marginLogin(login, "990001", "111111");
		// With the wrong password no activity starts and the login flag stays false.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(MT_SecMarginTrading.instance.login);
		// typing the right password sends no login: the button does
		((EditText) MarginSteps.view(margin, "xct_lthj_userPwdET")).setText("222222");
		MarginSteps.settle();
		assertNull(shadowOf(login).getNextStartedActivity());

		MarginSteps.marginLogin(login, "990001", "222222");
		// The right password starts the frame, whose home screen is the "mt_home" local activity.
		MT_FrameActivity frame = MarginSteps.next(login);
		MT_HomeActivity home = (MT_HomeActivity) frame.getLocalActivityManager().getActivity("mt_home");
		// Total assets 210000 are cash 50000 plus market value 160000. Credit 200000 and financing
		// debt 10000 are shown as the account holds them.
		assertEquals("￥210000.00", MarginSteps.text(home, "xct_lthj_Prop"));
		assertEquals("￥50000.00", MarginSteps.text(home, "xct_lthj_mt_Cash"));
		assertEquals("￥160000.00", MarginSteps.text(home, "xct_lthj_mt_MktValue"));
		assertEquals("￥200000.00", MarginSteps.text(home, "xct_lthj_Credit"));
		assertEquals("￥10000.00", MarginSteps.text(home, "xct_lthj_FinDebt"));
		assertEquals("提保", MarginSteps.text(home, "xct_lthj_assure_scale_status"));
	}

	@Test
	public void theHomeOpensOnThePageStyleChosenBefore() throws Exception {
		// chosen on MT_HomePageStyle in an earlier run: the contracts
		new PrefStore(RuntimeEnvironment.getApplication()).save("indexPageStyle", new Object[] { "2" });
		MT_HomeActivity home = (MT_HomeActivity) MarginSteps.home().getLocalActivityManager().getActivity("mt_home");
		assertEquals("合约", MarginSteps.text(home, "xct_lthj_title2"));

		// the positions page: each holding with its profit rate (600519 cost 1400.00, now 1500.00)
		ViewPager pages = ReflectionHelpers.getField(home, "viewPager");
		// One page back from the starting page is the positions page, and settling lets it bind
		// its list.
		pages.setCurrentItem(pages.getCurrentItem() - 1);
		MarginSteps.settle();
		ListView positions = (ListView) MarginSteps.view((View) ReflectionHelpers.getField(home, "positionView"), "xct_lthj_position_listview");
		View row = positions.getAdapter().getView(0, null, positions);
		// The profit rate is (1500.00 − 1400.00) / 1400.00 = 7.142…%, shown to two places as
		// "7.14".
		assertEquals("7.14", ((TextView) MarginSteps.view(row, "xct_lthj_position_item_losses_proportion")).getText());
	}

	@Test
	public void theFrameLeavesTheVolumeKeysToTheSystem() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		// A false result means the frame did not consume the volume-up key.
		assertFalse(frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	private static MT_OrderSendActiv orderScreen(MT_FrameActivity frame) throws Exception {
		// The frame's open-exchange tab brings up the "orderSend" local activity, which is fetched
		// only after settling.
		MarginSteps.view(frame, "xct_lthj_mt_frame_linearlayout_openexch").performClick();
		MarginSteps.settle();
		return (MT_OrderSendActiv) frame.getLocalActivityManager().getActivity("orderSend");
	}

	private static EditText field(MT_OrderSendActiv order, String name) {
		// Reads a private EditText of the order screen by its field name.
		return ReflectionHelpers.getField(order, name);
	}

	@Test
	public void financingBuysShowTheirCountsOweTheMoneyAndHoldTheShares() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		MT_OrderSendActiv order = orderScreen(frame);
		MarginSteps.chooseCode(frame, order, field(order, "stkCodeEditText"), "600000");
		// the quote fills the price (sell level 1) and the count at it follows
		assertEquals("10.01", field(order, "stkPriceEditText").getText().toString());
		assertEquals("4900", order.stkMaxNumText.getText().toString());

		// an empty field is told, and there is nothing to confirm
		View confirm = ReflectionHelpers.getField(order, "confirmButton");
		field(order, "stkPriceEditText").setText("");
		field(order, "stkCountEditText").setText("1000");
		// With an empty price the screen only shows a toast and asks for no confirmation.
		confirm.performClick();
		assertEquals("您当前输入的价格不能为空,请填写完整", ShadowToast.getTextOfLatestToast());
		field(order, "stkPriceEditText").setText("10.00");
		field(order, "stkCountEditText").setText("");
		confirm.performClick();
		assertEquals("您当前输入的委托数量不能为空,请填写完整", ShadowToast.getTextOfLatestToast());

		field(order, "stkCountEditText").setText("1000");
		confirm.performClick();
		MarginSteps.settle();
		// MarginSteps.confirm answers the confirmation step, after which the order reaches the
		// server.
		MarginSteps.confirm(order);
		// Buying 1000 at 10.00 adds 10000 of financing, so 10000 + 10000 = 20000. The 1000 shares
		// join the 1000 already held to make 2000.
		assertEquals(20000.00, server.finDebt("990001"), 0.001);
		assertEquals(2000, server.accounts.get("990001").positions.get("600000").amount);

		MarginSteps.chooseCode(frame, order, field(order, "stkCodeEditText"), "000001");
		assertEquals("4100", order.stkMaxNumText.getText().toString());
		field(order, "stkPriceEditText").setText("12.00");
		field(order, "stkCountEditText").setText("100");
		confirm.performClick();
		MarginSteps.settle();
		MarginSteps.confirm(order);
		// Buying 100 at 12.00 adds 1200 more, so 20000 + 1200 = 21200.
		assertEquals(21200.00, server.finDebt("990001"), 0.001);
		assertEquals(100, server.accounts.get("990001").positions.get("000001").amount);
	}

	@Test
	public void theHalfPositionButtonFillsWholeLots() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		MT_OrderSendActiv order = orderScreen(frame);
		MarginSteps.chooseCode(frame, order, field(order, "stkCodeEditText"), "600000");
		assertEquals("4900", order.stkMaxNumText.getText().toString());
		// half of 4900, rounded down to lots of 100
		ReflectionHelpers.<View>getField(order, "halfStorehouseRadio").performClick();
		// 4900 / 2 = 2450, which rounded down to whole lots of 100 gives 2400.
		assertEquals("2400", field(order, "stkCountEditText").getText().toString());
	}

	@Test
	public void theShortSaleTabShowsTheSellableCountAndLendsTheShares() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		MT_OrderSendActiv order = orderScreen(frame);
		// radio_button1 switches the order screen to its second page, the short-sale side, whose
		// fields end in S.
		MarginSteps.view(order, "xct_lthj_radio_button1").performClick();
		MarginSteps.settle();
		assertEquals(1, ((ViewPager) ReflectionHelpers.getField(order, "viewPager")).getCurrentItem());

		MarginSteps.chooseCode(frame, order, field(order, "stkCodeEditTextS"), "600000");
		// the credit left (200000 less the 10000 lent) at the price filled, 9.99, in lots of 100
		assertEquals("19000", order.stkMaxNumTextS.getText().toString());
		View confirm = ReflectionHelpers.getField(order, "sellConfirmButton");
		field(order, "stkCountEditTextS").setText("");
		confirm.performClick();
		assertEquals("您当前输入的委托数量不能为空,请填写完整", ShadowToast.getTextOfLatestToast());
		field(order, "stkCountEditTextS").setText("1000");
		confirm.performClick();
		MarginSteps.settle();
		MarginSteps.confirm(order);

		// Contract 0 is the financing contract, so the new short sale is the second one, at index
		// 1, with type 2.
		TradeServer.Contract lent = server.margins.get("990001").contracts.get(1);
		assertEquals(2, lent.type);
		assertEquals("600000", lent.code);
		assertEquals(1000, lent.amount);

		// 买券还券 from the short contract: the shares bought return the shares lent
		MTCashCouponsAlsoActivity contract = MarginSteps.contract(frame, true, 0);
		MarginSteps.view(contract, "xct_lthj_mt_id_cashcouponsalso_buycoupon2repay").performClick();
		MTBuyCoupon2RepayActivity buy = MarginSteps.next(contract);
		// The buy screen's code box is filled in from the contract as code and name separated by a
		// tab.
		assertEquals("600000\t浦发银行", ((EditText) ReflectionHelpers.getField(buy, "stockCodeEdit")).getText().toString());
		MarginSteps.order(buy, "1000");
		// Buying 1000 repays all 1000 shares lent. The bought shares go back to the lender, so the
		// holding stays at 1000 and funds stay at 50000.
		assertEquals(1000, lent.repaidAmt);
		assertEquals(1000, server.accounts.get("990001").positions.get("600000").amount);
		assertEquals(50000.00, server.accounts.get("990001").funds, 0.001);
	}

	@Test
	public void aSellToRepayLowersTheFinancingDebtByItsProceeds() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		MTRepaymentActivity contract = MarginSteps.contract(frame, false, 0);
		MarginSteps.view(contract, "xct_lthj_mt_id_cashcouponsalso_buycoupon2repay").performClick();
		MTSellCoupon2RepayActivity sell = MarginSteps.next(contract);
		// the code box lists the holdings: 600000 is picked
		EditText code = ReflectionHelpers.getField(sell, "stockCodeEdit");
		long now = android.os.SystemClock.uptimeMillis();
		// A touch down on the code box starts the holdings picker for a result. The picker is then
		// built from that intent, since Robolectric does not launch it.
		code.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent pick = shadowOf(sell).getNextStartedActivityForResult().intent;
		MTMyHoldStocksActivity holdings = Robolectric.buildActivity(MTMyHoldStocksActivity.class, pick).setup().get();
		MarginSteps.settle();
		ListView list = ReflectionHelpers.getField(holdings, "listView");
		// Row 1 of the picker's list is expected to be 600000. The picker's result is then handed
		// back to the sell screen by hand.
		list.performItemClick(null, 1, 0);
		shadowOf(sell).receiveResult(pick, shadowOf(holdings).getResultCode(), shadowOf(holdings).getResultIntent());
		assertEquals("600000\t浦发银行", code.getText().toString());

		// 600 sold at 10.00 repay 6000 of the 10000 lent; the funds stay
		MarginSteps.order(sell, "600");
		// 600 × 10.00 = 6000 goes to the 10000 owed and leaves 4000. The proceeds go to the debt,
		// so funds stay at 50000, and the 1000 shares drop to 400.
		assertEquals(4000.00, server.finDebt("990001"), 0.001);
		assertEquals(50000.00, server.accounts.get("990001").funds, 0.001);
		assertEquals(400, server.accounts.get("990001").positions.get("600000").amount);
	}

	@Test
	public void theHoldingsPickerOfAnAccountWithoutSharesSaysItHasNone() throws Exception {
		MarginSteps.home();
		// Positions are cleared after the home has loaded and before the picker asks for them.
		server.accounts.get("990001").positions.clear();
		MTMyHoldStocksActivity holdings = Robolectric.buildActivity(MTMyHoldStocksActivity.class).setup().get();
		MarginSteps.settle();
		ListView list = ReflectionHelpers.getField(holdings, "listView");
		// Even with no holdings the list has one item, whose content field holds the no-holdings
		// text.
		assertEquals("您当前无持仓", ((java.util.Map) list.getAdapter().getItem(0)).get("content"));
	}

	@Test
	public void theMorePageReadsAndACollateralBuyWithoutACodeIsTold() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		MarginSteps.view(frame, "xct_lthj_mt_frame_linearlayout_more").performClick();
		MarginSteps.settle();
		android.app.Activity more = frame.getLocalActivityManager().getActivity("mt_more");
		String page = MarginSteps.describe(more);
		// The last entry pairs a view id with its text in the form the describe output is expected
		// to use.
		for (String word : new String[] { "对账单", "账户管理", "担保品委托", "更多选项", "银证转账", "xct_lthj_security_confirm=注销" })
			assertTrue(page, page.contains(word));
		MarginSteps.view(more, "xct_lthj_mt_entrust_assure_rela").performClick();
		MT_CollateralEntrust collateral = MarginSteps.next(frame);
		// A buy with no code must stop at the toast.
		MarginSteps.view(collateral, "xct_lthj_mt_entrust_buy_btn_order").performClick();
		assertEquals("您当前输入的股票代码不能为空,请填写完整", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the home, then the more page, and returns the collateral entry screen that the more
	 * page starts from the frame.
	 */
	private static MT_CollateralEntrust collateral() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		MarginSteps.view(frame, "xct_lthj_mt_frame_linearlayout_more").performClick();
		MarginSteps.settle();
		MarginSteps.view(frame.getLocalActivityManager().getActivity("mt_more"), "xct_lthj_mt_entrust_assure_rela").performClick();
		return MarginSteps.next(frame);
	}

	/** The collateral screen's sell tab, with the code typed on its picker and picked. */
	private MT_CollateralEntrust sellTabPicked(String typed, String code) throws Exception {
		// Adds 600 shares of 000002 at 20.00 so the Shenzhen code has a holding to sell.
		server.addPosition(server.accounts.get("990001"), "000002", 600, 20.00);
		MT_CollateralEntrust collateral = collateral();
		// rb_r2 is the sell tab, and its stock number box opens the code picker.
		pickOnTab(collateral, "xct_lthj_mt_entrust_rb_r2", "xct_lthj_mt_entrust_sell_et_stocknumber", typed, code);
		return collateral;
	}

	/** Checks a tab of the collateral screen and picks the code typed on the picker its code box opens. */
	private static void pickOnTab(MT_CollateralEntrust collateral, String tab, String codeBox, String typed, String code) throws Exception {
		MarginSteps.view(collateral, tab).performClick();
		MarginSteps.settle();
		long now = android.os.SystemClock.uptimeMillis();
		MarginSteps.view(collateral, codeBox)
				.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowActivity.IntentForResult pick = shadowOf(collateral).getNextStartedActivityForResult();
		MTStockAssociateColollEntrust picker = Robolectric.buildActivity(MTStockAssociateColollEntrust.class, pick.intent).setup().get();
		// TradeSteps.typeAndPick is given the name of the picker's suggest popup field, the text
		// to type and the code to pick.
		tradingscreens.TradeSteps.typeAndPick(picker, "suggestPopup", typed, code);
		// The picker's result code and intent are passed back to the collateral screen by hand,
		// then the screen settles.
		shadowOf(collateral).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		MarginSteps.settle();
	}

	@Test
	public void theCollateralSellTabShowsTheSellableCountOfTheCodeTypedOnThePicker() throws Exception {
		MT_CollateralEntrust collateral = sellTabPicked("60000", "600000");
		// 1000 matches the account's holding of 600000.
		assertEquals("1000", MarginSteps.text(collateral, "xct_lthj_mt_entrust_sell_tv_amount_value"));
	}

	@Test
	public void aCollateralSellOfAShenzhenCodeGoesOutUnderTheShenzhenAccount() throws Exception {
		MT_CollateralEntrust collateral = sellTabPicked("00000", "000002");
		((EditText) MarginSteps.view(collateral, "xct_lthj_mt_entrust_sell_et_price")).setText("20.00");
		((EditText) MarginSteps.view(collateral, "xct_lthj_mt_entrust_sell_et_amount")).setText("100");
		MarginSteps.view(collateral, "xct_lthj_mt_entrust_sell_btn_order").performClick();
		MarginSteps.settle();
		MarginSteps.confirm(collateral);
		java.util.List<TradeServer.Order> orders = server.accounts.get("990001").orders;
		assertEquals("000002", orders.get(orders.size() - 1).code);
		// For the Shenzhen code the order's stock account must be "0990001", not the plain account
		// id 990001.
		assertEquals("0990001", orders.get(orders.size() - 1).stkAcnt);
	}

	@Test
	public void aCollateralMarketSellAfterAFourthBuyTypeSendsTheSellTypeShown() throws Exception {
		// the sell side's stock first (its list has two types), then the buy side's fourth of five
		MT_CollateralEntrust collateral = sellTabPicked("60000", "600000");
		pickOnTab(collateral, "xct_lthj_mt_entrust_rb_r1", "xct_lthj_mt_entrust_buy_et_stocknumber", "00000", "000002");
		((android.view.ViewGroup) MarginSteps.view(collateral, "xct_lthj_mt_entrust_buy_spinner")).getChildAt(0).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 3, 3);
		MarginSteps.view(collateral, "xct_lthj_mt_entrust_rb_r2").performClick();
		MarginSteps.settle();
		// The market-price button on the sell side sets a market order type, which the
		// confirmation must list as "五档即时转成限价".
		ReflectionHelpers.<View>getField(collateral, "marketPriceButton").performClick();
		((EditText) MarginSteps.view(collateral, "xct_lthj_mt_entrust_sell_et_amount")).setText("100");
		MarginSteps.view(collateral, "xct_lthj_mt_entrust_sell_btn_order").performClick();
		MarginSteps.settle();
		// the type the confirmation lists, and the one sent
		assertEquals("五档即时转成限价", ReflectionHelpers.<com.cyvodor.stock.trade.MyAssetsSpinner>getField(collateral, "sellSpinner").getSelectedText());
		MarginSteps.confirm(collateral);
		// typeIndex_for_sell is a static field holding the sell type index that was sent, expected
		// to be 6.
		assertEquals(6, MT_CollateralEntrust.typeIndex_for_sell);
	}

	@Test
	public void aContractHeldTwoDaysShowsItsInterest() throws Exception {
		// Sets contract 0's date to two days ago in yyyyMMdd form, so interest accrues for two
		// days.
		server.margins.get("990001").contracts.get(0).date = java.time.LocalDate.now().minusDays(2)
				.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
		MT_FrameActivity frame = MarginSteps.home();
		ListView contracts = MarginSteps.contracts(frame);
		// the contracts' own profit (合约盈亏), not the shares lent (none)
		assertEquals("-4.64", MarginSteps.text(frame.getLocalActivityManager().getActivity("mt_home"), "xct_lthj_ConIncome"));
		View row = contracts.getAdapter().getView(0, null, contracts);
		assertEquals("未还利息:", ((TextView) MarginSteps.view(row, "xct_lthj_mt_finished_transaction_item_tv_back1_tip")).getText());
		// 10000 lent at 8.35% a year (360 days) for 2 days
		assertEquals("4.64", ((TextView) MarginSteps.view(row, "xct_lthj_mt_finished_transaction_item_tv_back1")).getText());
	}

	@Test
	public void aCashRepaymentLowersTheContractsDebt() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		MTRepaymentActivity repay = MarginSteps.contract(frame, false, 0);
		assertEquals("￥10000.00", MarginSteps.text(repay, "xct_lthj_mt_id_cashcouponsalso_value2"));

		MarginSteps.repay(repay, "20000");
		// 20000 exceeds the 10000 owed, so only a toast appears and the debt stays at 10000.
		assertEquals("还款金额超过未还金额", ShadowToast.getTextOfLatestToast());
		assertEquals(10000.00, server.finDebt("990001"), 0.001);

		MarginSteps.repay(repay, "4000");
		assertEquals(6000.00, server.finDebt("990001"), 0.001);
		// 4000 is paid from funds, so debt is 10000 − 4000 = 6000 and funds are 50000 − 4000 =
		// 46000.
		assertEquals(46000.00, server.accounts.get("990001").funds, 0.001);
	}

	@Test
	public void aLoneDecimalPointTypedOnTheRepaymentPadIsLeftAsTyped() throws Exception {
		MTRepaymentActivity repay = MarginSteps.contract(MarginSteps.home(), false, 0);
		EditText amount = (EditText) MarginSteps.view(repay, "xct_lthj_mt_id_cashcouponsalso_repayamt");
		long now = android.os.SystemClock.uptimeMillis();
		// A touch down on the amount field opens the number pad popup held in keyboardPopup.
		amount.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		android.view.ViewGroup pad = (android.view.ViewGroup) ReflectionHelpers
				.<com.cyvodor.stock.trade.PopupHelper>getField(repay, "keyboardPopup").popupWindow.getContentView();
		// the pad's "清空" and "." keys, then "确定", which closes it
		pad.getChildAt(12).performClick();
		pad.getChildAt(9).performClick();
		pad.getChildAt(13).performClick();
		// The lone "." is neither cleared nor turned into a number when the pad closes.
		assertEquals(".", amount.getText().toString());
	}

	@Test
	public void aContractRepaidInFullIsListedAmongTheClosedOnes() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		// Repaying the whole 10000 owed closes the first financing contract.
		MarginSteps.repay(MarginSteps.contract(frame, false, 0), "10000");

		// the home's contracts page: 已了结合约, 筛选, the financing contracts
		MarginSteps.view(frame, "xct_lthj_mt_frame_linearlayout_homepage").performClick();
		MarginSteps.settle();
		MarginSteps.contracts(frame);
		MarginSteps.view((View) ReflectionHelpers.getField(frame.getLocalActivityManager().getActivity("mt_home"), "contractView"),
				"xct_lthj_conract_btn").performClick();
		MT_FinishedTransactionQuery closed = MarginSteps.next(frame);
		ReflectionHelpers.<View>getField(closed, "filterButton").performClick();
		ShadowActivity.IntentForResult pick = shadowOf(closed).getNextStartedActivityForResult();
		// The filter screen is built from the intent the filter button started, since Robolectric
		// does not launch it.
		ScreenActiv filter = Robolectric.buildActivity(ScreenActiv.class, pick.intent).setup().get();
		ReflectionHelpers.<View>getField(filter, "incomeLayout").performClick();
		ListView types = ReflectionHelpers.getField(filter, "incomeListView");
		// Picks row 1 of the type list, passing the row's own view.
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		ReflectionHelpers.<View>getField(filter, "doneButton").performClick();
		// Handing the filter result back reloads the list, which must then hold only the repaid
		// contract.
		shadowOf(closed).receiveResult(pick.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		MarginSteps.settle();

		ListView rows = (ListView) MarginSteps.view(closed, "xct_lthj_mt_finished_transaction_listview");
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("浦发银行", ((TextView) MarginSteps.view(row, "xct_lthj_mt_finished_transaction_item_tv_stockname")).getText());
		// On a closed contract, back1 shows the amount repaid, 10000.00.
		assertEquals("10000.00", ((TextView) MarginSteps.view(row, "xct_lthj_mt_finished_transaction_item_tv_back1")).getText());
		// its end date: six months after it opened
		assertEquals(java.time.LocalDate.now().plusMonths(6).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE),
				((TextView) MarginSteps.view(row, "xct_lthj_mt_finished_transaction_item_tv_endtime")).getText());
		// Clicking the row opens a detail popup whose title is the stock name followed by its
		// code.
		rows.performItemClick(row, 0, 0);
		View popup = ((norvevia.util.DialogTool) ReflectionHelpers.getField(closed, "dialogTool")).getPopupWindow().getContentView();
		assertEquals("浦发银行 600000", ((TextView) MarginSteps.view(popup, "xct_lthj_id_myassets_holdstocks_detailinfo_title_tview")).getText());
	}
}
