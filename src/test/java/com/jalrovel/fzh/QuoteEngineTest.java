/*
 * Checks the quote engine's lookup, reply and reconnect rules under Robolectric, with AppContext
 * as the application and QuoteEngine started before each test. ask passes a listener to a request
 * through the static Listener.current. It then waits up to 10 s for the first refreshUI call whose
 * first parameter is 2 and second is the expected reply code. It returns that call's parameters,
 * and the data sits at index 2. Expected values are read from CodeTable.
 */
package com.jalrovel.fzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.bean.Count;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.CodeTable;

/** The engine's rules the quote screens rest on, against the quote-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class QuoteEngineTest {
	/**
	 * Reads the engine's in-memory code table; only the lookup test uses it.
	 */
	private final EGetData data = new EGetData();

	@Before
	public void startEngine() throws Exception {
		QuoteEngine.start();
	}

	private static String name(sim_codeinfo info) throws Exception {
		// Names are GBK bytes padded at the end, so they are decoded as GBK and trimmed before
		// they are compared.
		return new String(info.Name, "GBK").trim();
	}

	@Test
	public void codeTableIsLookedUpByMarket() throws Exception {
		// head holds one code array per market, here 0 and 1, and each must be as long as
		// CodeTable's list for that market.
		assertEquals(CodeTable.market(0).size(), EGetData.head[0].length);
		assertEquals(CodeTable.market(1).size(), EGetData.head[1].length);
		// the same code is a different security on each market
		assertEquals("上证指数", name(data.GetMemStkInfo((short) 1, "000001")));
		assertEquals("平安银行", name(data.GetMemStkInfo((short) 0, "000001")));
		// the global index counts Shenzhen first, then Shanghai
		int sh = data.GetIndex((short) 1, "600519");
		// Shanghai entries follow all szstocknum Shenzhen ones; for example, with 2000 Shenzhen
		// codes and 600519 at position 5 of market 1, the expected index is 2005.
		assertEquals(EGetData.m_InModeAns.szstocknum + CodeTable.market(1).indexOf(CodeTable.find("sh600519")), sh);
		assertEquals("贵州茅台", name(data.GetMemStkInfo(sh)));
		// Looking up a Shanghai code on market 0 gives null rather than some other security.
		assertEquals(null, data.GetMemStkInfo((short) 0, "600519"));
	}

	/** one answer through the engine, for the listener and the reply code given */
	private static Object[] ask(final Runnable request, final int req) throws Exception {
		// Carries the answer out of the anonymous listener, which can only capture final locals.
		final Object[][] got = new Object[1][];
		final UIListener listener = new UIListener() {
			public void refreshUI(Object... params) {
				// Calls whose first parameter is not 2, or that carry another reply code, are
				// ignored, so only the awaited answer ends the wait.
				if ((Integer) params[0] == 2 && (Short) params[1] == req)
					got[0] = params;
			}
		};
		// Set before the request runs, because the request passes Listener.current to the service
		// as its listener.
		Listener.current = listener;
		request.run();
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return got[0] != null;
			}
		}, 10000);
		return got[0];
	}

	/**
	 * Holds the current listener statically so the Runnable given to ask can name it.
	 */
	static final class Listener {
		static UIListener current;
	}

	@Test
	public void rankingRowsDecodeThePackedFields() throws Exception {
		Object[] answer = ask(new Runnable() {
			public void run() {
				// all A shares by change %, ascending: the biggest losers first (negative differences)
				StockService.getMultiCurrStockDataEx(Listener.current, (short) 6, (short) 14, (short) 0, (short) 30, (short) 2, 0, (short) 1012);
			}
		}, 1316);
		// Index 2 of the answer is the row array, and 11 rows are expected.
		sim_hqinfo[] rows = (sim_hqinfo[]) answer[2];
		assertEquals(11, rows.length);
		double lastRate = -1e9;
		for (sim_hqinfo row : rows) {
			CodeTable.Sec sec = CodeTable.find(row.setcode, new String(row.code));
			CodeTable.Day day = CodeTable.today(sec);
			// Each row is checked against the table's day for its own security, found by setcode
			// and code.
			assertEquals(day.close, row.Now, 0.001);
			assertEquals(day.prevClose, row.Close, 0.001);
			assertEquals(day.high, row.Max, 0.001);
			assertEquals(day.low, row.Min, 0.001);
			// The table's volume divided by 100 must equal the row's volume; for example, 12,300
			// in the table must read 123.
			assertEquals(day.volume / 100, row.Volume);
			double rate = (row.Now - row.Close) / row.Close;
			// Each rate must be at least the previous one, and lastRate starts far below any real
			// rate so the first row always passes.
			assertTrue(rate >= lastRate);
			lastRate = rate;
		}
	}

	@Test
	public void aQuoteComesAfterTheConnectionDrops() throws Exception {
		// The count of accepted connections before the drop; a larger count afterwards means the
		// engine has connected again.
		final int before = QuoteEngine.server.accepted();
		QuoteEngine.server.dropConnections();
		// the engine sees the link go down and connects again
		QuoteEngine.waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return QuoteEngine.server.accepted() > before;
			}
		}, 30000);
		// a request sent while the new link is still being set up is lost; the screens ask again on their refresh timer
		Object[] answer = null;
		// Up to three tries; only the third timeout is rethrown, so two lost requests are
		// tolerated.
		for (int attempt = 0; answer == null && attempt < 3; attempt++) {
			try {
				answer = ask(new Runnable() {
					public void run() {
						StockService.GetCurrStockData(Listener.current, (short) 1, "600036", 0, (short) 2002);
					}
				}, 4204);
			} catch (AssertionError timedOut) {
				if (attempt == 2)
					throw timedOut;
			}
		}
		sim_hqinfo hq = (sim_hqinfo) answer[2];
		assertNotNull(hq);
		assertEquals(CodeTable.today(CodeTable.find("sh600036")).close, hq.Now, 0.001);
	}

	@Test
	public void answersStillComeAfter65535Requests() throws Exception {
		// a long session: the task key of each request travels in 16 bits of the request's id
		for (int i = 0; i <= 0xFFFF; i++)
			Count.getSynCount();
		Object[] answer = ask(new Runnable() {
			public void run() {
				StockService.GetCurrStockData(Listener.current, (short) 1, "600036", 0, (short) 2002);
			}
		}, 4204);
		assertEquals(CodeTable.today(CodeTable.find("sh600036")).close, ((sim_hqinfo) answer[2]).Now, 0.001);
	}

	@Test
	public void answersComeForTaskKeysFrom32768() throws Exception {
		// keys from 0x8000 on set the top bit of the request's id
		while (Count.getSynCount() != 0x8000)
			;
		Object[] answer = ask(new Runnable() {
			public void run() {
				StockService.GetCurrStockData(Listener.current, (short) 1, "600036", 0, (short) 2002);
			}
		}, 4204);
		assertEquals(CodeTable.today(CodeTable.find("sh600036")).close, ((sim_hqinfo) answer[2]).Now, 0.001);
	}
}
