package com.jalrovel.fzh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.jalrovel.fzh.QuoteEngine;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** J36: the gainers ranking of all A shares, re-sorted by the column the user picks. */
@RunWith(RobolectricTestRunner.class)
public class StockRankFragment2Test {
	private static sim_hqinfo row(ListView list, int i) {
		return (sim_hqinfo) list.getAdapter().getItem(i);
	}

	@Test
	public void rankingIsSortedByTheChosenColumn() throws Exception {
		QuoteEngine.start();
		HqStockActivity home = Robolectric.buildActivity(HqStockActivity.class).setup().get();
		home.findViewById(R.id.btn_more3).performClick(); // gainers: "more"
		Intent opened = shadowOf(home).getNextStartedActivity();
		final StockRankFragment2 rank = Robolectric.buildActivity(StockRankFragment2.class, opened).setup().visible().get();
		final ListView list = (ListView) rank.findViewById(R.id.listView1_flan);
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= 11;
			}
		}, 15000);
		for (int i = 1; i < 11; i++)
			assertTrue((row(list, i - 1).Now - row(list, i - 1).Close) / row(list, i - 1).Close
					>= (row(list, i).Now - row(list, i).Close) / row(list, i).Close);
		rank.findViewById(R.id.stock_price).performClick(); // by price, highest first
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return list.getAdapter().getCount() >= 11 && row(list, 0).Now >= row(list, 1).Now && row(list, 1).Now >= row(list, 2).Now;
			}
		}, 15000);
		assertEquals("600519", new String(row(list, 0).code));
	}
}
