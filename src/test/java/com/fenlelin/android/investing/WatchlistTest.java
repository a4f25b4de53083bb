package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.StockClubInfoActivity;
import com.fenlelin.android.activity.update.S_TabViewsActivity;
import com.fenlelin.android.activity.update.S_WatchListActivity;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.CodeTable;
import standin.WebQuoteServer;

/**
 * The home screen's first tab button opens the watchlist, whose stocks show the web-quote stand-in's prices; a stock's
 * club page adds it to the watchlist and removes it, as the phone's synced watchlist tells on each opening.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

	/** price and turnover rate as the quote line gives them (two decimals) and a row shows them */
	/** price and turnover rate as a row shows them */
	private static String shownQuote(View row) {
		return ((TextView) row.findViewById(R.id.txt_price)).getText() + " " + ((TextView) row.findViewById(R.id.txt_turnover_rate)).getText();
	}

	private static String quote(String symbol) {
		CodeTable.Sec s = CodeTable.find(symbol);
		CodeTable.Day d = CodeTable.today(s);
		return two(d.close) + " " + two(d.volume * 100 / (s.floatShares * 10000)) + "%";
	}

	private static String two(double v) {
		return "" + Double.parseDouble(String.format(Locale.ROOT, "%.2f", v));
	}

	@Test
	public void watchlistShowsAStockWithItsQuotedPrice() throws Exception {
		JSONObject user = Drive.signIn();
		Drive.store().table("watchlist").add(new JSONObject().put("watchId", Drive.store().nextId()).put("userId", user.getLong("userId"))
				.put("symbol", "sh600000").put("name", "浦发银行").put("type", "STOCK").put("isDelete", 0));
		String before = quote("sh600000");
		S_TabViewsActivity tabs = Drive.start(S_TabViewsActivity.class, new Intent().putExtra("index", 1));
		// Robolectric's TabHost records the tabs but starts none: open the current tab's screen as the tab host would
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(host).getCurrentTabSpec());
		Activity watch = AppRunner.open(tab.getContentAsIntent());
		ListView list = (ListView) watch.findViewById(R.id.contentLayout).findViewById(R.id.list);
		Drive.until(() -> {
			View row = list.getChildAt(0);
			String shown = shownQuote(row);
			return Drive.shows(row, "浦发银行") && (shown.equals(before) || shown.equals(quote("sh600000")));
		}, 10000);
	}

	@Test
	public void aSortWhileTheQuotesLoadKeepsEachStocksOwnPrice() throws Exception {
		JSONObject user = Drive.signIn();
		for (String[] s : new String[][] { { "sh600000", "浦发银行" }, { "sh600036", "招商银行" } }) {
			Drive.store().table("watchlist").add(new JSONObject().put("watchId", Drive.store().nextId()).put("userId", user.getLong("userId"))
					.put("symbol", s[0]).put("name", s[1]).put("type", "STOCK").put("isDelete", 0));
		}
		// the quotes the opened list asks for come back once the user has sorted it by price
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		WebQuoteServer quotes = new WebQuoteServer();
		AppRunner.server().mount("/q=sh600000,sh600036", ex -> {
			asked.countDown();
			try {
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			quotes.handle(ex);
		});
		String before = quote("sh600036");
		Activity watch = Drive.start(S_WatchListActivity.class, new Intent().putExtra("token", user.getString("upbaatoken")).putExtra("isSelf", 1));
		Drive.until(() -> asked.getCount() == 0, 10000);
		watch.findViewById(R.id.item1).performClick();
		answer.countDown();
		ListView list = (ListView) watch.findViewById(R.id.contentLayout).findViewById(R.id.list);
		Drive.until(() -> {
			View row = list.getChildAt(0);
			String shown = shownQuote(row);
			return Drive.shows(row, "招商银行") && (shown.equals(before) || shown.equals(quote("sh600036")));
		}, 10000);
	}

	/** the club page's watchlist button once the page has read the phone's watchlist (as StockTopicActivity opens it) */
	private static Button clubButton(String expected) {
		StockClubInfoActivity club = Drive.start(StockClubInfoActivity.class, new Intent().putExtra("symbol", "sh600000").putExtra("name", "浦发银行"));
		Button watch = (Button) club.findViewById(R.id.btn_01);
		Drive.until(() -> watch.getText().length() > 0, 10000);
		assertEquals(expected, watch.getText().toString());
		return watch;
	}

	@Test
	public void clubPageAddsTheStockAndRemovesItOnReopening() throws Exception {
		JSONObject user = Drive.signIn();
		Button add = clubButton("添加自选");
		add.performClick();
		Drive.until(() -> "删除自选".equals(add.getText().toString()), 10000);

		Button remove = clubButton("删除自选");
		remove.performClick();
		Drive.until(() -> "添加自选".equals(remove.getText().toString()), 10000);
		JSONObject row = Drive.store().find("watchlist", "userId", user.getLong("userId"));
		assertEquals(1, row.getInt("isDelete"));
		clubButton("添加自选");
	}
}
