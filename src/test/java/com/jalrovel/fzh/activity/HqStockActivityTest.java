/*
 * Builds the market home, HqStockActivity, under Robolectric with QuoteEngine running and checks
 * what it shows against CodeTable: the index tile, the top gainer, the best sector and each hot
 * sector's leading member. rate gives a security's day change from the table, and both tests rank
 * by it. The second test holds the lock on Count.class to keep requests queued, then checks that
 * each hot-sector tile shows its own sector's leader.
 */
package com.jalrovel.fzh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.test.AppRunner;
import com.jalrovel.fzh.QuoteEngine;
import com.jalrovel.fzh.entity.StockHotItem;
import com.jalrovel.fzh.stock.bean.Count;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CodeTable;

/** The market home shows the main indexes, the hot sectors and the top movers from the quote server. */
@RunWith(RobolectricTestRunner.class)
public class HqStockActivityTest {
	/**
	 * Day change as a fraction: a close of 10.5 on a previous close of 10 gives 0.05.
	 */
	private static double rate(CodeTable.Sec s) {
		CodeTable.Day d = CodeTable.today(s);
		return (d.close - d.prevClose) / d.prevClose;
	}

	@Test
	public void marketHomeShowsIndexesSectorsAndMovers() throws Exception {
		QuoteEngine.start();
		// visible() attaches the window so that the lists can be measured and laid out below.
		final HqStockActivity home = Robolectric.buildActivity(HqStockActivity.class).setup().visible().get();
		final GridView indexes = (GridView) home.findViewById(R.id.gridview);
		final GridView hot = (GridView) home.findViewById(R.id.gv_hot);
		final ListView gainers = (ListView) home.findViewById(R.id.zfb_list);
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Ready once the first index tile, the sixth hot sector and a first gainer row all
				// have data; a null item means its answer has not come yet.
				return indexes.getAdapter().getItem(0) != null && hot.getAdapter().getItem(5) != null
						&& gainers.getAdapter().getCount() > 0 && gainers.getAdapter().getItem(0) != null;
			}
		}, 15000);
		// Repeated measure and layout passes at a fixed 1080 by 4000 size let the grids and the
		// list create their rows before the texts are collected.
		for (int i = 0; i < 5; i++) { // lay the lists out
			home.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			home.getWindow().getDecorView().layout(0, 0, 1080, 4000);
		}
		List<String> shown = AppRunner.texts(home.getWindow().getDecorView());
		DecimalFormat df = new DecimalFormat("#0.00");
		// the Shanghai composite tile with its price
		assertTrue(shown.toString(), shown.contains("上证指数"));
		// The close is formatted with two decimals before it is looked for among the shown texts.
		assertTrue(shown.contains(df.format(CodeTable.today(CodeTable.find("sh000001")).close)));
		// the top gainer of all A shares heads the gainers list, the best sector the hot sectors
		List<CodeTable.Sec> stocks = new ArrayList<CodeTable.Sec>();
		for (CodeTable.Sec s : CodeTable.ofKind(CodeTable.STOCK))
			if (!s.code.startsWith("1"))
				stocks.add(s);
		// Sorted by rate, highest first, so index 0 is the top gainer.
		stocks.sort(Comparator.comparingDouble(HqStockActivityTest::rate).reversed());
		assertTrue(shown.toString(), shown.contains(stocks.get(0).name));
		List<CodeTable.Sec> sectors = CodeTable.ofKind(CodeTable.SECTOR);
		sectors.sort(Comparator.comparingDouble(HqStockActivityTest::rate).reversed());
		assertTrue(shown.toString(), shown.contains(sectors.get(0).name));
	}

	@Test
	public void hotSectorsShowTheirOwnLeadersWhenRequestsWaitTogether() throws Exception {
		QuoteEngine.start();
		final HqStockActivity home;
		// Holding the sender's task keys (Count) keeps an index screen's request in the sender and the market home's
		// five requests waiting behind it, as when the sender is held up: they must still go out in the order asked,
		// since the home takes its hot sectors' leaders from the top three and then the bottom three sectors.
		synchronized (Count.class) {
			Intent index = new Intent(RuntimeEnvironment.getApplication(), ZSPortraitActivity2.class);
			index.putExtra("code", "000001");
			index.putExtra("setcode", (short) 1);
			Robolectric.buildActivity(ZSPortraitActivity2.class, index).setup();
			home = Robolectric.buildActivity(HqStockActivity.class).setup().get();
			// 1.5 s covers five requests sent 200 ms apart, about 1 s in all, so all of them are
			// queued before the lock is released.
			Thread.sleep(1500); // the home sends its requests 200 ms apart
		}
		final GridView hot = (GridView) home.findViewById(R.id.gv_hot);
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Done only when all six tiles have an item with a leader name; any null item or
				// name means an answer is still missing.
				for (int i = 0; i < hot.getAdapter().getCount(); i++)
					if (hot.getAdapter().getItem(i) == null || ((StockHotItem) hot.getAdapter().getItem(i)).getGpname() == null)
						return false;
				return hot.getAdapter().getCount() == 6;
			}
		}, 15000);
		for (int i = 0; i < 6; i++) {
			View tile = hot.getAdapter().getView(i, null, hot);
			String sector = ((TextView) tile.findViewById(R.id.bk_name)).getText().toString();
			CodeTable.Sec leader = null;
			// The expected leader is the member with the highest rate of the sector whose name
			// matches the tile.
			for (CodeTable.Sec s : CodeTable.ofKind(CodeTable.SECTOR))
				if (s.name.equals(sector))
					for (CodeTable.Sec m : s.members())
						if (leader == null || rate(m) > rate(leader))
							leader = m;
			// A tile that shows some other stock fails here, naming its sector in the message.
			assertEquals(sector, leader.name, ((TextView) tile.findViewById(R.id.gp_name)).getText().toString().trim());
		}
	}
}
