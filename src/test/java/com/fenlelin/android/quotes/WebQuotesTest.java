/*
 * Checks the app's quote fetch and security search against the local server that
 * AppRunner.server() starts. The first test fills a SecurityPojo by symbol and compares its fields
 * with CodeTable's record for the same stock. The second test parses keyword search results into
 * lists whose order is asserted.
 */
package com.fenlelin.android.quotes;

import static org.junit.Assert.assertEquals;

import com.fenlelin.android.http.HttpGet;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.test.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.CodeTable;

/** The app's web quotes (qt.gtimg.cn) and security search (suggest3.sinajs.cn), read and parsed by its own code. */
@RunWith(RobolectricTestRunner.class)
public class WebQuotesTest {
	@Test
	public void aStockQuoteFillsThePriceBlock() {
		// The server has to be running before any HTTP call, or the fetch has nothing to read.
		AppRunner.server();
		SecurityPojo s = new SecurityPojo();
		s.symbol = "sh600036";
		HttpUpdate.updateStockSecurity(s);
		// Expected numbers come from the same table the server answers from, so the test holds for
		// whatever day it serves.
		CodeTable.Sec sec = CodeTable.find("sh600036");
		CodeTable.Day day = CodeTable.today(sec);
		assertEquals("招商银行", s.name);
		assertEquals(day.close, s.marketPrice, 0.001);
		assertEquals(day.prevClose, s.zs, 0.001);
		assertEquals(day.close * sec.totalShares / 10000, s.zsz, 0.01); // total value in 100 million
	}

	@Test
	public void searchFindsStocksByCodeSpellingOrName() {
		AppRunner.server();
		List<String> symbols = new ArrayList<String>();
		for (SecurityPojo p : JsonParser.parseSearchSecurityResult(HttpGet.getSearchResultByKeyword("平安", 1)))
			symbols.add(p.symbol + " " + p.name);
		// The list's toString fixes both the members and the parsed order.
		assertEquals("[sh601318 中国平安, sz000001 平安银行]", symbols.toString());
		symbols.clear();
		// A letter keyword finds only sh600036, the stock the first test fetches by name.
		for (SecurityPojo p : JsonParser.parseSearchSecurityResult(HttpGet.getSearchResultByKeyword("zsyh", 1)))
			symbols.add(p.symbol);
		assertEquals("[sh600036]", symbols.toString());
	}
}
