// Stand-in server: the app API's quote-screen ops (is a stock in the signed-in user's watchlist) and the web-quote paths.
package standin.ops;

import java.util.Map;

import org.json.JSONObject;

import standin.AppApiServer;
import standin.WebQuoteServer;

/**
 * MobileAddWatchList and MobileDeleteWatchList are InvestOps' (table "watchlist", rows {userId, symbol, isDelete});
 * the quote screens ask here whether their stock is in it.
 */
public class QuoteOps implements Ops {
	@Override
	public void register(Map<String, Op> t) {
		t.put("MobileCheckSymbolIsFollow", r -> {
			JSONObject user = r.user();
			if (user == null) {
				return Reply.error("not signed in~请先登录");
			}
			String symbol = r.json().optString("symbol");
			int result = 0;
			for (JSONObject w : r.store.findAll("watchlist", "userId", user.getLong("userId"))) {
				if (symbol.equalsIgnoreCase(w.optString("symbol")) && w.optInt("isDelete") == 0) {
					result = 1;
				}
			}
			return Reply.ok(new JSONObject().put("result", result));
		});
	}

	/** qt.gtimg.cn, suggest3.sinajs.cn and kchart.jsp share the address of the app's hosts */
	@Override
	public void mount(AppApiServer server) {
		WebQuoteServer quotes = new WebQuoteServer();
		server.mount("/q=", quotes);
		server.mount("/suggest/", quotes);
		server.mount("/app/kchart.jsp", quotes);
	}
}
