package com.jalrovel.fzh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.test.AppRunner;
import com.jalrovel.fzh.QuoteEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CodeTable;

/** J35: the market home shows the main indexes, the hot sectors and the top movers from the quote server. */
@RunWith(RobolectricTestRunner.class)
public class HqStockActivityTest {
	private static double rate(CodeTable.Sec s) {
		CodeTable.Day d = CodeTable.today(s);
		return (d.close - d.prevClose) / d.prevClose;
	}

	@Test
	public void marketHomeShowsIndexesSectorsAndMovers() throws Exception {
		QuoteEngine.start();
		final HqStockActivity home = Robolectric.buildActivity(HqStockActivity.class).setup().visible().get();
		final GridView indexes = (GridView) home.findViewById(R.id.gridview);
		final GridView hot = (GridView) home.findViewById(R.id.gv_hot);
		final ListView gainers = (ListView) home.findViewById(R.id.zfb_list);
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return indexes.getAdapter().getItem(0) != null && hot.getAdapter().getItem(5) != null
						&& gainers.getAdapter().getCount() > 0 && gainers.getAdapter().getItem(0) != null;
			}
		}, 15000);
		for (int i = 0; i < 5; i++) { // lay the lists out
			home.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			home.getWindow().getDecorView().layout(0, 0, 1080, 4000);
		}
		List<String> shown = AppRunner.texts(home.getWindow().getDecorView());
		DecimalFormat df = new DecimalFormat("#0.00");
		// the Shanghai composite tile with its price
		assertTrue(shown.toString(), shown.contains("上证指数"));
		assertTrue(shown.contains(df.format(CodeTable.today(CodeTable.find("sh000001")).close)));
		// the top gainer of all A shares heads the gainers list, the best sector the hot sectors
		List<CodeTable.Sec> stocks = new ArrayList<CodeTable.Sec>();
		for (CodeTable.Sec s : CodeTable.ofKind(CodeTable.STOCK))
			if (!s.code.startsWith("1"))
				stocks.add(s);
		stocks.sort(Comparator.comparingDouble(HqStockActivityTest::rate).reversed());
		assertTrue(shown.toString(), shown.contains(stocks.get(0).name));
		List<CodeTable.Sec> sectors = CodeTable.ofKind(CodeTable.SECTOR);
		sectors.sort(Comparator.comparingDouble(HqStockActivityTest::rate).reversed());
		assertTrue(shown.toString(), shown.contains(sectors.get(0).name));
	}
}
