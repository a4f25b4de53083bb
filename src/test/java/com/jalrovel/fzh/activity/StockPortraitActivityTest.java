/*
 * Robolectric tests of the quote screens for a stock, an index and a sector, and of the watchlist
 * button on those screens. Each test starts QuoteEngine and opens a screen through open with the
 * code and setcode extras, then waits up to 15000 ms for the shown text before comparing. Expected
 * figures come from CodeTable's day and security records. They are the price and high, P/E as
 * close over eps, P/B as the previous close over bvps, turnover from amount, close and float
 * shares, and the order book from bookPrice. The watchlist tests sign a new user in through
 * Configuration and check the rows AppApiServer's store keeps.
 */
package com.jalrovel.fzh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.test.AppRunner;
import com.jalrovel.fzh.QuoteEngine;
import com.jalrovel.fzh.stock.bean.Count;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AppApiServer;
import standin.CodeTable;

/** A stock's quote screen, and adding it to / removing it from the watchlist there. */
@RunWith(RobolectricTestRunner.class)
public class StockPortraitActivityTest {
	/**
	 * In this file setcode 1 goes with the sh codes and setcode 0 with the sz codes of CodeTable.
	 */
	private static StockPortraitActivity open(String code) {
		return open(StockPortraitActivity.class, code, (short) 1);
	}

	/**
	 * Takes the activity through create, start, resume and visible, with code as a String extra
	 * and setcode as a short extra.
	 */
	private static <T extends Activity> T open(Class<T> screen, String code, short setcode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("code", code);
		intent.putExtra("setcode", setcode);
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	/**
	 * QuoteEngine.waitFor fails after 15000 ms if the text never contains the expected part;
	 * contains rather than equals allows labels around the figure.
	 */
	private static void waitText(final TextView view, final String text) throws Exception {
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return view.getText().toString().contains(text);
			}
		}, 15000);
	}

	@Test
	public void priceBlockComesFromTheQuoteServer() throws Exception {
		QuoteEngine.start();
		StockPortraitActivity screen = open("600036");
		CodeTable.Sec sec = CodeTable.find("sh600036");
		CodeTable.Day day = CodeTable.today(sec);
		DecimalFormat df = new DecimalFormat("#0.00");
		// The price is compared as #0.00 formats it, so a close of 35.2 is expected to show as
		// 35.20.
		waitText((TextView) screen.findViewById(R.id.tv_price), df.format(day.close));
		assertEquals("招商银行", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString().trim());
		assertTrue(((TextView) screen.findViewById(R.id.tv_high)).getText().toString().contains(df.format(day.high)));
		// finance (16) gives the P/E: price / yearly earnings per share
		final TextView syl = (TextView) screen.findViewById(R.id.tv_syl);
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return syl.getText().toString().matches(".*\\d.*");
			}
		}, 15000);
		// Everything but digits and dots is stripped before parsing, and a tolerance of 0.05
		// allows for rounding: a close of 35.20 and an eps of 4.00 give 8.80, which is accepted
		// anywhere from 8.75 to 8.85.
		assertEquals(day.close / sec.eps, Double.parseDouble(syl.getText().toString().replaceAll("[^0-9.]", "")), 0.05);
	}

	@Test
	public void priceToBookIsTheLastCloseOverBookValuePerShare() throws Exception {
		QuoteEngine.start();
		StockPortraitActivity screen = open("600036");
		CodeTable.Sec sec = CodeTable.find("sh600036");
		final TextView sjl = (TextView) screen.findViewById(R.id.tv_sjl);
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return sjl.getText().toString().matches(".*\\d.*");
			}
		}, 15000);
		// This uses prevClose, not close: a prevClose of 34.00 and a bvps of 20.00 give an
		// expected 1.70, matched within 0.05.
		assertEquals(CodeTable.today(sec).prevClose / sec.bvps, Double.parseDouble(sjl.getText().toString().replaceAll("[^0-9.]", "")), 0.05);
	}

	@Test
	public void orderBookTabShowsFiveBidAndAskLevels() throws Exception {
		QuoteEngine.start();
		CodeTable.Sec sec = CodeTable.find("sh600036");
		CodeTable.Day day = CodeTable.today(sec);
		StockPortraitActivity screen = open("600036");
		// The day is read before the screen opens, so showsQuote can accept either that day or the
		// one CodeTable has when it checks.
		showsQuote(screen, sec, day);
		// the order book is priced around the quote shown
		double close = Double.parseDouble(((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
		DecimalFormat df = new DecimalFormat("#0.00");
		// Tab buttons inside stock_tabs are found by numeric view id, and id 1 brings up the tape
		// view checked below.
		screen.findViewById(R.id.stock_tabs).findViewById(1).performClick(); // 盘口
		View tape = screen.findViewById(R.id.tape_view);
		assertEquals(View.VISIBLE, tape.getVisibility());
		ListView sell = (ListView) tape.findViewById(R.id.sell_list), buy = (ListView) tape.findViewById(R.id.buy_list);
		assertEquals(5, sell.getAdapter().getCount());
		assertEquals(5, buy.getAdapter().getCount());
		for (int k = 0; k < 5; k++) { // asks from the fifth level down to the first, then bids from the first
			// For k = 0 the ask is read at position 4, the bottom of the sell list, and matched
			// with level 0 of side 1; k = 4 reads position 0 against level 4. Bids follow list
			// order, position k against level k of side 0.
			View ask = sell.getAdapter().getView(4 - k, null, sell), bid = buy.getAdapter().getView(k, null, buy);
			assertEquals(df.format(CodeTable.bookPrice(sec, close, 1, k)), ((TextView) ask.findViewById(R.id.tv_price)).getText().toString());
			assertEquals(df.format(CodeTable.bookPrice(sec, close, 0, k)), ((TextView) bid.findViewById(R.id.tv_price)).getText().toString());
			// Each volume must be a positive whole number, with no leading zero and no separator.
			assertTrue(((TextView) ask.findViewById(R.id.tv_volumn)).getText().toString().matches("[1-9]\\d*"));
			assertTrue(((TextView) bid.findViewById(R.id.tv_volumn)).getText().toString().matches("[1-9]\\d*"));
		}
	}

	/** the screen's price and change, as the stand-in had them when the screen opened or has them now */
	private static void showsQuote(Activity screen, CodeTable.Sec sec, CodeTable.Day before) throws Exception {
		// expected is an array so the callback can keep the latest quote it computed, which the
		// timeout message then reports.
		final TextView price = (TextView) screen.findViewById(R.id.tv_price), change = (TextView) screen.findViewById(R.id.tv_zhangfu);
		final String[] expected = { quote(before), null };
		try {
			QuoteEngine.waitFor(new BooleanSupplier() {
				public boolean getAsBoolean() {
					expected[1] = quote(CodeTable.today(sec));
					String shown = price.getText() + " " + change.getText();
					return shown.equals(expected[0]) || shown.equals(expected[1]);
				}
			}, 15000);
		} catch (AssertionError timedOut) {
			throw new AssertionError(sec.name + " shows " + price.getText() + " " + change.getText() + ", not " + expected[1]);
		}
	}

	private static String quote(CodeTable.Day d) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// Subtracting floats instead of doubles can fall on the other side of a rounding half, so
		// without the casts the expected change could differ in its last digit.
		return df.format(d.close) + " " + df.format((float) d.close - (float) d.prevClose); // the screens subtract floats
	}

	/** the P/E from the finance answer (16), which the screen takes with the quote it keeps */
	private static void showsPe(StockPortraitActivity screen, CodeTable.Sec sec) throws Exception {
		final TextView syl = (TextView) screen.findViewById(R.id.tv_syl);
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return syl.getText().toString().matches(".*\\d.*");
			}
		}, 15000);
		// The security's name is the failure message, so a failure tells which of the screens
		// opened together showed a wrong P/E.
		assertEquals(sec.name, CodeTable.today(sec).close / sec.eps, Double.parseDouble(syl.getText().toString().replaceAll("[^0-9.]", "")), 0.05);
	}

	@Test
	public void quoteScreensOpenedTogetherEachShowTheirOwnQuote() throws Exception {
		QuoteEngine.start();
		// One index and two stocks: the index is shown by ZSPortraitActivity2, and the two stocks
		// share StockPortraitActivity.
		CodeTable.Sec index = CodeTable.find("sh000001"), wly = CodeTable.find("sz000858"), byd = CodeTable.find("sz002594");
		CodeTable.Day indexDay = CodeTable.today(index), wlyDay = CodeTable.today(wly), bydDay = CodeTable.today(byd);
		ZSPortraitActivity2 indexScreen;
		StockPortraitActivity wlyScreen, bydScreen;
		// The engine's sender takes a task key (Count) before it copies a request out. Holding it while the
		// screens open keeps all their requests waiting in the queue together, as when the sender thread is
		// not scheduled in time: each screen must still get the answer to its own request.
		synchronized (Count.class) {
			indexScreen = open(ZSPortraitActivity2.class, "000001", (short) 1);
			wlyScreen = open(StockPortraitActivity.class, "000858", (short) 0);
			bydScreen = open(StockPortraitActivity.class, "002594", (short) 0);
		}
		// Each screen is checked against its own security's day, so an answer that reached the
		// wrong screen fails with that screen's name.
		showsQuote(indexScreen, index, indexDay);
		showsQuote(wlyScreen, wly, wlyDay);
		showsQuote(bydScreen, byd, bydDay);
		// each stock screen's quote stays its own when the other screens' answers come after it
		showsPe(wlyScreen, wly);
		showsPe(bydScreen, byd);
	}

	@Test
	public void sectorScreenShowsNoFlatCountForTheRiseCount() throws Exception {
		QuoteEngine.start();
		StockPlatePortraitActivity screen = open(StockPlatePortraitActivity.class, "880471", (short) 1);
		// The rise label, with its trailing space, appearing in tv_inner marks the sector quote as
		// shown.
		waitText((TextView) screen.findViewById(R.id.tv_inner), "上涨 ");
		// the quote carries the sector's rises and falls, no count of flat stocks
		assertEquals("平盘 --", ((TextView) screen.findViewById(R.id.tv_outter)).getText().toString());
	}

	@Test
	public void sectorScreenShowsTheTurnoverOfAStockItStepsTo() throws Exception {
		QuoteEngine.start();
		// the sector screen takes any code: its arrows step through the whole code table
		StockPlatePortraitActivity screen = open(StockPlatePortraitActivity.class, "600036", (short) 1);
		// The sector screen is opened with a stock's code, and the turnover is checked against
		// that stock's CodeTable record.
		CodeTable.Sec sec = CodeTable.find("sh600036");
		final TextView hsl = (TextView) screen.findViewById(R.id.tv_hsl);
		waitText(hsl, "换 "); // finance (16) gives the tradable shares
		// The day is read after the turnover has appeared, so the expected value uses the figures
		// CodeTable has at that point.
		CodeTable.Day day = CodeTable.today(sec);
		// The expected turnover is amount over close × floatShares × 100, within 0.02: an amount
		// of 3.52e8, a close of 35.20 and floatShares of 1e6 give 3.52e8 / 3.52e9 = 0.10.
		assertEquals(day.amount / (day.close * sec.floatShares * 100), Double.parseDouble(hsl.getText().toString().replaceAll("[^0-9.]", "")), 0.02);
	}

	@Test
	public void addAndRemoveTheStockFromTheWatchlist() throws Exception {
		AppApiServer server = AppRunner.server();
		JSONObject user = server.store().addUser("watcher", "pw", "看盘人", "USER");
		// The new user's token is written to Configuration before the screen opens, so the
		// watchlist requests are made as that user.
		Configuration.getInstance(RuntimeEnvironment.getApplication()).setUserToken(user.getString("upbaatoken"));
		QuoteEngine.start();
		StockPortraitActivity screen = open("600036");
		final TextView add = (TextView) screen.findViewById(R.id.add_text);
		waitText(add, "加自选"); // MobileCheckSymbolIsFollow: not in the watchlist yet
		screen.findViewById(R.id.add_position).performClick();
		// The button turning to 删自选 is the sign that the add request was answered; the store must
		// then hold one row, with the sh-prefixed symbol.
		waitText(add, "删自选");
		List<JSONObject> rows = server.store().findAll("watchlist", "userId", user.getLong("userId"));
		assertEquals(1, rows.size());
		assertEquals("sh600036", rows.get(0).getString("symbol"));
		screen.findViewById(R.id.add_position).performClick();
		waitText(add, "加自选");
		// The removal is checked on the row read before it: that same object must carry isDelete
		// 1, rather than the row being gone.
		assertEquals(1, rows.get(0).getInt("isDelete"));
	}

	@Test
	public void addTheIndexToTheWatchlistFromItsScreen() throws Exception {
		AppApiServer server = AppRunner.server();
		JSONObject user = server.store().addUser("indexwatcher", "pw", "看指数", "USER");
		Configuration.getInstance(RuntimeEnvironment.getApplication()).setUserToken(user.getString("upbaatoken"));
		QuoteEngine.start();
		ZSPortraitActivity2 screen = open(ZSPortraitActivity2.class, "000001", (short) 1);
		final TextView add = (TextView) screen.findViewById(R.id.add_text);
		waitText(add, "加自选");
		screen.findViewById(R.id.add_position).performClick();
		waitText(add, "删自选");
		// The index is opened with code 000001 and setcode 1, and its watchlist row must carry the
		// sh-prefixed symbol sh000001.
		assertEquals("sh000001", server.store().findAll("watchlist", "userId", user.getLong("userId")).get(0).getString("symbol"));
	}
}
