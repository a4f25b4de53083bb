package com.jalrovel.fzh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.test.AppRunner;
import com.jalrovel.fzh.QuoteEngine;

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

/** J37 and J38: a stock's quote screen, and adding it to / removing it from the watchlist there. */
@RunWith(RobolectricTestRunner.class)
public class StockPortraitActivityTest {
	private static StockPortraitActivity open(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockPortraitActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("setcode", (short) 1);
		return Robolectric.buildActivity(StockPortraitActivity.class, intent).setup().visible().get();
	}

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
		assertEquals(day.close / sec.eps, Double.parseDouble(syl.getText().toString().replaceAll("[^0-9.]", "")), 0.05);
	}

	@Test
	public void addAndRemoveTheStockFromTheWatchlist() throws Exception {
		AppApiServer server = AppRunner.server();
		JSONObject user = server.store().addUser("watcher", "pw", "看盘人", "USER");
		Configuration.getInstance(RuntimeEnvironment.getApplication()).setUserToken(user.getString("upbaatoken"));
		QuoteEngine.start();
		StockPortraitActivity screen = open("600036");
		final TextView add = (TextView) screen.findViewById(R.id.add_text);
		waitText(add, "加自选"); // MobileCheckSymbolIsFollow: not in the watchlist yet
		screen.findViewById(R.id.add_position).performClick();
		waitText(add, "删自选");
		List<JSONObject> rows = server.store().findAll("watchlist", "userId", user.getLong("userId"));
		assertEquals(1, rows.size());
		assertEquals("sh600036", rows.get(0).getString("symbol"));
		screen.findViewById(R.id.add_position).performClick();
		waitText(add, "加自选");
		assertEquals(1, rows.get(0).getInt("isDelete"));
	}
}
