/*
 * Drives the market ranking screens reached from HqStockActivity: the gainers' more button and the
 * hot-sector grid each start an activity. Robolectric does not launch that activity, so the test
 * takes its intent from the shadow and builds it directly. Ranking rows are sim_hqinfo items read
 * from the list adapter and checked for order, first by change ratio, then by Now after the price
 * header is clicked. The sector list is checked against the CodeTable members of whichever sector
 * the intent names.
 */
package com.jalrovel.fzh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.jalrovel.fzh.QuoteEngine;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CodeTable;

/** The gainers ranking of all A shares, re-sorted by the column the user picks; a sector's stocks. */
@RunWith(RobolectricTestRunner.class)
public class StockRankFragment2Test {
	/**
	 * Reads the item at position i straight from the adapter, so rows that are not laid out on
	 * screen can still be checked.
	 */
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
				// Eleven rows are needed because the loop below compares ten neighbouring pairs.
				return list.getAdapter() != null && list.getAdapter().getCount() >= 11;
			}
		}, 15000);
		// Each row's change ratio (Now - Close) / Close must not be below the next row's; e.g. Now
		// 11 over Close 10 gives 0.10, which may come before Now 10.5 over Close 10 at 0.05. Equal
		// ratios pass.
		for (int i = 1; i < 11; i++)
			assertTrue((row(list, i - 1).Now - row(list, i - 1).Close) / row(list, i - 1).Close
					>= (row(list, i).Now - row(list, i).Close) / row(list, i).Close);
		rank.findViewById(R.id.stock_price).performClick(); // by price, highest first
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The re-sort arrives later than the click, so the wait holds until the first
				// three rows are in descending Now order before the top code is checked.
				return list.getAdapter().getCount() >= 11 && row(list, 0).Now >= row(list, 1).Now && row(list, 1).Now >= row(list, 2).Now;
			}
		}, 15000);
		assertEquals("600519", new String(row(list, 0).code));
	}

	@Test
	public void sectorFromTheMarketHomeListsItsStocks() throws Exception {
		QuoteEngine.start();
		HqStockActivity home = Robolectric.buildActivity(HqStockActivity.class).setup().get();
		final GridView hot = (GridView) home.findViewById(R.id.gv_hot);
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Waits until the grid's adapter returns a non-null item at position 5 before the
				// first item is clicked.
				return hot.getAdapter().getItem(5) != null;
			}
		}, 15000);
		hot.performItemClick(null, 0, 0); // the leading hot sector
		Intent opened = shadowOf(home).getNextStartedActivity();
		sim_hqinfo plate = (sim_hqinfo) opened.getSerializableExtra("plateHq");
		// The sector is looked up by the setcode and code the intent carries, so the expected
		// members follow whichever sector came first.
		final CodeTable.Sec sector = CodeTable.find(plate.setcode, new String(plate.code));
		StockPlateRankActivity rank = Robolectric.buildActivity(StockPlateRankActivity.class, opened).setup().visible().get();
		final ListView list = (ListView) rank.findViewById(R.id.listView1_flan);
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The row count must equal the member count exactly; a list that is still filling
				// keeps the wait going.
				return list.getAdapter() != null && list.getAdapter().getCount() == sector.members().size();
			}
		}, 15000);
		// the whole short list is on screen: it is the last page, and it stays while the user opens a stock from it
		View window = rank.getWindow().getDecorView();
		// Measuring and laying out the window gives the list real child views, without which
		// getChildAt(0) would have nothing to click.
		window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 1080, 1920);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The stock screen is built from the intent the click started, and it must load a decimal
		// price before the rank list is read again below.
		final StockPortraitActivity stock = Robolectric.buildActivity(StockPortraitActivity.class, shadowOf(rank).getNextStartedActivity()).setup().get();
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ((TextView) stock.findViewById(R.id.tv_price)).getText().toString().matches("\\d+\\.\\d+");
			}
		}, 15000);
		List<String> shown = new ArrayList<String>(), members = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			shown.add(new String(row(list, i).code));
		for (CodeTable.Sec m : sector.members())
			members.add(m.code);
		// Both code lists are sorted before the comparison, so screen order does not matter, but a
		// missing, extra or repeated code fails.
		shown.sort(null);
		members.sort(null);
		assertEquals(members, shown);
	}
}
