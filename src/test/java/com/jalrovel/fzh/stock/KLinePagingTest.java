package com.jalrovel.fzh.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.jalrovel.fzh.QuoteEngine;
import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.UIListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.CodeTable;

/** The K-line chart asks for older bars 100 at a time and stops once fewer than 100 come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class KLinePagingTest {
	private EComView view;

	/**
	 * Sends message 5086 and waits until m_nReadNum reaches the running total: 100 after the first
	 * page, 200 after the second.
	 */
	private void page(final EUFxt fxt, final int expectRead) throws Exception {
		fxt.ProcessMsg(5086, 0, 0);
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return fxt.m_nReadNum == expectRead;
			}
		}, 10000);
	}

	@Test
	public void dayBarsComeInPagesUntilAShortOne() throws Exception {
		QuoteEngine.start();
		// the screen's part: chart answers go to the view, as StockPortraitActivity.refreshUI passes them
		view = new EComView(RuntimeEnvironment.getApplication(), new UIListener() {
			public void refreshUI(Object... params) {
				// Only answers with params[0] == 0 are forwarded. The buffer goes to the view
				// before the thread control is told, so the data is in place when it is handled.
				if ((Integer) params[0] == 0) {
					view.setSyn_buf((byte[]) params[2], (Bundle) params[4]);
					view.m_thControl.onReceiveData((Short) params[1]);
				}
			}
		});
		Global.g_nLastGPNo = new EGetData().GetIndex((short) 1, "600519");
		view.SetPad(2, 4); // K-line, day bars
		EUFxt fxt = (EUFxt) view.m_pUnit[0];

		page(fxt, 100);
		// A full page of 100 bars leaves m_bHaveCached false, so more pages are asked for.
		assertFalse(fxt.m_bHaveCached);
		page(fxt, 200);
		assertFalse(fxt.m_bHaveCached);
		page(fxt, 250); // the stand-in holds 250 days: the last page has 50
		// The short third page of 50 bars (250 in total) sets it, and paging stops.
		assertTrue(fxt.m_bHaveCached);
		// the newest bar is today's close
		CodeTable.Day today = CodeTable.today(CodeTable.find("sh600519"));
		// The bar at index m_nReadNum - 1 (249) is the newest one. Close is a floating value, so
		// it is compared within 0.001.
		assertEquals(today.close, fxt.m_OldAnalyData[fxt.m_nReadNum - 1].Close, 0.001);
	}
}
