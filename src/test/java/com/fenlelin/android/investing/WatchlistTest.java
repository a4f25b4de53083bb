package com.fenlelin.android.investing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_TabViewsActivity;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Locale;

import standin.CodeTable;

/** J19: the home screen's first tab button opens the watchlist, whose stocks show the web-quote stand-in's prices. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

	/** price and turnover rate as the quote line gives them (two decimals) and a row shows them */
	private static String quote() {
		CodeTable.Sec s = CodeTable.find("sh600000");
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
		String before = quote();
		S_TabViewsActivity tabs = Drive.start(S_TabViewsActivity.class, new Intent().putExtra("index", 1));
		// Robolectric's TabHost records the tabs but starts none: open the current tab's screen as the tab host would
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(host).getCurrentTabSpec());
		Activity watch = AppRunner.open(tab.getContentAsIntent());
		ListView list = (ListView) watch.findViewById(R.id.contentLayout).findViewById(R.id.list);
		Drive.until(() -> {
			View row = list.getChildAt(0);
			String shown = ((TextView) row.findViewById(R.id.txt_price)).getText() + " " + ((TextView) row.findViewById(R.id.txt_turnover_rate)).getText();
			return Drive.shows(row, "浦发银行") && (shown.equals(before) || shown.equals(quote()));
		}, 10000);
	}
}
