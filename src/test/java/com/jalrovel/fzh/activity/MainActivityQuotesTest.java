/*
 * Starts MainActivity with the quote server address in the "fenlelin.quote.server" property, then
 * opens a stock before and after the code table loads. Until loading finishes, the jump only shows
 * a waiting toast. Once MainActivity.isFinshLoadData is set, the table sizes and an index name are
 * checked against CodeTable. An unknown code then toasts "delisted", and a known code starts
 * StockPortraitActivity.
 */
package com.jalrovel.fzh.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.test.AppRunner;
import com.jalrovel.fzh.QuoteEngine;
import com.jalrovel.fzh.stock.EGetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CodeTable;
import standin.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityQuotesTest {
	/**
	 * The app's toasts use a custom layout, so the text is read from its txt_tips view rather than
	 * the toast itself.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_tips)).getText().toString();
	}

	@Test
	public void theAppStartsTheQuoteEngineAndLoadsTheCodeTable() throws Exception {
		// Port 0 lets the OS pick a free port, which then goes into the app's setting.
		int port = new QuoteServer().start(0);
		System.setProperty("fenlelin.quote.server", "127.0.0.1:" + port);
		AppRunner.server();
		AppRunner.reset("860000000000001");
		// StockService only reports the connection to a foreground app.
		QuoteEngine.foreground();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JumpActivityUtil.showSecurityActivity(main, "浦发银行", "sh600000", 1);
		assertEquals("正在加载行情数据,请稍等", toast());
		AppRunner.runUntil("quote code table", () -> {
			// Robolectric only records startService, so the services the app asks for are created
			// here on each pass.
			AppRunner.startServices();
			return MainActivity.isFinshLoadData;
		}, 20000);
		assertEquals(CodeTable.market(1).size(), EGetData.head[1].length);
		// Name is a fixed byte field in GBK, and trim strips any spaces or NUL bytes around the
		// text.
		assertEquals("上证指数", new String(new EGetData().GetMemStkInfo((short) 1, "000001").Name, "GBK").trim());
		// a stock link elsewhere in the app opens the quote screen once the table is in; a code not in it is delisted
		JumpActivityUtil.showSecurityActivity(main, "", "sh699999", 1);
		assertEquals("该股票已退市!", toast());
		JumpActivityUtil.showSecurityActivity(main, "浦发银行", "sh600000", 1);
		assertEquals(StockPortraitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
