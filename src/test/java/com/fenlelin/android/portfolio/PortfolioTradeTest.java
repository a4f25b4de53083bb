/*
 * Robolectric tests of the portfolio trading screens, checked both on screen and in the server
 * store that Pf.store() exposes. setUp resets the app for one device, signs in a user and links a
 * broker account with its password, then keeps the id of that account's portfolio. Each test
 * places orders either through the buy and sell forms or directly with Pf.send. It then opens the
 * detail screen through detail() or the trade list by portfolio id, switches ViewPager tabs by
 * index, and finds a tab's list by fragment class with tabRows. List rows and store rows appear
 * asynchronously, so most checks made after an action wait on a Pf.until condition before
 * asserting.
 */
package com.fenlelin.android.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.daltafen.activity.EditPorBuyPosActivity;
import com.daltafen.activity.EditPorSellPosActivity;
import com.daltafen.fragment.PorDetailFragment03;
import com.daltafen.fragment.PorDetailFragment04;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_PorListAddDateUpdateActivity;
import com.fenlelin.android.activity.update.S_PortfolioDetailActivity;
import com.fenlelin.android.test.AppRunner;
import com.fenlelin.android.util.ReceiverUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The owner of an authorised account's portfolio buys from its detail and sees the holding; cancels a pending order and
 * sells from the trade list; the detail's history and transactions tabs. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTradeTest {
	/**
	 * The signed-in user's JSON record from Pf.user(0); tests read its displayName and pass it to
	 * Pf.send as the sender of orders.
	 */
	JSONObject owner;
	/**
	 * Id of the portfolio that belongs to the linked account, and the target of most orders and
	 * store lookups below.
	 */
	long porId;

	@Before
	public void setUp() throws Exception {
		AppRunner.reset("portfolio-phone");
		owner = Pf.user(0);
		Pf.signIn(owner);
		// the owner's broker account, imported with its password (authorised): its portfolio is the one traded here
		JSONObject account = standin.ops.InvestOps.link(Pf.store(), owner, 1, "880001", "123456");
		// The portfolio is found through the accountId that link returned, and the id is read from
		// the por_id column of the row that find gives back.
		porId = Pf.store().find("portfolios", "accountId", account.getLong("accountId")).getLong("por_id");
	}

	/**
	 * Each call opens a new detail screen with only the portfolioId extra, so a test can call it
	 * again to get an instance that loads after a trade.
	 */
	S_PortfolioDetailActivity detail() {
		// as JumpActivityUtil.showPortfolioDetailActivity2 opens it
		return AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_PortfolioDetailActivity.class)
				.putExtra("portfolioId", porId));
	}

	@Test
	public void ownerBuysFromTheDetailScreenAndSeesTheHolding() throws Exception {
		S_PortfolioDetailActivity d = detail();
		TextView state = (TextView) d.findViewById(R.id.porStateName);
		// The state label showing 挂单 is taken as the sign that the overview has loaded; only then
		// is the owner's name expected on screen.
		Pf.until("overview loaded", () -> "挂单".equals(state.getText().toString()));
		assertTrue(Pf.shows(d, owner.getString("displayName")));

		// the trade button shows for the owner of an authorised account's portfolio
		assertTrue(d.findViewById(R.id.botLayout4).isShown());
		d.findViewById(R.id.botLayout4).performClick();
		// The tap must have started the trade list; Pf.follow takes the activity that the detail
		// screen started.
		S_PorListAddDateUpdateActivity list = Pf.follow(d, S_PorListAddDateUpdateActivity.class);
		// The subscribe view becoming visible marks the holdings as loaded, and the menu is tapped
		// only after that.
		Pf.until("holdings loaded", () -> list.findViewById(R.id.subscribe).isShown());
		list.findViewById(R.id.menu).performClick();
		// the stock picked in the search screen (AdapterSearchResult sets these for a portfolio buy)
		EditPorBuyPosActivity.symbolName = "浦发银行";
		EditPorBuyPosActivity.symbolCode = "600000";
		EditPorBuyPosActivity.securityType = 1;
		// The three static fields above are set before Pf.follow brings the buy screen up, so that
		// screen starts with this stock already chosen.
		EditPorBuyPosActivity buy = Pf.follow(list, EditPorBuyPosActivity.class);
		EditText price = (EditText) buy.findViewById(R.id.edt_buy_price);
		// The price field stays empty until the quote arrives, so the price typed below is entered
		// after the field has been filled once.
		Pf.until("quote shown", () -> price.getText().length() > 0);
		// the form's words: price before count, as commitAll reads them, and the button that sends it
		java.util.List<String> words = AppRunner.texts(buy.getWindow().getDecorView());
		// The whole word list is the failure message, so a failure shows what the form displayed;
		// the >= 0 check rejects a missing price label, whose indexOf is -1, before positions are
		// compared.
		assertTrue(words.toString(), words.indexOf("买入价格") >= 0 && words.indexOf("买入价格") < words.indexOf("买入数量") && words.contains("买入"));
		// A buy at 99 is what these tests use for an order that fills, while a buy at 1 stays
		// pending, so buying 200 at 99 gives a holding of 200 straight away.
		price.setText("99");
		((EditText) buy.findViewById(R.id.edt_buy_count)).setText("200");
		buy.findViewById(R.id.btn_commit).performClick();
		// The form finishing is the sign that the server answered; the toast then carries the
		// message 订单创建成功.
		Pf.until("order sent", () -> buy.isFinishing());
		assertEquals("订单创建成功", Pf.toast());

		JSONObject holding = Pf.store().find("porholdings", "portfolio_id", porId);
		// The holding row holds the full 200 shares, so the order filled rather than waiting as a
		// pending order.
		assertEquals(200, holding.getInt("amount"));
		// the list screen refreshed on the app's broadcast, the detail's holdings tab shows it too
		Pf.until("list refreshed", () -> Pf.shows(list, "浦发银行"));
		// A second detail instance is opened so that its holdings tab loads after the buy.
		S_PortfolioDetailActivity again = detail();
		Pf.until("overview loaded", () -> "挂单".equals(((TextView) again.findViewById(R.id.porStateName)).getText().toString()));
		((android.support.v4.view.ViewPager) again.findViewById(R.id.view_pager)).setCurrentItem(1);
		// One-element arrays let the lambda passed to Pf.until hand the found row, its position
		// and its list back to the test, because a lambda can only capture effectively final
		// locals.
		android.view.View[] row = new android.view.View[1];
		int[] at = new int[1];
		StickyListHeadersListView[] tab = new StickyListHeadersListView[1];
		Pf.until("holding in the holdings tab", () -> {
			// The fragment is searched for again on every check, because the pager may not have
			// created it yet, and f.getView() is null until its view exists.
			for (android.support.v4.app.Fragment f : again.getSupportFragmentManager().getFragments()) {
				if (f instanceof com.daltafen.fragment.PorDetailFragment02 && f.getView() != null) {
					tab[0] = (StickyListHeadersListView) f.getView().findViewById(R.id.list);
					for (int i = 0; tab[0].getAdapter() != null && i < tab[0].getAdapter().getCount(); i++) {
						// Each row view is built straight from the adapter with no view to reuse,
						// so it reflects the adapter's data even if the list has not laid that row
						// out.
						row[0] = tab[0].getAdapter().getView(i, null, tab[0].getWrappedList());
						if (Pf.shows(row[0], "浦发银行")) {
							at[0] = i;
							return true;
						}
					}
				}
			}
			return false;
		});
		// a tap on its profit switches the list to cost and weight: the weight has at most two decimals
		row[0].findViewById(R.id.txt_05).performClick();
		// After the tap the row is built again at the position found earlier, because the view
		// held in row[0] was made before the mode changed. The pattern accepts 12%, 12.5% or
		// 12.50%, but not 12.500% and not a number without the percent sign.
		String weight = ((TextView) tab[0].getAdapter().getView(at[0], null, tab[0].getWrappedList()).findViewById(R.id.txt_04)).getText().toString();
		assertTrue(weight, weight.matches("\\d+(\\.\\d{1,2})?%"));
		// Exactly one transaction row, the buy, must reach the log for this portfolio; the test
		// waits for it rather than asserting at once.
		Pf.until("trade in the log", () -> Pf.store().findAll("portrans", "portfolio_id", porId).size() == 1);
	}

	/** The rows the detail's tab (the fragment of this class) lists, once it shows at least n. */
	static StickyListHeadersListView tabRows(S_PortfolioDetailActivity d, Class<?> tab, int n) {
		// found is a one-element array so the lambda can pass the list out; when more than one
		// fragment matches, the last one in the manager's list is kept, because the loop does not
		// stop at the first match.
		StickyListHeadersListView[] found = new StickyListHeadersListView[1];
		Pf.until(tab.getSimpleName() + " rows", () -> {
			for (android.support.v4.app.Fragment f : d.getSupportFragmentManager().getFragments()) {
				if (tab.isInstance(f) && f.getView() != null) {
					found[0] = (StickyListHeadersListView) f.getView().findViewById(R.id.list);
				}
			}
			// The wait ends only when the list has an adapter with at least n rows, so a caller
			// that asks for 2 waits past a moment when only one row is shown.
			return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() >= n;
		});
		return found[0];
	}

	@Test
	public void historyAndTransactionsTabsListAClosedHoldingAndItsTrades() throws Exception {
		// Both orders go straight to the server: a buy at 99 and then a sell of all 200 shares at
		// 1, which together leave a closed holding for the history tab.
		Pf.send(owner, "MobileSendOrder", order(porId, "600000", "浦发银行", "99", 200));
		// put replaces the type BUY that order() set, and returns the same object, so the changed
		// body is what gets sent.
		Pf.send(owner, "MobileSendOrder", order(porId, "600000", "浦发银行", "1", 200).put("type", "SELL"));
		S_PortfolioDetailActivity d = detail();
		Pf.until("overview loaded", () -> "挂单".equals(((TextView) d.findViewById(R.id.porStateName)).getText().toString()));
		ViewPager pager = (ViewPager) d.findViewById(R.id.view_pager);
		// Page 2 is the history tab (PorDetailFragment03) and page 3 is the transactions tab
		// (PorDetailFragment04), as the classes passed to tabRows pair them.
		pager.setCurrentItem(2);
		StickyListHeadersListView history = tabRows(d, PorDetailFragment03.class, 1);
		assertTrue(Pf.shows(history.getAdapter().getView(0, null, history.getWrappedList()), "浦发银行"));
		pager.setCurrentItem(3);
		// n = 2 waits for both the buy and the sell; row 0 must name the same stock, because both
		// trades are for 600000.
		StickyListHeadersListView trades = tabRows(d, PorDetailFragment04.class, 2);
		assertEquals(2, trades.getAdapter().getCount());
		assertTrue(Pf.shows(trades.getAdapter().getView(0, null, trades.getWrappedList()), "浦发银行"));
	}

	@Test
	public void aSecondTapOnSellWhileTheOrderIsSentSendsNoSecondOrder() throws Exception {
		// The earlier buy of 200 gives the sell something to sell, which matches the
		// can_sell_count extra of 200 below.
		Pf.send(owner, "MobileSendOrder", order(porId, "600000", "浦发银行", "99", 200));
		EditPorSellPosActivity.symbolName = "浦发银行";
		EditPorSellPosActivity.symbolCode = "600000";
		EditPorSellPosActivity.securityType = 1;
		// The sell screen is opened directly, with porId, a portfolio name and a sellable count as
		// extras, without going through the trade list.
		EditPorSellPosActivity s = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), EditPorSellPosActivity.class)
				.putExtra("porId", porId).putExtra("porfolio_name", "p").putExtra("can_sell_count", 200));
		EditText price = (EditText) s.findViewById(R.id.edt_sell_price);
		Pf.until("quote shown", () -> price.getText().length() > 0);
		price.setText("1");
		((EditText) s.findViewById(R.id.edt_sell_count)).setText("100");
		s.findViewById(R.id.btn_commit).performClick();
		// The second tap comes right after the first, with no wait between them, which is the case
		// where a second order could be sent.
		s.findViewById(R.id.btn_commit).performClick();
		Pf.until("sold", () -> s.isFinishing());
		// The app runs for one more second after the screen finishes, so a late second order would
		// still have time to reach the log before the count is checked.
		AppRunner.runFor(1000);
		// the buy and one sell
		assertEquals(2, Pf.store().findAll("portrans", "portfolio_id", porId).size());
	}

	@Test
	public void aSecondPortfoliosDetailLeavesTheFirstsTransactionsTab() throws Exception {
		// Pf.portfolio returns the new portfolio's id; this portfolio belongs to the same owner
		// but not to the linked account.
		long other = Pf.portfolio(owner, "二号", 100000);
		Pf.send(owner, "MobileSendOrder", order(porId, "600000", "浦发银行", "99", 100));
		Pf.send(owner, "MobileSendOrder", order(other, "600036", "招商银行", "99", 100));
		// Both detail screens stay open on their transactions tabs, and each shows its own
		// portfolio's single trade before the broadcast.
		S_PortfolioDetailActivity first = detail();
		((ViewPager) first.findViewById(R.id.view_pager)).setCurrentItem(3);
		tabRows(first, PorDetailFragment04.class, 1);
		S_PortfolioDetailActivity second = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_PortfolioDetailActivity.class)
				.putExtra("portfolioId", other));
		((ViewPager) second.findViewById(R.id.view_pager)).setCurrentItem(3);
		tabRows(second, PorDetailFragment04.class, 1);
		// a trade tells every open transactions tab to reload, as the buy and sell screens do
		ReceiverUtil.sendBroadcast(second, "action_update_portfolio_detail_list_activity");
		// This gives the receivers a second to reload before the first screen's list is read
		// again.
		AppRunner.runFor(1000);
		// The first screen's tab is looked up again after the reload and must still list its own
		// trade in 600000, not the second portfolio's trade in 600036.
		StickyListHeadersListView trades = tabRows(first, PorDetailFragment04.class, 1);
		assertTrue(Pf.shows(trades.getAdapter().getView(0, null, trades.getWrappedList()), "浦发银行"));
	}

	@Test
	public void aPendingOrderOfAPortfolioWithoutAnAuthorisedAccountShowsItsStock() throws Exception {
		// A portfolio made with Pf.portfolio is not linked to the authorised account from setUp,
		// and that is the case this test and the next one cover.
		long other = Pf.portfolio(owner, "二号", 100000);
		// a buy below the market stays pending
		Pf.send(owner, "MobileSendOrder", order(other, "600036", "招商银行", "1", 100));
		S_PortfolioDetailActivity d = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_PortfolioDetailActivity.class)
				.putExtra("portfolioId", other));
		((ViewPager) d.findViewById(R.id.view_pager)).setCurrentItem(1);
		StickyListHeadersListView rows = tabRows(d, com.daltafen.fragment.PorDetailFragment02.class, 1);
		android.view.View row = rows.getAdapter().getView(0, null, rows.getWrappedList());
		assertTrue(Pf.shows(row, "招商银行"));
		// For such a portfolio the pending order's quantity column shows three asterisks instead
		// of 100.
		assertEquals("***", ((TextView) row.findViewById(R.id.txt_quantity)).getText().toString());
	}

	@Test
	public void aHoldingOfAPortfolioWithoutAnAuthorisedAccountShowsItsCostUnderTheCostHeader() throws Exception {
		long other = Pf.portfolio(owner, "二号", 100000);
		Pf.send(owner, "MobileSendOrder", order(other, "600036", "招商银行", "99", 100));
		S_PortfolioDetailActivity d = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_PortfolioDetailActivity.class)
				.putExtra("portfolioId", other));
		((ViewPager) d.findViewById(R.id.view_pager)).setCurrentItem(1);
		StickyListHeadersListView rows = tabRows(d, com.daltafen.fragment.PorDetailFragment02.class, 1);
		android.view.View row = rows.getAdapter().getView(0, null, rows.getWrappedList());
		// such a list stays in cost mode: its header names the second column 成本 (cost), bought with the fee
		double cost = Pf.store().find("porholdings", "portfolio_id", other).getDouble("buy_cost");
		// Locale.ROOT keeps the dot as the decimal separator whatever the JVM's default locale is,
		// so a stored cost of 9903.5 is expected on screen as 9903.50.
		assertEquals(String.format(java.util.Locale.ROOT, "%.2f", cost), ((TextView) row.findViewById(R.id.txt_02)).getText().toString());
	}

	/**
	 * Builds the body for MobileSendOrder: the price goes in as a string and the amount as a
	 * number, and the type is BUY, which callers replace with put when they sell.
	 */
	static JSONObject order(long porId, String symbol, String name, String price, int amount) throws Exception {
		return new JSONObject().put("symbol", symbol).put("name", name).put("price", price).put("amount", amount)
				.put("type", "BUY").put("securityType", "stock").put("portfolioId", porId);
	}

	@Test
	public void ownerCancelsAPendingOrderAndSellsPartOfAHolding() throws Exception {
		Pf.send(owner, "MobileSendOrder", order(porId, "600000", "浦发银行", "99", 200));
		// a buy below the market stays pending
		Pf.send(owner, "MobileSendOrder", order(porId, "600036", "招商银行", "1", 100));
		// The buy at 99 fills and the buy at 1 stays pending, so exactly one pending order is left
		// for this portfolio.
		assertEquals(1, Pf.store().findAll("pororders", "portfolioId", porId).size());
		// the owner's trade list, as the detail screen's botLayout4 opens it
		S_PorListAddDateUpdateActivity list = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_PorListAddDateUpdateActivity.class)
				.putExtra("portfolioId", porId));
		StickyListHeadersListView rows = (StickyListHeadersListView) list.findViewById(R.id.list);
		// The list must show two rows, the pending order and the holding.
		Pf.until("order and holding listed", () -> rows.getAdapter().getCount() == 2);
		assertTrue(Pf.shows(rows.getAdapter().getView(0, null, rows.getWrappedList()), "招商银行"));
		assertTrue(Pf.shows(rows.getAdapter().getView(1, null, rows.getWrappedList()), "浦发银行"));
		// the pending orders come first, then the holdings
		rows.getWrappedList().performItemClick(null, 0, 0);
		// performItemClick on the wrapped list acts as a tap on row 0, which opens a dialog; its
		// first item is chosen, and the list must then shrink to the single holding.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 撤单
		Pf.until("order gone", () -> rows.getAdapter().getCount() == 1);
		assertTrue(Pf.shows(rows.getAdapter().getView(0, null, rows.getWrappedList()), "浦发银行"));
		assertEquals("撤单成功", Pf.toast());
		assertTrue(Pf.store().findAll("pororders", "portfolioId", porId).isEmpty());

		// After the cancel, row 0 is the holding, so the same tap opens its dialog, and item 1
		// starts the sell screen.
		rows.getWrappedList().performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 卖出
		EditPorSellPosActivity s = Pf.follow(list, EditPorSellPosActivity.class);
		EditText price = (EditText) s.findViewById(R.id.edt_sell_price);
		Pf.until("quote shown", () -> price.getText().length() > 0);
		price.setText("1");
		((EditText) s.findViewById(R.id.edt_sell_count)).setText("300");
		s.findViewById(R.id.btn_commit).performClick();
		// 300 is more than the 200 held, so the form refuses with this toast and stays open, which
		// lets the count be corrected below.
		assertEquals("超出可卖数量范围", Pf.toast());
		((EditText) s.findViewById(R.id.edt_sell_count)).setText("100");
		s.findViewById(R.id.btn_commit).performClick();
		Pf.until("sold", () -> s.isFinishing());
		// 200 bought minus 100 sold leaves 100 in the holding row.
		assertEquals(100, Pf.store().find("porholdings", "portfolio_id", porId).getInt("amount"));
	}
}
