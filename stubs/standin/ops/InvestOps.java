// Stand-in for the app API's investing ops (broker import and holdings, trades, cash flow, watchlist, ranks, contests, master role, points shop, shake, account opening): answers from its in-memory store.
package standin.ops;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.CodeTable;

/**
 * The brokers and their accounts stand for the brokers' own systems: importing an account logs in
 * with its number and password and copies its holdings, trades and transfers into the user's
 * linked account. Prices come from the shared code table.
 */
public class InvestOps {

	/** An op refused: the reply is ERROR with this message. */
	public static class Refused extends RuntimeException {
		public Refused(String message) {
			super(message);
		}
	}

	/** A broker the app can import from. */
	static class Broker {
		int id;
		String name, abbr;
		int commandCodeRequired;
		boolean shopNameRequired;
		List<String> shops = new ArrayList<String>();
	}

	/** An account as the broker keeps it. */
	static class BrokerAccount {
		int brokerId;
		String num, pwd;
		double balance;
		/** symbol, quantity, cost price, buy date */
		List<Object[]> holdings = new ArrayList<Object[]>();
	}

	/** A broker account linked to a user. */
	static class Linked {
		long id, userId;
		Broker broker;
		String alias, num, pwd, shopName;
		int shopIndex;
		String status = "VALIDATING", reason = "", lastTime = "";
		double balance;
		boolean deleted;
		long created = System.currentTimeMillis(), modified = created;
		List<JSONObject> positions = new ArrayList<JSONObject>();
		List<JSONObject> trans = new ArrayList<JSONObject>();
		List<JSONObject> cash = new ArrayList<JSONObject>();
	}

	/** What one user keeps here. */
	static class UserData {
		List<Linked> accounts = new ArrayList<Linked>();
		List<JSONObject> watch = new ArrayList<JSONObject>();
		List<String> followed = new ArrayList<String>();
		List<JSONObject> recommends = new ArrayList<JSONObject>();
		List<JSONObject> orders = new ArrayList<JSONObject>();
		List<JSONObject> creditsBill = new ArrayList<JSONObject>();
		List<Long> games = new ArrayList<Long>();
		List<JSONObject> coupons = new ArrayList<JSONObject>();
		List<JSONObject> reviews = new ArrayList<JSONObject>();
		JSONObject masterApply;
		int credits = 100;
	}

	static final List<Broker> BROKERS = new ArrayList<Broker>();
	static final List<BrokerAccount> BROKER_ACCOUNTS = new ArrayList<BrokerAccount>();
	static final Map<Long, UserData> USERS = new HashMap<Long, UserData>();
	static long nextId = 1000;
	/** goods of the points shop: type, merId, name, price, description, sold */
	static final List<Object[]> GOODS = new ArrayList<Object[]>();
	/** portfolio subscription cards: merId, name, credits, days */
	static final List<Object[]> CARDS = new ArrayList<Object[]>();
	/** trading contests: gameId, name, start, end, status (0 open for applying), symbol */
	static final List<Object[]> GAMES = new ArrayList<Object[]>();

	static {
		broker(1, "华泰证券", "HTZQ", 0, false);
		Broker gtja = broker(2, "国泰君安证券", "GTJA", 1, true);
		gtja.shops.add("上海江苏路营业部");
		gtja.shops.add("北京知春路营业部");
		broker(3, "招商证券", "ZSZQ", 2, false);
		BrokerAccount a = brokerAccount(1, "880001", "123456", 50000);
		a.holdings.add(new Object[] { "sh600000", 1000, 9.80, "2026-11-02" });
		a.holdings.add(new Object[] { "sz000001", 2000, 10.90, "2026-11-16" });
		BrokerAccount b = brokerAccount(2, "660001", "654321", 20000);
		b.holdings.add(new Object[] { "sh600036", 500, 31.20, "2026-10-12" });
		GOODS.add(new Object[] { 1, 101, "积分充值100", 10.0, "100积分", 12 });
		GOODS.add(new Object[] { 2, 201, "实盘诊断报告", 50.0, "一份账户体检报告", 3 });
		CARDS.add(new Object[] { 301, "周卡", 100, "7" });
		CARDS.add(new Object[] { 302, "月卡", 300, "30" });
		GAMES.add(new Object[] { 1L, "冬季实盘大赛", "2026-12-01", "2027-02-28", 0, "game01" });
		GAMES.add(new Object[] { 2L, "秋季实盘大赛", "2026-09-01", "2026-11-30", 2, "game00" });
	}

	static Broker broker(int id, String name, String abbr, int commandCode, boolean shop) {
		Broker b = new Broker();
		b.id = id;
		b.name = name;
		b.abbr = abbr;
		b.commandCodeRequired = commandCode;
		b.shopNameRequired = shop;
		BROKERS.add(b);
		return b;
	}

	/** Adds an account at a broker (the broker's side); imports log in against these. */
	public static BrokerAccount brokerAccount(int brokerId, String num, String pwd, double balance) {
		BrokerAccount a = new BrokerAccount();
		a.brokerId = brokerId;
		a.num = num;
		a.pwd = pwd;
		a.balance = balance;
		BROKER_ACCOUNTS.add(a);
		return a;
	}

	static synchronized UserData user(long userId) {
		UserData u = USERS.get(userId);
		if (u == null) {
			u = new UserData();
			USERS.put(userId, u);
		}
		return u;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static double price(String symbol) {
		CodeTable.Sec s = CodeTable.find(symbol);
		return s == null ? 0 : CodeTable.today(s).close;
	}

	static double prevClose(String symbol) {
		CodeTable.Sec s = CodeTable.find(symbol);
		return s == null ? 0 : CodeTable.today(s).prevClose;
	}

	static String name(String symbol) {
		CodeTable.Sec s = CodeTable.find(symbol);
		return s == null ? symbol : s.name;
	}

	static Linked linked(UserData u, long accountId) {
		for (Linked l : u.accounts) {
			if (l.id == accountId && !l.deleted) {
				return l;
			}
		}
		throw new Refused("没有这个券商账户");
	}

	static JSONArray page(List<JSONObject> list, JSONObject p1) {
		int pageNo = Math.max(1, p1.optInt("pageNo", 1));
		int pageSize = p1.optInt("pageSize", 20);
		JSONArray a = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < list.size() && i < pageNo * pageSize; i++) {
			a.put(list.get(i));
		}
		return a;
	}

	/**
	 * Answers one op for the user; returns the returnCode (a JSONObject, JSONArray or string), or
	 * null when the op is not one of these.
	 */
	public static synchronized Object answer(String op, JSONObject p1, long userId) throws JSONException {
		UserData u = user(userId);
		switch (op) {
		// ---- J16 brokers, import, holdings
		case "MobileQueryBrokerInfos": {
			JSONArray a = new JSONArray();
			for (Broker b : BROKERS) {
				a.put(new JSONObject().put("id", b.id).put("name", b.name).put("nameAbbreviation", b.abbr)
						.put("commandCodeRequired", b.commandCodeRequired).put("shopNameRequired", b.shopNameRequired));
			}
			return a;
		}
		case "MobileQueryBrokerShopInfos": {
			JSONArray a = new JSONArray();
			for (Broker b : BROKERS) {
				if (b.id == p1.optInt("brokerId", b.id)) {
					for (int i = 0; i < b.shops.size(); i++) {
						a.put(new JSONObject().put("brokerId", b.id).put("comboBoxIndex", i).put("shopName", b.shops.get(i)));
					}
				}
			}
			return a;
		}
		case "MobileIBA": {
			Linked l;
			if (p1.optLong("accountId") > 0) {
				l = linked(u, p1.optLong("accountId"));
			} else {
				l = new Linked();
				l.id = ++nextId;
				l.userId = userId;
				for (Broker b : BROKERS) {
					if (b.name.equals(p1.optString("brokerName")) || b.abbr.equals(p1.optString("nameAbbreviation"))) {
						l.broker = b;
					}
				}
				if (l.broker == null) {
					throw new Refused("不支持该券商");
				}
				u.accounts.add(l);
			}
			if (p1.has("accountNum")) {
				l.num = decrypt(p1.optString("accountNum"));
			}
			if (p1.has("accountPwd")) {
				l.pwd = decrypt(p1.optString("accountPwd"));
			}
			if (p1.has("accountName")) {
				l.alias = p1.optString("accountName");
			}
			l.shopName = p1.optString("shopName", l.shopName);
			l.shopIndex = p1.optInt("shopIndex", l.shopIndex);
			l.status = "VALIDATING";
			l.modified = System.currentTimeMillis();
			return new JSONObject().put("status", l.status).put("accountId", l.id);
		}
		case "MobileQueryIR": {
			Linked l = linked(u, p1.optLong("accountId"));
			if ("VALIDATING".equals(l.status)) {
				importAccount(l);
			}
			return new JSONObject().put("status", l.status).put("statusReason", "FAILED".equals(l.status) ? "LOGIN" : l.reason)
					.put("statusReasonMessage", l.reason);
		}
		case "MobileCloseIR":
		case "MobileRefreshUserRate":
			return "";
		case "MobileGetExchangeInfoWhenImportAmount": {
			// the first imported account earns a free trial card
			Linked l = linked(u, p1.optLong("accountId"));
			if (!"SUCCEED".equals(l.status) || !u.coupons.isEmpty()) {
				return JSONObject.NULL;
			}
			JSONObject card = new JSONObject().put("couponId", ++nextId).put("merName", "实盘免费体验卡")
					.put("merDesc", "免费订阅一个实盘组合7天").put("avatar", "").put("merStatus", 1).put("ifExists", 1).put("getType", 2);
			u.coupons.add(card);
			return card;
		}
		case "MobileCompareUserIncomeRateNew": {
			double rate = player(userId, linked(u, p1.optLong("accountId"))).optDouble("rate");
			int below = 0, all = 0;
			for (Map.Entry<Long, UserData> e : USERS.entrySet()) {
				for (Linked l : e.getValue().accounts) {
					if ("SUCCEED".equals(l.status) && !l.deleted) {
						all++;
						if (player(e.getKey(), l).optDouble("rate") < rate) {
							below++;
						}
					}
				}
			}
			return new JSONObject().put("beatUserCount", all == 0 ? 0 : round(below * 100.0 / all)).put("compareRate", rate);
		}
		case "MobileSyncBrokerAccount": {
			JSONArray a = new JSONArray();
			for (Linked l : u.accounts) {
				a.put(accountJson(l));
			}
			return new JSONObject().put("brokeraccount", a);
		}
		case "MobileDeleteRelateBrokers": {
			Linked l = linked(u, p1.optLong("accountId", p1.optLong("brokerAccountId")));
			l.deleted = true;
			l.modified = System.currentTimeMillis();
			return "";
		}
		case "MobileGetBrokerAccountHomePageData": {
			Linked l = linked(u, p1.optLong("accountId"));
			double value = 0, profit = 0, dayProfit = 0;
			for (JSONObject p : l.positions) {
				if ("LIVE".equals(p.optString("status"))) {
					String sym = p.optString("symbol");
					int amount = p.optInt("amount");
					value += price(sym) * amount;
					profit += (price(sym) - p.optDouble("buy_cost")) * amount;
					dayProfit += (price(sym) - prevClose(sym)) * amount;
				}
			}
			CodeTable.Sec sz = CodeTable.find("sh000001");
			CodeTable.Day day = CodeTable.today(sz);
			double total = value + l.balance;
			return new JSONObject().put("lastImportTime", l.lastTime).put("sz", day.close)
					.put("szRate", round((day.close - day.prevClose) / day.prevClose * 100))
					.put("yesterdayProfit", round(dayProfit))
					.put("yesterdayProfitRate", total - dayProfit == 0 ? 0 : round(dayProfit / (total - dayProfit) * 100))
					.put("positionProfit", round(profit)).put("totalAssets", round(total)).put("balance", round(l.balance))
					.put("positionValue", round(value)).put("availableBalance", round(l.balance));
		}
		case "MobileSyncLivePositionPagination":
		case "MobileSyncSoldPositionPagination": {
			Linked l = linked(u, p1.optLong("accountId"));
			String status = op.contains("Live") ? "LIVE" : "SOLD";
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : l.positions) {
				if (status.equals(p.optString("status"))) {
					list.add(livePosition(p));
				}
			}
			return new JSONObject().put("position", page(list, p1));
		}
		case "MobileSyncPosition":
			return new JSONObject().put("position", new JSONArray(linked(u, p1.optLong("accountId")).positions));
		case "MobileSyncTransaction":
			return new JSONObject().put("transaction", new JSONArray(linked(u, p1.optLong("accountId")).trans));
		case "MobileSyncCashflow":
			return new JSONObject().put("cashflow", new JSONArray(linked(u, p1.optLong("accountId")).cash));
		case "MobileGetUserPositionInfoByPosId":
		case "MobileGetPositionInfoByPosId": {
			JSONArray a = new JSONArray();
			for (Linked l : u.accounts) {
				for (JSONObject t : l.trans) {
					if (t.optLong("posId") == p1.optLong("pos_id")) {
						a.put(t);
					}
				}
			}
			return new JSONObject().put("transactionEntities", a);
		}
		// ---- J17 trades, cash flow, positions
		case "MobileSyncTransactionPagination":
			return new JSONObject().put("transaction", page(linked(u, p1.optLong("accountId")).trans, p1));
		case "MobileUserUpdateTransNew": {
			for (Linked l : u.accounts) {
				for (JSONObject t : l.trans) {
					if (t.optLong("trans_id") == p1.optLong("trans_id")) {
						t.put("remarks", p1.optString("remarks")).put("modifiedTime", System.currentTimeMillis());
						return "";
					}
				}
			}
			throw new Refused("没有这条交易记录");
		}
		case "MobileSyncCashflowPagination": {
			Linked l = linked(u, p1.optLong("accountId"));
			double in = 0, out = 0;
			for (JSONObject c : l.cash) {
				if ("CASHOUT".equals(c.optString("type"))) {
					out += c.optDouble("amount");
				} else {
					in += c.optDouble("amount");
				}
			}
			return new JSONObject().put("cumulativeInput", round(in)).put("cumulativeSpend", round(out))
					.put("cashflow", page(l.cash, p1));
		}
		case "MobileModifyCashflow": {
			Linked l = linked(u, p1.optLong("broker_account_id"));
			JSONObject c = null;
			for (JSONObject x : l.cash) {
				if (x.optLong("cf_id") == p1.optLong("cf_id") && p1.optLong("cf_id") > 0) {
					c = x;
				}
			}
			if (c == null) {
				c = new JSONObject().put("cf_id", ++nextId).put("brokerAccountId", l.id).put("createdTime", System.currentTimeMillis());
				l.cash.add(0, c);
			}
			c.put("amount", p1.optDouble("amount")).put("type", p1.optString("type")).put("currency", p1.optString("currency", "RMB"))
					.put("happen_date", p1.optString("happen_date")).put("remarks", p1.optString("remarks"))
					.put("total_assets", p1.optDouble("total_assets")).put("is_deleted", p1.optInt("is_deleted"))
					.put("modifiedTime", System.currentTimeMillis());
			return "";
		}
		case "MobileUserModifyPosition": {
			for (Linked l : u.accounts) {
				for (JSONObject p : l.positions) {
					if (p.optLong("pos_id") == p1.optLong("pos_id")) {
						for (String k : new String[] { "remarks", "earnpoint", "cutpoint", "risk", "weight" }) {
							if (p1.has(k)) {
								p.put(k, p1.get(k));
							}
						}
						p.put("modifiedTime", System.currentTimeMillis());
						return "";
					}
				}
			}
			throw new Refused("没有这个持仓");
		}
		// ---- J18 diagnosis
		case "MobileUserAccountDiagnosisInfo":
			return diagnose(linked(u, p1.optLong("accountId")));
		// ---- J19 watchlist
		case "MobileSyncSelfStock": {
			JSONArray a = new JSONArray();
			for (JSONObject w : u.watch) {
				a.put(new JSONObject(w.toString()).put("price", price(w.optString("symbol"))));
			}
			return new JSONObject().put("watchListEntities", a);
		}
		case "MobileAddWatchList": {
			String symbol = p1.optString("symbol");
			if (CodeTable.find(symbol) == null) {
				throw new Refused("没有这只股票");
			}
			for (JSONObject w : u.watch) {
				if (w.optString("symbol").equals(symbol)) {
					w.put("isDelete", 0).put("modifiedTime", System.currentTimeMillis());
					return "";
				}
			}
			long t = System.currentTimeMillis();
			u.watch.add(new JSONObject().put("watchId", ++nextId).put("symbol", symbol).put("name", name(symbol))
					.put("type", p1.optString("type", "STOCK")).put("isRemind", p1.optInt("isRemind")).put("isDelete", 0)
					.put("targetPrice", 0).put("createdTime", t).put("modifiedTime", t));
			return "";
		}
		case "MobileDeleteWatchList": {
			for (JSONObject w : u.watch) {
				if (w.optString("symbol").equals(p1.optString("symbol"))) {
					w.put("isDelete", 1).put("modifiedTime", System.currentTimeMillis());
				}
			}
			return "";
		}
		case "MobileGetHomePageLastBuyPagination": {
			List<JSONObject> buys = new ArrayList<JSONObject>();
			for (UserData other : USERS.values()) {
				for (Linked l : other.accounts) {
					for (JSONObject t : l.trans) {
						if ("BUY".equals(t.optString("type"))) {
							String sym = t.optString("symbol");
							buys.add(new JSONObject().put("stockName", t.optString("name")).put("fullSymbol", sym)
									.put("stockSymbol", sym.substring(2)).put("buyTime", t.optString("tr_time"))
									.put("price", price(sym)));
						}
					}
				}
			}
			return new JSONObject().put("homePageLastBuyList", page(buys, p1));
		}
		case "MobileCheckUserFollowedStock":
			return new JSONObject().put("followed", u.followed.contains(p1.optString("symbol"))).put("stockId", stockId(p1.optString("symbol")));
		case "MobileFollowStock":
		case "MobileUserFollowStock": {
			String symbol = symbolOf(p1);
			if (!u.followed.contains(symbol)) {
				u.followed.add(symbol);
			}
			return "";
		}
		case "MobileCancelFollowStock":
		case "MobileUserCancelFollowStock":
			u.followed.remove(symbolOf(p1));
			return "";
		// ---- J20 recommend a stock
		case "MobileAddStockRecommend":
		case "MobileAddGroupStockRecommend": {
			String symbol = p1.optString("symbol");
			if (CodeTable.find(symbol) == null) {
				throw new Refused("股票代码不存在");
			}
			u.recommends.add(new JSONObject(p1.toString()).put("name", name(symbol)).put("createdTime", now()));
			return "";
		}
		// ---- J24 points, recharge
		case "MobileAndroidGenOrder": {
			String no = "FL" + (++nextId);
			u.orders.add(new JSONObject().put("orderNo", no).put("orderStatus", "UNPAID").put("createdTime", now()));
			return new JSONObject().put("out_trade_no", no);
		}
		case "MobileAndroidValidation": {
			for (JSONObject o : u.orders) {
				if (o.optString("orderNo").equals(p1.optString("out_trade_no"))) {
					if (!"PAID".equals(o.optString("orderStatus"))) {
						throw new Refused("订单未支付");
					}
					return new JSONObject().put("credits", u.credits);
				}
			}
			throw new Refused("没有这个订单");
		}
		case "MobileGetCreditsOrder": {
			JSONArray a = new JSONArray();
			for (JSONObject o : u.orders) {
				a.put(new JSONObject().put("orderNo", o.optString("orderNo")).put("credits", o.optInt("credits"))
						.put("orderType", "RECHARGE").put("orderStatus", o.optString("orderStatus"))
						.put("createdTime", o.optString("createdTime")));
			}
			return new JSONObject().put("creditsOrders", a);
		}
		case "MobileGetCreditsBill": {
			int sendCredits = 0, sendCount = 0, receiveCredits = 0, receiveCount = 0;
			for (JSONObject b : u.creditsBill) {
				if ("SENDRP".equals(b.optString("source"))) {
					sendCredits -= b.optInt("credits");
					sendCount++;
				} else if ("RECEIVERP".equals(b.optString("source"))) {
					receiveCredits += b.optInt("credits");
					receiveCount++;
				}
			}
			return new JSONObject().put("creditsBillList", page(u.creditsBill, p1)).put("sendCredits", sendCredits)
					.put("sendCount", sendCount).put("receiveCredits", receiveCredits).put("receiveCount", receiveCount);
		}
		case "MobileSendUserRP":
		case "MobileSendGroupRP": {
			int credits = p1.optInt("credits");
			if (credits <= 0) {
				throw new Refused("积分需大于0");
			}
			if (credits > u.credits) {
				throw new Refused("积分不足");
			}
			u.credits -= credits;
			u.creditsBill.add(0, bill("SENDRP", -credits, "发红包"));
			if (op.equals("MobileSendUserRP")) {
				UserData to = user(p1.optLong("receiverId"));
				to.credits += credits;
				to.creditsBill.add(0, bill("RECEIVERP", credits, "收红包"));
			}
			return new JSONObject().put("credits", u.credits);
		}
		case "MobileGetGoodsInfosByTypeId": {
			JSONArray a = new JSONArray();
			for (Object[] g : GOODS) {
				if (((Integer) g[0]) == p1.optInt("typeId", (Integer) g[0])) {
					a.put(new JSONObject().put("merId", g[1]).put("name", g[2]).put("price", g[3]).put("desc", g[4])
							.put("sellCount", g[5]).put("image", "").put("isDisable", 0).put("momentId", 0));
				}
			}
			return new JSONObject().put("goodList", a);
		}
		case "MobileGetSubscriptionCard": {
			JSONArray a = new JSONArray();
			for (Object[] c : CARDS) {
				a.put(new JSONObject().put("merId", c[0]).put("name", c[1]).put("credits", c[2]).put("value", c[3]));
			}
			return new JSONObject().put("cardList", a).put("subscription_card", new JSONObject().put("currentCredits", u.credits));
		}
		case "MobileGetMyCouponList": {
			JSONArray a = new JSONArray();
			for (JSONObject c : u.coupons) {
				if (!p1.has("merStatus") || c.optInt("merStatus") == p1.optInt("merStatus")) {
					a.put(c);
				}
			}
			return new JSONObject().put("exchangeList", a);
		}
		case "MobileGetCoupon": {
			boolean first = u.coupons.isEmpty();
			if (first) {
				u.coupons.add(new JSONObject().put("couponId", ++nextId).put("merName", "实盘免费体验卡")
						.put("merDesc", "免费订阅一个实盘组合7天").put("avatar", "").put("merStatus", 1).put("ifExists", 1).put("getType", 1));
			}
			return new JSONObject().put("isTrue", first);
		}
		case "MobileExchangeFreeTrial":
		case "MobileCouponPortfolio": {
			for (JSONObject c : u.coupons) {
				if (c.optInt("merStatus") == 1 && (!p1.has("couponId") || c.optLong("couponId") == p1.optLong("couponId"))) {
					c.put("merStatus", 2);
					return new JSONObject().put("result", true);
				}
			}
			throw new Refused("没有可用的体验卡");
		}
		// ---- J25 shake
		case "MobileShakeGenuisStock": {
			List<String> held = new ArrayList<String>();
			for (UserData other : USERS.values()) {
				for (Linked l : other.accounts) {
					for (JSONObject p : l.positions) {
						if ("LIVE".equals(p.optString("status")) && !held.contains(p.optString("symbol"))) {
							held.add(p.optString("symbol"));
						}
					}
				}
			}
			if (held.isEmpty()) {
				for (CodeTable.Sec sec : CodeTable.ofKind(CodeTable.STOCK)) {
					held.add(sec.symbol());
				}
			}
			java.util.Collections.sort(held);
			int count = Math.max(0, p1.optInt("count"));
			return new JSONObject().put("symbol", held.get(count % held.size())).put("count", count + 1);
		}
		// ---- J21 ranks and shareholders
		case "MobileGetUserProceedsList": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Map.Entry<Long, UserData> e : USERS.entrySet()) {
				for (Linked l : e.getValue().accounts) {
					if ("SUCCEED".equals(l.status) && !l.deleted) {
						list.add(player(e.getKey(), l));
					}
				}
			}
			return new JSONArray(ranked(list));
		}
		case "MobileGetStockShareholderList":
		case "MobileGetStockShareholders": {
			String symbol = p1.optString("symbol");
			if (CodeTable.find(symbol) == null) {
				throw new Refused("股票代码不存在");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			double cost = 0, weight = 0;
			int shares = 0;
			for (Map.Entry<Long, UserData> e : USERS.entrySet()) {
				for (Linked l : e.getValue().accounts) {
					double total = l.balance;
					JSONObject held = null;
					for (JSONObject p : l.positions) {
						if ("LIVE".equals(p.optString("status"))) {
							total += price(p.optString("symbol")) * p.optInt("amount");
							if (symbol.equals(p.optString("symbol"))) {
								held = p;
							}
						}
					}
					if (held != null && !l.deleted) {
						int w = (int) Math.round(price(symbol) * held.optInt("amount") / total * 100);
						JSONObject r = player(e.getKey(), l);
						list.add(new JSONObject().put("userId", e.getKey()).put("avatar", r.optString("avatar"))
								.put("brokerName", r.optString("displayName")).put("winRate", r.optDouble("winRate"))
								.put("monthRate", r.optDouble("monthRate")).put("beforeThreeMonthsRate", r.optDouble("rate"))
								.put("weight", w).put("isCertification", 1).put("portfolioId", 0));
						cost += held.optDouble("buy_cost");
						weight += w;
						shares++;
					}
				}
			}
			JSONObject sse = new JSONObject().put("shareholderCount", shares).put("avgCost", shares == 0 ? 0 : round(cost / shares))
					.put("avgWeight", shares == 0 ? 0 : round(weight / shares));
			return new JSONObject().put("sse", sse).put("stockId", stockId(symbol)).put("shareholderList", page(list, p1));
		}
		// ---- J22 trading contest
		case "MobileGetGameList": {
			JSONArray a = new JSONArray();
			for (Object[] g : GAMES) {
				a.put(gameJson(g, u));
			}
			return a;
		}
		case "MobileGetShiPanGameInfos": {
			Object[] g = GAMES.get(0);
			return new JSONObject().put("gameInfo", gameJson(g, u)).put("gameUserInfos", new JSONArray(players((Long) g[0])));
		}
		case "MobileGetGamePhaseList": {
			long gameId = p1.optLong("gameId");
			JSONArray a = new JSONArray();
			for (Object[] g : GAMES) {
				if ((Long) g[0] == gameId) {
					for (int i = 1; i <= 3; i++) {
						a.put(gameJson(g, u).put("phaseId", gameId * 10 + i).put("name", g[1] + " 第" + i + "阶段")
								.put("avatarImage", "").put("status", i == 1 ? g[4] : 0));
					}
				}
			}
			return new JSONObject().put("gamePhaseList", a);
		}
		case "MobileGetGamePhaseRateList": {
			long gameId = p1.optLong("gameId");
			return new JSONObject().put("phaseBanner", "").put("gameBanner", "").put("hasApplied", u.games.contains(gameId))
					.put("phaseRateList", new JSONArray(players(gameId)));
		}
		case "MobileGetGameJudgeInfos":
			return new JSONArray().put(new JSONObject().put("userIdFlag", 1).put("displayName", "股哥评委").put("avatar", "")
					.put("signature", "十年实盘经验"));
		case "MobileGameApply":
		case "MobileGameApplyNew": {
			long gameId = p1.optLong("gameId");
			Object[] game = null;
			for (Object[] g : GAMES) {
				if ((Long) g[0] == gameId) {
					game = g;
				}
			}
			if (game == null) {
				throw new Refused("比赛不存在");
			}
			if ((Integer) game[4] != 0) {
				throw new Refused("报名已结束");
			}
			if (op.equals("MobileGameApplyNew")) {
				Linked l = linked(u, p1.optLong("brokerAccountId"));
				if (!"SUCCEED".equals(l.status)) {
					throw new Refused("请先导入实盘账户");
				}
			}
			if (u.games.contains(gameId)) {
				throw new Refused("您已经报名了");
			}
			u.games.add(gameId);
			return "";
		}
		case "MobileGameTeacherByUser":
			return new JSONObject().put("gameTeacher", userId == 1 ? 1 : 0);
		case "MobileGameAddTeacherReview": {
			JSONObject r = new JSONObject().put("teacherDisplayName", "股哥评委").put("content", p1.optString("content"))
					.put("gamePhases", "第" + p1.optLong("phaseId") % 10 + "阶段")
					.put("avgRank", (p1.optInt("operationFrequencyRank") + p1.optInt("capitalManagementRank")
							+ p1.optInt("stockConfRank") + p1.optInt("riskStrategyRank")) / 4);
			user(p1.optLong("gameUserId")).reviews.add(r);
			return "";
		}
		case "MobileGameGetTeacherReview":
		case "MobileGetPlayerTransaction": {
			UserData player = user(p1.optLong("gameUserId"));
			JSONArray reviews = new JSONArray(player.reviews);
			int all = 0;
			for (JSONObject r : player.reviews) {
				all += r.optInt("avgRank");
			}
			if (op.equals("MobileGameGetTeacherReview")) {
				return new JSONObject().put("allRank", player.reviews.isEmpty() ? 0 : all / player.reviews.size()).put("items", reviews);
			}
			JSONArray trans = new JSONArray();
			for (Linked l : player.accounts) {
				for (JSONObject t : l.trans) {
					trans.put(t);
				}
			}
			return new JSONObject().put("items", trans);
		}
		// ---- J23 master role
		case "MobileUserApplyMasterRole": {
			String account = p1.optString("investCounselorAccount").trim();
			if (account.length() == 0) {
				throw new Refused("请输入投顾编号");
			}
			u.masterApply = new JSONObject().put("masterApplyId", ++nextId).put("investCounselorAccount", account)
					.put("happenTime", now()).put("applyStatus", "审核中").put("remarks", "");
			return "";
		}
		case "MobileUserMasterRoleStatus":
			if (u.masterApply == null) {
				throw new Refused("您还没有申请");
			}
			return u.masterApply;
		// ---- J27 account opening
		case "MobileVerifyOpenAccount":
			return "";
		default:
			return null;
		}
	}

	/** Logs in at the broker with the stored number and password; on success copies the account. */
	static void importAccount(Linked l) throws JSONException {
		BrokerAccount found = null;
		for (BrokerAccount a : BROKER_ACCOUNTS) {
			if (a.brokerId == l.broker.id && a.num.equals(l.num)) {
				found = a;
			}
		}
		if (found == null || !found.pwd.equals(l.pwd)) {
			l.status = "FAILED";
			l.reason = "账号或者密码错误";
			return;
		}
		l.status = "SUCCEED";
		l.reason = "导入成功";
		l.lastTime = now();
		l.balance = found.balance;
		l.positions.clear();
		l.trans.clear();
		l.cash.clear();
		long t = System.currentTimeMillis();
		double invested = found.balance;
		for (Object[] h : found.holdings) {
			String sym = (String) h[0];
			int qty = (Integer) h[1];
			double cost = (Double) h[2];
			long posId = ++nextId;
			invested += qty * cost;
			l.positions.add(new JSONObject().put("pos_id", posId).put("brokerAccountId", l.id).put("symbol", sym)
					.put("name", name(sym)).put("start_time", h[3]).put("end_time", "").put("security_type", "STOCK")
					.put("status", "LIVE").put("remarks", "").put("buy_cost", cost).put("total_cost", round(qty * cost))
					.put("amount", qty).put("total_amount", qty).put("isDeleted", false).put("createdTime", t)
					.put("modifiedTime", t));
			l.trans.add(new JSONObject().put("trans_id", ++nextId).put("brokerAccountId", l.id).put("posId", posId)
					.put("symbol", sym).put("name", name(sym)).put("type", "BUY").put("security_type", "STOCK")
					.put("amount", qty).put("price", cost).put("dealcost", round(qty * cost)).put("tax", 0)
					.put("changefee", 0).put("commission", round(Math.max(5, qty * cost * 0.0003)))
					.put("tr_time", h[3] + " 10:00:00").put("remarks", "").put("isDeleted", false).put("createdTime", t)
					.put("modifiedTime", t));
		}
		l.cash.add(new JSONObject().put("cf_id", ++nextId).put("brokerAccountId", l.id).put("amount", round(invested))
				.put("total_assets", round(invested)).put("type", "CASHIN").put("currency", "RMB")
				.put("happen_date", "2026-10-08 09:00:00").put("remarks", "").put("is_deleted", 0).put("createdTime", t)
				.put("modifiedTime", t));
		l.modified = t;
	}

	static JSONObject bill(String source, int credits, String desc) throws JSONException {
		return new JSONObject().put("source", source).put("credits", credits).put("creditsDesc", desc).put("createdTime", now());
	}

	static JSONObject gameJson(Object[] g, UserData u) throws JSONException {
		return new JSONObject().put("gameId", g[0]).put("name", g[1]).put("startDate", g[2]).put("endDate", g[3])
				.put("status", g[4]).put("gameSymbol", g[5]).put("type", 1).put("topic", g[1]).put("summary", g[1])
				.put("image", "").put("gameMomentId", 0).put("hasApplied", u.games.contains((Long) g[0]));
	}

	/** The players of a contest: users who applied, ranked by the rate of their first imported account. */
	static List<JSONObject> players(long gameId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<Long, UserData> e : USERS.entrySet()) {
			if (e.getValue().games.contains(gameId)) {
				for (Linked l : e.getValue().accounts) {
					if ("SUCCEED".equals(l.status) && !l.deleted) {
						list.add(player(e.getKey(), l));
						break;
					}
				}
			}
		}
		return ranked(list);
	}

	static List<JSONObject> ranked(List<JSONObject> list) throws JSONException {
		java.util.Collections.sort(list, new java.util.Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(b.optDouble("rate"), a.optDouble("rate"));
			}
		});
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("rank", i + 1);
		}
		return list;
	}

	/** One account's figures as ranks show them: rate since import, today's rate, win rate. */
	static JSONObject player(long userId, Linked l) throws JSONException {
		double cost = l.balance, value = l.balance, prev = l.balance, wins = 0, n = 0;
		String last = "";
		for (JSONObject p : l.positions) {
			if ("LIVE".equals(p.optString("status"))) {
				String sym = p.optString("symbol");
				cost += p.optDouble("total_cost");
				value += price(sym) * p.optInt("amount");
				prev += prevClose(sym) * p.optInt("amount");
				n++;
				if (price(sym) > p.optDouble("buy_cost")) {
					wins++;
				}
				last = name(sym) + "~" + sym;
			}
		}
		double rate = cost == 0 ? 0 : round((value - cost) / cost * 100);
		double day = prev == 0 ? 0 : round((value - prev) / prev * 100);
		JSONObject who = userInfo(userId);
		return new JSONObject().put("userIdFlag", userId).put("brokerAccountId", l.id).put("avatar", who.optString("avatar"))
				.put("displayName", who.optString("displayName")).put("brokerName", l.broker.name).put("investAge", "1年")
				.put("currentOperation", "持有").put("lastStockSymbol", last).put("rate", rate).put("weekRate", rate)
				.put("monthRate", rate).put("yearRate", rate).put("yesterdayRate", day).put("dayRate", day)
				.put("winRate", n == 0 ? 0 : round(wins / n * 100)).put("frequency", l.trans.size()).put("popular", 0)
				.put("sharpRate", 0);
	}

	/** Name and avatar of a user; the server's user store answers through this. */
	public static java.util.function.LongFunction<JSONObject> users = new java.util.function.LongFunction<JSONObject>() {
		public JSONObject apply(long id) {
			try {
				return new JSONObject().put("displayName", "用户" + id).put("avatar", "");
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
	};

	static JSONObject userInfo(long userId) {
		return users.apply(userId);
	}

	static JSONObject accountJson(Linked l) throws JSONException {
		return new JSONObject().put("accountId", l.id).put("brokerId", l.broker.id).put("brokerName", l.broker.name)
				.put("nameAbbreviation", l.broker.abbr).put("accountName", l.alias).put("status", l.status)
				.put("statusReason", l.reason).put("statusReasonMessage", l.reason).put("lastTime", l.lastTime)
				.put("accountBalance", l.balance).put("shopIndex", l.shopIndex)
				.put("commandCodeRequired", l.broker.commandCodeRequired).put("shopNameRequired", l.broker.shopNameRequired)
				.put("deleted", l.deleted).put("createdTime", l.created).put("modifiedTime", l.modified);
	}

	/** A position with its profit at today's price. */
	static JSONObject livePosition(JSONObject p) throws JSONException {
		String sym = p.optString("symbol");
		double cost = p.optDouble("total_cost");
		double profit = "LIVE".equals(p.optString("status")) ? price(sym) * p.optInt("amount") - cost : p.optDouble("profit");
		return new JSONObject(p.toString()).put("profit", round(profit)).put("floatProfit", round(profit))
				.put("rate", cost == 0 ? 0 : round(profit / cost * 100));
	}

	static JSONObject diagnose(Linked l) throws JSONException {
		double cost = 0, value = 0, fees = 0, wins = 0, n = 0, maxLoss = 0, maxLossRate = 0, heavy = 0;
		for (JSONObject p : l.positions) {
			if (!"LIVE".equals(p.optString("status"))) {
				continue;
			}
			String sym = p.optString("symbol");
			double c = p.optDouble("total_cost"), v = price(sym) * p.optInt("amount");
			cost += c;
			value += v;
			n++;
			if (v > c) {
				wins++;
			} else if (c - v > maxLoss) {
				maxLoss = c - v;
				maxLossRate = (c - v) / c * 100;
			}
			heavy = Math.max(heavy, v);
		}
		for (JSONObject t : l.trans) {
			fees += t.optDouble("commission") + t.optDouble("tax") + t.optDouble("changefee");
		}
		CodeTable.Day sh = CodeTable.today(CodeTable.find("sh000001"));
		double rate = cost == 0 ? 0 : (value - cost) / cost * 100;
		double shRate = (sh.close - sh.prevClose) / sh.prevClose * 100;
		double total = value + l.balance;
		return new JSONObject().put("rate", round(rate)).put("shIndexRate", round(shRate)).put("relativeRate", round(rate - shRate))
				.put("transactionFeeRate", cost == 0 ? 0 : round(fees / cost * 100)).put("sharpeRate", 0)
				.put("maxDrawdown", round(maxLossRate)).put("transactionFrequencyForMonth", l.trans.size())
				.put("winRate", n == 0 ? 0 : round(wins / n * 100)).put("avgEarnings", n == 0 ? 0 : round((value - cost) / n))
				.put("avgLoss", round(maxLoss)).put("avgIncome", n == 0 ? 0 : round((value - cost) / n))
				.put("maxLoss", round(maxLoss)).put("maxLossRate", round(maxLossRate))
				.put("heavyPosRate", total == 0 ? 0 : round(heavy / total * 100))
				.put("comment", rate >= shRate ? "收益跑赢大盘" : "收益落后大盘");
	}

	static long stockId(String symbol) {
		CodeTable.Sec s = CodeTable.find(symbol);
		return s == null ? 0 : CodeTable.ALL.indexOf(s) + 1;
	}

	static String symbolOf(JSONObject p1) {
		if (p1.has("symbol")) {
			return p1.optString("symbol");
		}
		long id = p1.optLong("followStockId", p1.optLong("stockId"));
		return id > 0 && id <= CodeTable.ALL.size() ? CodeTable.ALL.get((int) id - 1).symbol() : "";
	}

	/** Broker numbers and passwords come encrypted by the app's EncryptUtil (AES with the app key, Base64). */
	static String decrypt(String s) {
		try {
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec("fenlelin.app.key".getBytes("UTF-8"), "AES"));
			return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(s)), "UTF-8");
		} catch (Exception e) {
			throw new Refused("账号信息无法解密");
		}
	}
}
