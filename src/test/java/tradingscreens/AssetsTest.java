/*
 * Checks under Robolectric that, after TradeSteps.frame(), the assets screen's static instance
 * shows a funds balance of exactly "100000.00" and a positions list of one row whose stock code is
 * "600000", against a TradeServer that is fetched before each test and stopped after it.
 */
package tradingscreens;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import norvevia.exch.ui.MyAssetsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TradeServer;

/** After the broker login the trading frame opens on the account's funds and positions. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
	private TradeServer server;

	@Before
	public void start() throws Exception {
		server = TradeSteps.server();
	}

	@After
	public void stop() throws Exception {
		// stop() clears the xct.trade.http system property and closes both the socket and the HTTP
		// server, so nothing from this test's server outlives the test.
		server.stop();
	}

	@Test
	public void fundsAndPositionsOfTheAccountAreShown() throws Exception {
		TradeSteps.frame();
		MyAssetsActivity assets = MyAssetsActivity.instance;
		assertEquals("100000.00", ((TextView) TradeSteps.view(assets, "xct_lthj_FundsBalanceText")).getText().toString());
		ListView positions = (ListView) TradeSteps.view(assets, "xct_lthj_id_myassets_holdstocks_llayout_lview");
		assertEquals(1, positions.getAdapter().getCount());
		assertEquals("600000", ((TextView) TradeSteps.view(assets, "xct_lthj_id_myassets_holdstocks_lview_item_tview_stockcode")).getText().toString());
	}
}
