// Stand-in server: the app API's investing ops (broker import and holdings, trades, cash flow, watchlist, ranks, contests, master role, points, coupons, red packets, shake, account opening), answered from the store.
package standin.ops;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.AppApiServer;
import standin.AppApiStore;
import standin.CodeTable;
import standin.ZakerServer;

/**
 * Tables it keeps in the store: "brokerside" stands for the brokers' own systems (an account number, its password,
 * cash and holdings: importing logs in against these); "brokeraccount" the accounts users linked (as the app reads
 * them) with their login in "brokerlogin"; "position", "transaction", "cashflow" copied from the broker at import
 * and edited by the app; "watchlist", "followstock", "stockrecommend"; "creditorder", "creditsbill", "coupon";
 * "gameapply", "gamereview", "masterapply"; "openaccount", "openaccountcount". Prices come from the shared code table.
 */
public class InvestOps implements Ops {

	/** brokers the app can import from: id, name, abbreviation, communication password (0 none, 1 required, 2 optional), shops */
	static final Object[][] BROKERS = { { 1, "华泰证券", "HTZQ", 0, new String[0] },
			{ 2, "国泰君安证券", "GTJA", 1, new String[] { "上海江苏路营业部", "北京知春路营业部" } },
			{ 3, "招商证券", "ZSZQ", 2, new String[0] } };
	/** points shop goods: type, merId, name, price, description, sold */
	static final Object[][] GOODS = { { 1, 101, "积分充值100", 10.0, "100积分", 12 }, { 2, 201, "实盘诊断报告", 50.0, "一份账户体检报告", 3 } };
	/** portfolio subscription cards: merId, name, credits, days */
	static final Object[][] CARDS = { { 301, "周卡", 100, "7" }, { 302, "月卡", 300, "30" } };
	/** trading contests: gameId, name, start, end, status (0 open for applying), symbol */
	static final Object[][] GAMES = { { 1L, "冬季实盘大赛", "2026-12-01", "2027-02-28", 0, "game01" },
			{ 2L, "秋季实盘大赛", "2026-09-01", "2026-11-30", 2, "game00" } };
	/** the judge of the contests (a user id) */
	static final long JUDGE = 3L;
	/** brokers opening accounts in the app: momentId, name, description, opening page, stockMeetTop (5 recommended), symbolType, sender */
	static final Object[][] OPENERS = { { 707864L, "新时代证券", "下载新时代开户组件，手机上三分钟开户", "", 5, 1, 4L },
			{ 707865L, "华泰证券", "网上开户，佣金万分之二点五", "https://kh.broker.example/htzq", 5, 1, 5L },
			{ 707866L, "招商证券", "开户送一年Level-2行情", "https://kh.broker.example/zszq", 0, 1, 6L } };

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

	static long stockId(String symbol) {
		CodeTable.Sec s = CodeTable.find(symbol);
		return s == null ? 0 : CodeTable.ALL.indexOf(s) + 1;
	}

	static JSONObject signedIn(Request r) {
		JSONObject u = r.user();
		if (u == null) {
			throw new IllegalArgumentException("请先登录");
		}
		return u;
	}

	static long uid(Request r) throws JSONException {
		return signedIn(r).getLong("userId");
	}

	static Object[] broker(String name, String abbr) {
		for (Object[] b : BROKERS) {
			if (b[1].equals(name) || b[2].equals(abbr)) {
				return b;
			}
		}
		return null;
	}

	/** The brokers' side: seeded with two accounts the first time it is read. */
	static List<JSONObject> brokerSide(AppApiStore s) throws JSONException {
		List<JSONObject> t = s.table("brokerside");
		synchronized (t) {
			if (t.isEmpty()) {
				t.add(new JSONObject().put("brokerId", 1).put("accountNum", "880001").put("accountPwd", "123456").put("balance", 50000)
						.put("holdings", new JSONArray().put(new JSONArray("['sh600000',1000,9.80,'2026-11-02']"))
								.put(new JSONArray("['sz000001',2000,10.90,'2026-11-16']"))));
				t.add(new JSONObject().put("brokerId", 2).put("accountNum", "660001").put("accountPwd", "654321").put("balance", 20000)
						.put("holdings", new JSONArray().put(new JSONArray("['sh600036',500,31.20,'2026-10-12']"))));
			}
			return new ArrayList<JSONObject>(t);
		}
	}

	/** The signed-in user's linked account with this id. */
	static JSONObject account(Request r, long accountId) throws JSONException {
		JSONObject a = r.store.find("brokeraccount", "accountId", accountId);
		if (a == null || a.optBoolean("deleted") || a.getLong("userId") != uid(r)) {
			throw new IllegalArgumentException("没有这个券商账户");
		}
		return a;
	}

	static List<JSONObject> rows(Request r, String table, long accountId) {
		return r.store.findAll(table, "brokerAccountId", accountId);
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

	static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.opt(k));
		}
		return o;
	}

	@Override
	public void mount(AppApiServer server) {
		server.mount("/zaker/", new ZakerServer());
	}

	@Override
	public void register(Map<String, Op> t) {
		// ---- brokers, import, holdings
		t.put("MobileQueryBrokerInfos", r -> {
			JSONArray a = new JSONArray();
			for (Object[] b : BROKERS) {
				a.put(new JSONObject().put("id", b[0]).put("name", b[1]).put("nameAbbreviation", b[2])
						.put("commandCodeRequired", b[3]).put("shopNameRequired", ((String[]) b[4]).length > 0));
			}
			return Reply.ok(a);
		});
		t.put("MobileQueryBrokerShopInfos", r -> {
			JSONArray a = new JSONArray();
			for (Object[] b : BROKERS) {
				if ((Integer) b[0] == r.json().optInt("brokerId", (Integer) b[0])) {
					String[] shops = (String[]) b[4];
					for (int i = 0; i < shops.length; i++) {
						a.put(new JSONObject().put("brokerId", b[0]).put("comboBoxIndex", i).put("shopName", shops[i]));
					}
				}
			}
			return Reply.ok(a);
		});
		// Links a broker account (or, with an accountId, imports a linked one again); the import runs on the
		// status queries that follow.
		t.put("MobileIBA", r -> {
			JSONObject p1 = r.json();
			long userId = uid(r);
			JSONObject a;
			JSONObject login;
			if (p1.optLong("accountId") > 0) {
				a = account(r, p1.optLong("accountId"));
				login = r.store.find("brokerlogin", "accountId", a.getLong("accountId"));
			} else {
				Object[] b = broker(p1.optString("brokerName"), p1.optString("nameAbbreviation"));
				if (b == null) {
					return Reply.error("broker~不支持该券商");
				}
				long t0 = System.currentTimeMillis();
				a = new JSONObject().put("accountId", r.store.nextId()).put("userId", userId).put("brokerId", b[0])
						.put("brokerName", b[1]).put("nameAbbreviation", b[2]).put("commandCodeRequired", b[3])
						.put("shopNameRequired", ((String[]) b[4]).length > 0).put("accountBalance", 0).put("lastTime", "")
						.put("statusReason", "").put("statusReasonMessage", "").put("deleted", false).put("createdTime", t0);
				login = new JSONObject().put("accountId", a.getLong("accountId"));
				r.store.table("brokeraccount").add(a);
				r.store.table("brokerlogin").add(login);
			}
			if (p1.has("accountNum")) {
				login.put("accountNum", Request.decrypt(p1.getString("accountNum")));
			}
			if (p1.has("accountPwd")) {
				login.put("accountPwd", Request.decrypt(p1.getString("accountPwd")));
			}
			if (p1.has("accountName")) {
				a.put("accountName", p1.optString("accountName"));
			}
			a.put("shopIndex", p1.optInt("shopIndex", a.optInt("shopIndex"))).put("isFinancingSecurities",
					p1.optBoolean("isFinancingSecurities"));
			a.put("status", "VALIDATING").put("modifiedTime", System.currentTimeMillis());
			return Reply.ok(new JSONObject().put("status", "VALIDATING").put("accountId", a.getLong("accountId")));
		});
		// The import: logs in at the broker with the stored number and password, then copies the account.
		t.put("MobileQueryIR", r -> {
			JSONObject a = account(r, r.json().optLong("accountId"));
			if ("VALIDATING".equals(a.optString("status"))) {
				importAccount(r, a);
			}
			return Reply.ok(new JSONObject().put("status", a.optString("status"))
					.put("statusReason", "FAILED".equals(a.optString("status")) ? "LOGIN" : a.optString("statusReason"))
					.put("statusReasonMessage", a.optString("statusReasonMessage")));
		});
		t.put("MobileCloseIR", r -> Reply.ok(""));
		t.put("MobileRefreshUserRate", r -> Reply.ok(""));
		// The first imported account earns a free trial card.
		t.put("MobileGetExchangeInfoWhenImportAmount", r -> {
			JSONObject a = account(r, r.json().optLong("accountId"));
			long userId = uid(r);
			if (!"SUCCEED".equals(a.optString("status")) || !r.store.findAll("coupon", "userId", userId).isEmpty()) {
				return Reply.ok(JSONObject.NULL);
			}
			JSONObject card = coupon(r, userId, 2);
			return Reply.ok(card);
		});
		t.put("MobileCompareUserIncomeRateNew", r -> {
			double rate = player(r, account(r, r.json().optLong("accountId"))).optDouble("rate");
			int below = 0, all = 0;
			for (JSONObject a : imported(r)) {
				all++;
				if (player(r, a).optDouble("rate") < rate) {
					below++;
				}
			}
			return Reply.ok(new JSONObject().put("beatUserCount", all == 0 ? 0 : round(below * 100.0 / all)).put("compareRate", rate));
		});
		t.put("MobileDeleteRelateBrokers", r -> {
			JSONObject p1 = r.json();
			long id = p1.optLong("accountId", p1.optLong("brokerAccountId", r.p1 != null && r.p1.matches("\\d+") ? Long.parseLong(r.p1) : 0));
			account(r, id).put("deleted", true).put("modifiedTime", System.currentTimeMillis());
			return Reply.ok("");
		});
		// result 0: not applied, 2: applied; portfolioId: the account's own portfolio (PortfolioOps.accountPortfolio)
		t.put("MobileCheckApplyCertification", r -> {
			JSONObject p = r.store.find("portfolios", "accountId", certifiedId(r));
			return Reply.ok(new JSONObject().put("result", certification(r) == null ? 0 : 2).put("portfolioId", p == null ? 0 : p.getLong("por_id")));
		});
		t.put("MobileAccountApplyCertification", r -> {
			if (certification(r) == null) {
				r.store.table("certification").add(new JSONObject().put("accountId", certifiedId(r)).put("userId", uid(r)).put("time", now()));
			}
			return Reply.ok(new JSONObject().put("result", "APPLY SUCCESS"));
		});
		t.put("MobileGetBrokerAccountHomePageData", r -> {
			JSONObject a = account(r, r.json().optLong("accountId"));
			double value = 0, profit = 0, dayProfit = 0;
			for (JSONObject p : rows(r, "position", a.getLong("accountId"))) {
				if ("LIVE".equals(p.optString("status"))) {
					String sym = p.optString("symbol");
					int amount = p.optInt("amount");
					value += price(sym) * amount;
					profit += (price(sym) - p.optDouble("buy_cost")) * amount;
					dayProfit += (price(sym) - prevClose(sym)) * amount;
				}
			}
			CodeTable.Day sh = CodeTable.today(CodeTable.find("sh000001"));
			double balance = a.optDouble("accountBalance");
			double total = value + balance;
			return Reply.ok(new JSONObject().put("lastImportTime", a.optString("lastTime")).put("sz", sh.close)
					.put("szRate", round((sh.close - sh.prevClose) / sh.prevClose * 100)).put("yesterdayProfit", round(dayProfit))
					.put("yesterdayProfitRate", total - dayProfit == 0 ? 0 : round(dayProfit / (total - dayProfit) * 100))
					.put("positionProfit", round(profit)).put("totalAssets", round(total)).put("balance", round(balance))
					.put("positionValue", round(value)).put("availableBalance", round(balance)));
		});
		Op positions = r -> {
			JSONObject a = account(r, r.json().optLong("accountId"));
			String status = r.op.contains("Live") ? "LIVE" : "SOLD";
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : rows(r, "position", a.getLong("accountId"))) {
				if (status.equals(p.optString("status"))) {
					list.add(valued(p));
				}
			}
			return Reply.ok(new JSONObject().put("position", page(list, r.json())));
		};
		t.put("MobileSyncLivePositionPagination", positions);
		t.put("MobileSyncSoldPositionPagination", positions);
		t.put("MobileSyncPosition", r -> Reply.ok(new JSONObject().put("position",
				new JSONArray(rows(r, "position", account(r, r.json().optLong("accountId")).getLong("accountId"))))));
		t.put("MobileSyncTransaction", r -> Reply.ok(new JSONObject().put("transaction",
				new JSONArray(rows(r, "transaction", account(r, r.json().optLong("accountId")).getLong("accountId"))))));
		t.put("MobileSyncCashflow", r -> Reply.ok(new JSONObject().put("cashflow",
				new JSONArray(rows(r, "cashflow", account(r, r.json().optLong("accountId")).getLong("accountId"))))));
		Op positionTrades = r -> {
			JSONArray a = new JSONArray();
			for (JSONObject tr : r.store.findAll("transaction", "posId", r.json().optLong("pos_id"))) {
				if (tr.optLong("userId") == uid(r)) {
					a.put(tr);
				}
			}
			return Reply.ok(new JSONObject().put("transactionEntities", a));
		};
		t.put("MobileGetUserPositionInfoByPosId", positionTrades);
		t.put("MobileGetPositionInfoByPosId", positionTrades);
		// ---- trades, cash flow, positions
		t.put("MobileSyncTransactionPagination", r -> Reply.ok(new JSONObject().put("transaction",
				page(rows(r, "transaction", account(r, r.json().optLong("accountId")).getLong("accountId")), r.json()))));
		t.put("MobileUserUpdateTransNew", r -> {
			JSONObject tr = own(r, "transaction", "trans_id", r.json().optLong("trans_id"));
			if (tr == null) {
				return Reply.error("no trade~没有这条交易记录");
			}
			tr.put("remarks", r.json().optString("remarks")).put("modifiedTime", System.currentTimeMillis());
			return Reply.ok("");
		});
		t.put("MobileSyncCashflowPagination", r -> {
			List<JSONObject> list = rows(r, "cashflow", account(r, r.json().optLong("accountId")).getLong("accountId"));
			double in = 0, out = 0;
			for (JSONObject c : list) {
				if (c.optInt("is_deleted") == 0) {
					if ("CASHOUT".equals(c.optString("type"))) {
						out += c.optDouble("amount");
					} else {
						in += c.optDouble("amount");
					}
				}
			}
			return Reply.ok(new JSONObject().put("cumulativeInput", round(in)).put("cumulativeSpend", round(out))
					.put("cashflow", page(list, r.json())));
		});
		// Adds a transfer (cf_id 0) or changes one.
		t.put("MobileModifyCashflow", r -> {
			JSONObject p1 = r.json();
			JSONObject c = p1.optLong("cf_id") > 0 ? own(r, "cashflow", "cf_id", p1.optLong("cf_id")) : null;
			if (c == null) {
				JSONObject a = account(r, p1.optLong("broker_account_id"));
				c = new JSONObject().put("cf_id", r.store.nextId()).put("brokerAccountId", a.getLong("accountId"))
						.put("userId", uid(r)).put("createdTime", System.currentTimeMillis());
				r.store.table("cashflow").add(c);
			}
			if (p1.optDouble("amount", 0) < 0) {
				return Reply.error("amount~金额不能小于0");
			}
			c.put("amount", p1.optDouble("amount", 0)).put("type", p1.optString("type", "CASHIN")).put("currency", p1.optString("currency", "RMB"))
					.put("happen_date", p1.optString("happen_date")).put("remarks", p1.optString("remarks"))
					.put("total_assets", p1.optDouble("total_assets", 0)).put("is_deleted", p1.optInt("is_deleted"))
					.put("modifiedTime", System.currentTimeMillis());
			return Reply.ok("");
		});
		t.put("MobileUserModifyPosition", r -> {
			JSONObject p1 = r.json();
			JSONObject p = own(r, "position", "pos_id", p1.optLong("pos_id"));
			if (p == null) {
				return Reply.error("no position~没有这个持仓");
			}
			for (String k : new String[] { "remarks", "earnpoint", "cutpoint", "risk", "weight" }) {
				if (p1.has(k)) {
					p.put(k, p1.get(k));
				}
			}
			p.put("modifiedTime", System.currentTimeMillis());
			return Reply.ok("");
		});
		// ---- diagnosis
		// The account's figures, each ranked among all imported accounts (1 the best).
		t.put("MobileUserAccountDiagnosisInfo", r -> {
			JSONObject a = account(r, r.json().optLong("accountId"));
			JSONObject d = diagnose(r, a);
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject x : imported(r)) {
				all.add(diagnose(r, x));
			}
			String[] higher = { "rate", "relativeRate", "winRate", "avgEarnings", "avgIncome", "sharpeRate" };
			String[] lower = { "maxDrawdown", "avgLoss", "maxLoss", "maxLossRate", "heavyPosRate", "transactionFeeRate" };
			int beaten = 0;
			for (JSONObject x : all) {
				if (x.optDouble("rate") < d.optDouble("rate")) {
					beaten++;
				}
			}
			for (String k : higher) {
				d.put(k + "Ranking", rank(all, d, k, true));
			}
			for (String k : lower) {
				d.put(k + "Ranking", rank(all, d, k, false));
			}
			return Reply.ok(d.put("overallRanking", all.isEmpty() ? 0 : round(beaten * 100.0 / all.size()))
					.put("statusType", d.optDouble("relativeRate") >= 0 ? 1 : 2));
		});
		// ---- watchlist, followed stocks
		// The live rows; a sync from a time (clientFromDate) also carries the removal of each row made by then.
		t.put("MobileSyncSelfStock", r -> {
			long from;
			try {
				from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.json().optString("clientFromDate")).getTime() / 1000;
			} catch (java.text.ParseException e) {
				from = Long.MIN_VALUE;
			}
			JSONArray a = new JSONArray();
			for (JSONObject w : r.store.findAll("watchlist", "userId", uid(r))) {
				if (w.optInt("isDelete") == 0 || w.optLong("createdTime") / 1000 <= from) {
					a.put(new JSONObject(w.toString()).put("price", price(w.optString("symbol"))));
				}
			}
			return Reply.ok(new JSONObject().put("watchListEntities", a));
		});
		t.put("MobileAddWatchList", r -> {
			String symbol = r.json().optString("symbol");
			if (CodeTable.find(symbol) == null) {
				return Reply.error("unknown stock~没有这只股票");
			}
			JSONObject w = ownSymbol(r, "watchlist", symbol);
			long t0 = System.currentTimeMillis();
			if (w == null) {
				w = new JSONObject().put("watchId", r.store.nextId()).put("userId", uid(r)).put("symbol", symbol).put("createdTime", t0);
				r.store.table("watchlist").add(w);
			}
			w.put("name", name(symbol)).put("type", r.json().optString("type", "STOCK")).put("isRemind", r.json().optInt("isRemind"))
					.put("isDelete", 0).put("targetPrice", 0).put("modifiedTime", t0);
			return Reply.ok("");
		});
		t.put("MobileDeleteWatchList", r -> {
			JSONObject w = ownSymbol(r, "watchlist", r.json().optString("symbol"));
			if (w != null) {
				w.put("isDelete", 1).put("modifiedTime", System.currentTimeMillis());
			}
			return Reply.ok("");
		});
		// The latest buys of all imported accounts, newest first.
		t.put("MobileGetHomePageLastBuyPagination", r -> {
			List<JSONObject> buys = new ArrayList<JSONObject>();
			for (JSONObject tr : r.store.findAll("transaction", "type", "BUY")) {
				String sym = tr.optString("symbol");
				buys.add(new JSONObject().put("stockName", tr.optString("name")).put("fullSymbol", sym).put("stockSymbol", sym.substring(2))
						.put("buyTime", tr.optString("tr_time")).put("price", price(sym)).put("userId", tr.optLong("userId")));
			}
			Collections.sort(buys, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					return y.optString("buyTime").compareTo(x.optString("buyTime"));
				}
			});
			return Reply.ok(new JSONObject().put("homePageLastBuyList", page(buys, r.json())));
		});
		t.put("MobileCheckUserFollowedStock", r -> {
			String symbol = r.json().optString("symbol");
			return Reply.ok(new JSONObject().put("followed", ownSymbol(r, "followstock", symbol) != null).put("stockId", stockId(symbol)));
		});
		Op follow = r -> {
			String symbol = symbolOf(r.json());
			if (CodeTable.find(symbol) == null) {
				return Reply.error("unknown stock~没有这只股票");
			}
			if (ownSymbol(r, "followstock", symbol) == null) {
				r.store.table("followstock").add(new JSONObject().put("userId", uid(r)).put("symbol", symbol).put("time", now()));
			}
			return Reply.ok(new JSONObject().put("user_id", stockId(symbol)));
		};
		t.put("MobileFollowStock", follow);
		t.put("MobileUserFollowStock", follow);
		Op unfollow = r -> {
			String symbol = symbolOf(r.json());
			r.store.table("followstock").remove(ownSymbol(r, "followstock", symbol));
			return Reply.ok(new JSONObject().put("user_id", stockId(symbol)));
		};
		t.put("MobileCancelFollowStock", unfollow);
		t.put("MobileUserCancelFollowStock", unfollow);
		// ---- recommend a stock
		Op recommend = r -> {
			JSONObject p1 = r.json();
			String symbol = p1.optString("symbol");
			if (CodeTable.find(symbol) == null) {
				return Reply.error("unknown stock~股票代码不存在");
			}
			r.store.table("stockrecommend").add(new JSONObject(p1.toString()).put("userId", uid(r)).put("name", name(symbol))
					.put("createdTime", now()));
			return Reply.ok("");
		};
		t.put("MobileAddStockRecommend", recommend);
		t.put("MobileAddGroupStockRecommend", recommend);
		// ---- ranks and shareholders
		t.put("MobileGetUserProceedsList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : imported(r)) {
				list.add(player(r, a));
			}
			return Reply.ok(new JSONArray(ranked(list)));
		});
		Op holders = r -> {
			JSONObject p1 = r.json();
			String symbol = p1.optString("symbol");
			if (CodeTable.find(symbol) == null) {
				return Reply.error("unknown stock~股票代码不存在");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			double cost = 0, weight = 0;
			for (JSONObject a : imported(r)) {
				double total = a.optDouble("accountBalance");
				JSONObject held = null;
				for (JSONObject p : rows(r, "position", a.getLong("accountId"))) {
					if ("LIVE".equals(p.optString("status"))) {
						total += price(p.optString("symbol")) * p.optInt("amount");
						if (symbol.equals(p.optString("symbol"))) {
							held = p;
						}
					}
				}
				if (held != null) {
					int w = (int) Math.round(price(symbol) * held.optInt("amount") / total * 100);
					JSONObject pl = player(r, a);
					// the holder's weight as a code: 1 light (under 30%), 2 half (under 70%), 3 heavy
					list.add(new JSONObject().put("userId", a.getLong("userId")).put("avatar", pl.optString("avatar"))
							.put("brokerName", pl.optString("displayName")).put("displayName", pl.optString("displayName"))
							.put("winRate", pl.optDouble("winRate")).put("monthRate", pl.optDouble("monthRate"))
							.put("beforeThreeMonthsRate", pl.optDouble("rate")).put("weight", w < 30 ? 1 : w < 70 ? 2 : 3).put("isCertification", 1)
							.put("portfolioId", 0).put("buyCost", held.optDouble("buy_cost")));
					cost += held.optDouble("buy_cost");
					weight += w;
				}
			}
			int n = list.size();
			JSONObject sse = new JSONObject().put("shareholderCount", n).put("avgCost", n == 0 ? 0 : round(cost / n))
					.put("avgWeight", n == 0 ? 0 : round(weight / n));
			return Reply.ok(new JSONObject().put("sse", sse).put("stockId", stockId(symbol)).put("shareholderList", page(list, p1)));
		};
		t.put("MobileGetStockShareholderList", holders);
		t.put("MobileGetStockShareholders", holders);
		// a stock row of a chat: the price now, the close before and how many hold it (as the shareholders list counts)
		t.put("MobileQueryGetStockDetail", r -> {
			String symbol = r.json().optString("symbol");
			JSONObject list = new JSONObject(holders.answer(r));
			if (!"SUCCESS".equals(list.optString("returnType"))) {
				return list.toString();
			}
			return Reply.ok(new JSONObject().put("symbol", symbol).put("currPrice", price(symbol)).put("yestodayPrice", prevClose(symbol))
					.put("shareholderCount", list.getJSONObject("returnCode").getJSONObject("sse").getInt("shareholderCount")));
		});
		// ---- trading contest
		t.put("MobileGetGameList", r -> {
			JSONArray a = new JSONArray();
			for (Object[] g : GAMES) {
				a.put(game(r, g));
			}
			return Reply.ok(a);
		});
		t.put("MobileGetShiPanGameInfos", r -> Reply.ok(new JSONObject().put("gameInfo", game(r, GAMES[0]))
				.put("gameUserInfos", new JSONArray(players(r, (Long) GAMES[0][0])))));
		t.put("MobileGetGamePhaseList", r -> {
			long gameId = r.json().optLong("gameId");
			JSONArray a = new JSONArray();
			for (Object[] g : GAMES) {
				if ((Long) g[0] == gameId) {
					for (int i = 1; i <= 3; i++) {
						a.put(game(r, g).put("phaseId", gameId * 10 + i).put("name", g[1] + " 第" + i + "阶段").put("avatarImage", "")
								.put("status", i == 1 ? g[4] : 0));
					}
				}
			}
			return Reply.ok(new JSONObject().put("gamePhaseList", a));
		});
		t.put("MobileGetGamePhaseRateList", r -> {
			long gameId = r.json().optLong("gameId");
			return Reply.ok(new JSONObject().put("phaseBanner", "").put("gameBanner", "").put("hasApplied", applied(r, gameId))
					.put("phaseRateList", new JSONArray(players(r, gameId))));
		});
		t.put("MobileGetGameJudgeInfos", r -> {
			JSONObject j = r.store.userById(JUDGE);
			return Reply.ok(new JSONArray().put(new JSONObject().put("userIdFlag", JUDGE)
					.put("displayName", j == null ? "股哥" : j.optString("displayName")).put("avatar", j == null ? "" : j.optString("avatar"))
					.put("signature", "实盘大赛评委")));
		});
		Op apply = r -> {
			long gameId = r.json().optLong("gameId");
			Object[] game = null;
			for (Object[] g : GAMES) {
				if ((Long) g[0] == gameId) {
					game = g;
				}
			}
			if (game == null) {
				return Reply.error("no game~比赛不存在");
			}
			if ((Integer) game[4] != 0) {
				return Reply.error("closed~报名已结束");
			}
			long accountId = r.json().optLong("brokerAccountId");
			if (r.op.equals("MobileGameApplyNew") && !"SUCCEED".equals(account(r, accountId).optString("status"))) {
				return Reply.error("no account~请先导入实盘账户");
			}
			if (applied(r, gameId)) {
				return Reply.error("applied~您已经报名了");
			}
			r.store.table("gameapply").add(new JSONObject().put("gameId", gameId).put("userId", uid(r)).put("brokerAccountId", accountId)
					.put("time", now()));
			return Reply.ok("");
		};
		t.put("MobileGameApply", apply);
		t.put("MobileGameApplyNew", apply);
		t.put("MobileGameTeacherByUser", r -> Reply.ok(new JSONObject().put("gameTeacher", uid(r) == JUDGE ? 1 : 0)));
		t.put("MobileGameAddTeacherReview", r -> {
			JSONObject p1 = r.json();
			if (uid(r) != JUDGE) {
				return Reply.error("not judge~只有评委可以点评");
			}
			int avg = (p1.optInt("operationFrequencyRank") + p1.optInt("capitalManagementRank") + p1.optInt("stockConfRank")
					+ p1.optInt("riskStrategyRank")) / 4;
			r.store.table("gamereview").add(new JSONObject().put("gameUserId", p1.optLong("gameUserId")).put("gameId", p1.optLong("gameId"))
					.put("phaseId", p1.optLong("phaseId")).put("content", p1.optString("content")).put("avgRank", avg)
					.put("teacherDisplayName", signedIn(r).optString("displayName")).put("gamePhases", "第" + p1.optLong("phaseId") % 10 + "阶段"));
			return Reply.ok("");
		});
		t.put("MobileGameGetTeacherReview", r -> {
			List<JSONObject> reviews = r.store.findAll("gamereview", "gameUserId", r.json().optLong("gameUserId"));
			int all = 0;
			for (JSONObject x : reviews) {
				all += x.optInt("avgRank");
			}
			return Reply.ok(new JSONObject().put("allRank", reviews.isEmpty() ? 0 : all / reviews.size()).put("items", new JSONArray(reviews)));
		});
		t.put("MobileGetPlayerTransaction", r -> Reply.ok(new JSONObject().put("items",
				new JSONArray(r.store.findAll("transaction", "userId", r.json().optLong("gameUserId"))))));
		// ---- master role
		// An application waits for review; applying again without a number resubmits the last one's.
		t.put("MobileUserApplyMasterRole", r -> {
			String account = r.json().optString("investCounselorAccount").trim();
			List<JSONObject> applies = r.store.findAll("masterapply", "userId", uid(r));
			JSONObject last = applies.isEmpty() ? null : applies.get(applies.size() - 1);
			if (last != null && "审核中".equals(last.optString("applyStatus"))) {
				return Reply.error("REPEAT_SUBMIT~请不要重复提交申请");
			}
			if (account.isEmpty() && last != null) {
				account = last.optString("investCounselorAccount");
			}
			if (account.isEmpty()) {
				return Reply.error("empty~请输入投顾编号");
			}
			r.store.table("masterapply").add(new JSONObject().put("masterApplyId", r.store.nextId()).put("userId", uid(r))
					.put("investCounselorAccount", account).put("happenTime", now()).put("applyStatus", "审核中").put("remarks", ""));
			return Reply.ok("");
		});
		t.put("MobileUserMasterRoleStatus", r -> {
			List<JSONObject> applies = r.store.findAll("masterapply", "userId", uid(r));
			if (applies.isEmpty()) {
				return Reply.error("none~您还没有申请");
			}
			return Reply.ok(applies.get(applies.size() - 1));
		});
		// A master's page: his profile, the figures of his best ranked imported account, his subscribers, and his group
		// (the first he owns; groupUserId once the viewer is in it). A master sells under his user id (merchantId).
		t.put("MobileGetMasterDetail", r -> {
			JSONObject u = r.store.userById(r.json().optLong("userId"));
			if (u == null) {
				return Reply.error("message~用户不存在");
			}
			long id = u.getLong("userId");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject a : imported(r)) {
				all.add(player(r, a));
			}
			JSONObject his = new JSONObject();
			for (JSONObject p : ranked(all)) {
				if (!his.has("rank") && p.getLong("userIdFlag") == id) {
					his = p;
				}
			}
			int subscribers = 0, limit = 0;
			for (JSONObject sub : r.store.findAll("porsubs", "owner", id)) {
				subscribers += sub.getLong("until") > System.currentTimeMillis() ? 1 : 0;
			}
			for (JSONObject p : r.store.findAll("portfolios", "owner", id)) {
				limit += p.optInt("limitSubscriberCount");
			}
			JSONObject g = masterGroup(r, id), me = r.user();
			long groupUserId = 0;
			String remarkName = "";
			if (me != null) {
				for (JSONObject m : g == null ? new ArrayList<JSONObject>() : SocialOps.members(r.store, g.getLong("groupId"))) {
					groupUserId = m.optLong("userId") == me.getLong("userId") ? g.getLong("groupId") : groupUserId;
				}
				for (JSONObject m : r.store.findAll("remarks", "userId", me.getLong("userId"))) {
					remarkName = m.optLong("friendId") == id ? m.optString("remarkName") : remarkName;
				}
			}
			return Reply.ok(pick(u, "userId", "userName", "displayName", "levelName", "category", "avatar", "signature", "province", "city",
					"investAge", "riskAttitude", "onlineStatus").put("masterLevelName", u.optString("levelName"))
					.put("credits", u.optInt("credits")).put("capital", PortfolioOps.capital(u)).put("merchantId", id)
					.put("groupUserId", groupUserId).put("groupName", g == null ? "" : g.optString("groupDisplayName"))
					.put("remarkName", remarkName)
					.put("operationFrequency", his.optInt("frequency")).put("lastYearRate", his.optDouble("yearRate", 0))
					.put("assetStatus", round(his.optDouble("assets", 0) / 10000)).put("winRate", his.optDouble("winRate", 0))
					.put("rateRank", his.optInt("rank")).put("subscriberCount", subscribers).put("limitSubscriberCount", limit));
		});
		// A user's labels as the master's page lists them (tagNames): 实盘 once he has a broker account imported, his risk attitude.
		t.put("MobileShowTags", r -> {
			JSONObject u = r.store.userById(r.json().optLong("tagUserId"));
			if (u == null) {
				return Reply.error("用户不存在");
			}
			JSONArray names = new JSONArray();
			for (JSONObject a : imported(r)) {
				if (a.getLong("userId") == u.getLong("userId")) {
					names.put("实盘");
					break;
				}
			}
			if (!u.optString("riskAttitude").isEmpty()) {
				names.put(u.optString("riskAttitude"));
			}
			return Reply.ok(new JSONObject().put("tagNames", names));
		});
		t.put("MobileJoinMasterGroup", r -> {
			JSONObject g = masterGroup(r, r.json().optLong("merchantId"));
			if (g == null) {
				return Reply.error("这位大师还没有群");
			}
			SocialOps.join(r.store, g.getLong("groupId"), String.valueOf(uid(r)));
			return Reply.ok(new JSONObject().put("joinFreeGroupId", g.getLong("groupId")).put("groupDisplayName", g.optString("groupDisplayName")));
		});
		// ---- points, recharge, coupons, red packets
		t.put("MobileAndroidGenOrder", r -> {
			String no = "FL" + r.store.nextId();
			r.store.table("creditorder").add(new JSONObject().put("userId", uid(r)).put("orderNo", no).put("orderType", "RECHARGE")
					.put("orderStatus", "UNPAID").put("credits", 0).put("createdTime", now()));
			return Reply.ok(new JSONObject().put("out_trade_no", no));
		});
		// Credits come only for an order the payment service reported paid.
		t.put("MobileAndroidValidation", r -> {
			JSONObject o = r.store.find("creditorder", "orderNo", r.json().optString("out_trade_no"));
			if (o == null || o.optLong("userId") != uid(r)) {
				return Reply.error("no order~没有这个订单");
			}
			if (!"PAID".equals(o.optString("orderStatus"))) {
				return Reply.error("unpaid~订单未支付");
			}
			return Reply.ok(new JSONObject().put("credits", signedIn(r).optInt("credits")));
		});
		t.put("MobileGetCreditsOrder", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject o : r.store.findAll("creditorder", "userId", uid(r))) {
				a.put(pick(o, "orderNo", "credits", "orderType", "orderStatus", "createdTime"));
			}
			return Reply.ok(new JSONObject().put("creditsOrders", a));
		});
		t.put("MobileGetCreditsBill", r -> {
			List<JSONObject> bill = r.store.findAll("creditsbill", "userId", uid(r));
			Collections.reverse(bill);
			int sendCredits = 0, sendCount = 0, receiveCredits = 0, receiveCount = 0;
			for (JSONObject b : bill) {
				if ("SENDRP".equals(b.optString("source"))) {
					sendCredits -= b.optInt("credits");
					sendCount++;
				} else if ("RECEIVERP".equals(b.optString("source"))) {
					receiveCredits += b.optInt("credits");
					receiveCount++;
				}
			}
			return Reply.ok(new JSONObject().put("creditsBillList", page(bill, r.json())).put("sendCredits", sendCredits)
					.put("sendCount", sendCount).put("receiveCredits", receiveCredits).put("receiveCount", receiveCount));
		});
		Op redPacket = r -> {
			JSONObject p1 = r.json();
			JSONObject u = signedIn(r);
			int credits = p1.optInt("credits");
			if (credits <= 0) {
				return Reply.error("credits~积分需大于0");
			}
			if (credits > u.optInt("credits")) {
				return Reply.error("credits~积分不足");
			}
			u.put("credits", u.optInt("credits") - credits);
			bill(r, u.getLong("userId"), "SENDRP", -credits, p1.optString("remark", "发红包"));
			if (r.op.equals("MobileSendUserRP")) {
				JSONObject to = r.store.userById(p1.optLong("receiverId"));
				if (to == null) {
					u.put("credits", u.optInt("credits") + credits);
					return Reply.error("no user~没有这个用户");
				}
				to.put("credits", to.optInt("credits") + credits);
				bill(r, to.getLong("userId"), "RECEIVERP", credits, p1.optString("remark", "收红包"));
			} else {
				r.store.table("grouprp").add(new JSONObject().put("rpId", r.store.nextId()).put("senderId", u.getLong("userId"))
						.put("groupId", p1.optLong("receiverId")).put("credits", credits).put("rpCount", p1.optInt("rpCount"))
						.put("remark", p1.optString("remark")).put("time", now()));
			}
			return Reply.ok(new JSONObject().put("credits", u.optInt("credits")));
		};
		// a user's profile as the profile, points and red packet screens read it (p1 is the user id), with what
		// MobileSaveUserProfileInfo saved; the phone only for oneself
		t.put("MobileGetUserProfileInfo", r -> {
			JSONObject u = r.store.userById(Long.parseLong(r.p1.trim()));
			if (u == null) {
				return Reply.error("no user~没有这个用户");
			}
			JSONObject o = pick(u, "userId", "userName", "displayName", "levelName", "category", "sex", "avatar", "credits",
					"province", "city", "signature", "investAge", "investment", "manifesto", "riskAttitude", "capital")
					.put("mobile", u.getLong("userId") == uid(r) ? u.optString("mobile") : "").put("judge", u.getLong("userId") == JUDGE)
					.put("userTags", new JSONArray());
			return Reply.ok(o);
		});
		t.put("MobileSendUserRP", redPacket);
		t.put("MobileSendGroupRP", redPacket);
		// each good points at the topic that presents it: a row of SocialOps' "moments" (by merId), made when first listed
		t.put("MobileGetGoodsInfosByTypeId", r -> {
			JSONArray a = new JSONArray();
			List<JSONObject> moments = r.store.table("moments");
			for (Object[] g : GOODS) {
				if ((Integer) g[0] == r.json().optInt("typeId", (Integer) g[0])) {
					JSONObject m;
					synchronized (moments) {
						m = r.store.find("moments", "merId", g[1]);
						if (m == null) {
							m = SocialOps.topicRow(r.store.nextId(), 0, (String) g[2], (String) g[4]).put("merId", g[1]);
							moments.add(m);
						}
					}
					a.put(new JSONObject().put("merId", g[1]).put("name", g[2]).put("price", g[3]).put("desc", g[4]).put("sellCount", g[5])
							.put("image", "").put("isDisable", 0).put("momentId", m.getLong("momentId")));
				}
			}
			return Reply.ok(new JSONObject().put("goodList", a));
		});
		t.put("MobileGetSubscriptionCard", r -> {
			JSONArray a = new JSONArray();
			for (Object[] c : CARDS) {
				a.put(new JSONObject().put("merId", c[0]).put("name", c[1]).put("credits", c[2]).put("value", c[3]));
			}
			return Reply.ok(new JSONObject().put("cardList", a).put("subscription_card",
					new JSONObject().put("currentCredits", signedIn(r).optInt("credits"))));
		});
		// a coupon's merStatus: 0 usable, 1 used; the screens ask for merStatus 2: all of them
		t.put("MobileGetMyCouponList", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject c : r.store.findAll("coupon", "userId", uid(r))) {
				int want = r.json().optInt("merStatus", 2);
				if (want == 2 || c.optInt("merStatus") == want) {
					a.put(c);
				}
			}
			return Reply.ok(new JSONObject().put("exchangeList", a));
		});
		t.put("MobileGetCoupon", r -> {
			boolean first = r.store.findAll("coupon", "userId", uid(r)).isEmpty();
			if (first) {
				coupon(r, uid(r), 1);
			}
			return Reply.ok(new JSONObject().put("isTrue", first ? 1 : 0));
		});
		// a free card subscribes the user to the portfolio for 7 days (PortfolioOps' "porsubs"); MobileExchangeFreeTrial
		// sends the bare portfolio id and, with no card left, answers result 0 (the app then offers the shop)
		Op useCoupon = r -> {
			long couponId = r.json().optLong("couponId");
			long porId = r.p1 != null && r.p1.trim().matches("\\d+") ? Long.parseLong(r.p1.trim()) : PortfolioOps.porId(r.json());
			JSONObject p = PortfolioOps.portfolio(r, porId);
			for (JSONObject c : r.store.findAll("coupon", "userId", uid(r))) {
				if (c.optInt("merStatus") == 0 && (couponId == 0 || c.optLong("couponId") == couponId)) {
					c.put("merStatus", 1).put("portfolioId", porId);
					JSONObject sub = PortfolioOps.subscription(r, porId, uid(r));
					long until = (sub == null ? System.currentTimeMillis() : sub.getLong("until")) + 7 * 86400000L;
					if (sub == null) {
						r.store.table("porsubs").add(new JSONObject().put("portfolioId", porId).put("userId", uid(r))
								.put("owner", p.getLong("owner")).put("until", until).put("time", now()));
					} else {
						sub.put("until", until);
					}
					return Reply.ok(new JSONObject().put("result", 1));
				}
			}
			if (r.op.equals("MobileExchangeFreeTrial")) {
				return Reply.ok(new JSONObject().put("result", 0));
			}
			return Reply.error("no card~没有可用的体验卡");
		};
		t.put("MobileExchangeFreeTrial", useCoupon);
		t.put("MobileCouponPortfolio", useCoupon);
		// ---- shake: the count-th of the stocks imported accounts hold (all stocks when none)
		t.put("MobileShakeGenuisStock", r -> {
			List<String> held = new ArrayList<String>();
			for (JSONObject p : r.store.findAll("position", "status", "LIVE")) {
				if (!held.contains(p.optString("symbol"))) {
					held.add(p.optString("symbol"));
				}
			}
			if (held.isEmpty()) {
				for (CodeTable.Sec sec : CodeTable.ofKind(CodeTable.STOCK)) {
					held.add(sec.symbol());
				}
			}
			Collections.sort(held);
			int count = Math.max(0, r.json().optInt("count"));
			return Reply.ok(new JSONObject().put("symbol", held.get(count % held.size())).put("count", count + 1));
		});
		// Today's recommendations (AddSecurityActivity's; a group's only if open, access 0), one row a stock: weight how
		// many recommended it, buyPrice the first one's price, rate the change since; the most recommended first.
		t.put("MobileGetDayRecommendStock", r -> {
			List<JSONObject> picks = new ArrayList<JSONObject>();
			for (JSONObject c : new ArrayList<JSONObject>(r.store.table("stockrecommend"))) {
				String sym = c.optString("symbol");
				if (!c.optString("createdTime").startsWith(now().substring(0, 10)) || c.optInt("access") != 0) {
					continue;
				}
				JSONObject p = null;
				for (JSONObject x : picks) {
					p = sym.equals(x.optString("symbol")) ? x : p;
				}
				if (p == null) {
					double buy = c.optDouble("buyPrice", 0);
					p = new JSONObject().put("symbol", sym).put("stockName", name(sym)).put("buyPrice", buy)
							.put("rate", buy == 0 ? 0 : round((price(sym) - buy) / buy * 100));
					picks.add(p);
				}
				p.put("weight", p.optInt("weight") + 1);
			}
			Collections.sort(picks, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					return y.optInt("weight") - x.optInt("weight");
				}
			});
			return Reply.ok(new JSONArray(picks));
		});
		// ---- account opening: the brokers, each with how many users opened through it ("openaccountcount")
		t.put("MobileGreenOpenAccounts", r -> {
			JSONArray a = new JSONArray();
			for (Object[] o : OPENERS) {
				a.put(new JSONObject().put("momentId", o[0]).put("displayName", o[1]).put("brokerDesc", o[2]).put("openValue", o[3])
						.put("stockMeetTop", o[4]).put("symbolType", o[5]).put("senderId", o[6]).put("avatar", "").put("contentImgUrl", "")
						.put("category", "BROKER").put("openCount", r.store.findAll("openaccountcount", "momentId", o[0]).size()));
			}
			return Reply.ok(new JSONObject().put("greenOpenAccounts", a));
		});
		t.put("MobileStatisticsOpenAccountCount", r -> {
			long momentId = r.json().optLong("momentId");
			for (Object[] o : OPENERS) {
				if (o[0].equals(momentId)) {
					r.store.table("openaccountcount").add(new JSONObject().put("momentId", momentId).put("userId", uid(r)).put("time", now()));
					return Reply.ok("");
				}
			}
			return Reply.error("no broker~没有这个券商");
		});
		t.put("MobileVerifyOpenAccount", r -> {
			r.store.table("openaccount").add(new JSONObject().put("userId", uid(r)).put("opType", r.json().optInt("opType")).put("time", now()));
			return Reply.ok("");
		});
	}

	/** For tests: links and imports the broker-side account with this number for the user, as MobileIBA and MobileQueryIR do. */
	public static JSONObject link(AppApiStore store, JSONObject user, int brokerId, String accountNum, String pwd) throws Exception {
		Request r = new Request("MobileIBA", null, user.getString("upbaatoken"), null, store);
		Object[] b = BROKERS[brokerId - 1];
		JSONObject a = new JSONObject().put("accountId", store.nextId()).put("userId", user.getLong("userId")).put("brokerId", b[0])
				.put("brokerName", b[1]).put("nameAbbreviation", b[2]).put("commandCodeRequired", b[3])
				.put("shopNameRequired", ((String[]) b[4]).length > 0).put("accountName", b[2]).put("accountBalance", 0)
				.put("lastTime", "").put("deleted", false).put("createdTime", System.currentTimeMillis());
		store.table("brokeraccount").add(a);
		store.table("brokerlogin").add(new JSONObject().put("accountId", a.getLong("accountId")).put("accountNum", accountNum)
				.put("accountPwd", pwd));
		importAccount(r, a);
		return a;
	}

	/** Logs in at the broker with the stored number and password; on success copies the account. */
	static void importAccount(Request r, JSONObject a) throws JSONException {
		JSONObject login = r.store.find("brokerlogin", "accountId", a.getLong("accountId"));
		JSONObject found = null;
		for (JSONObject b : brokerSide(r.store)) {
			if (b.optInt("brokerId") == a.optInt("brokerId") && b.optString("accountNum").equals(login.optString("accountNum"))) {
				found = b;
			}
		}
		if (found == null || !found.optString("accountPwd").equals(login.optString("accountPwd"))) {
			a.put("status", "FAILED").put("statusReason", "LOGIN").put("statusReasonMessage", "账号或者密码错误");
			return;
		}
		long id = a.getLong("accountId"), userId = a.getLong("userId"), t0 = System.currentTimeMillis();
		for (String table : new String[] { "position", "transaction", "cashflow" }) {
			r.store.table(table).removeAll(rows(r, table, id));
		}
		double balance = found.optDouble("balance"), invested = balance;
		JSONArray holdings = found.optJSONArray("holdings");
		for (int i = 0; i < holdings.length(); i++) {
			JSONArray h = holdings.getJSONArray(i);
			String sym = h.getString(0);
			int qty = h.getInt(1);
			double cost = h.getDouble(2);
			long posId = r.store.nextId();
			invested += qty * cost;
			r.store.table("position").add(new JSONObject().put("pos_id", posId).put("brokerAccountId", id).put("userId", userId)
					.put("symbol", sym).put("name", name(sym)).put("start_time", h.getString(3)).put("end_time", "")
					.put("security_type", "STOCK").put("status", "LIVE").put("remarks", "").put("buy_cost", cost)
					.put("total_cost", round(qty * cost)).put("amount", qty).put("total_amount", qty).put("isDeleted", false)
					.put("createdTime", t0).put("modifiedTime", t0));
			r.store.table("transaction").add(new JSONObject().put("trans_id", r.store.nextId()).put("brokerAccountId", id)
					.put("userId", userId).put("posId", posId).put("symbol", sym).put("name", name(sym)).put("type", "BUY")
					.put("security_type", "STOCK").put("amount", qty).put("price", cost).put("dealcost", round(qty * cost))
					.put("tax", 0).put("changefee", 0).put("commission", round(Math.max(5, qty * cost * 0.0003)))
					.put("tr_time", h.getString(3) + " 10:00:00").put("remarks", "").put("isDeleted", false).put("portfolio_id", 1)
					.put("createdTime", t0).put("modifiedTime", t0));
		}
		r.store.table("cashflow").add(new JSONObject().put("cf_id", r.store.nextId()).put("brokerAccountId", id).put("userId", userId)
				.put("amount", round(invested)).put("total_assets", round(invested)).put("type", "CASHIN").put("currency", "RMB")
				.put("happen_date", "2026-10-08 09:00:00").put("remarks", "").put("is_deleted", 0).put("createdTime", t0)
				.put("modifiedTime", t0));
		a.put("status", "SUCCEED").put("statusReason", "导入成功").put("statusReasonMessage", "导入成功").put("lastTime", now())
				.put("accountBalance", balance).put("modifiedTime", t0);
		PortfolioOps.accountPortfolio(r, a);
	}

	/** A row of the signed-in user's table with this key. */
	static JSONObject own(Request r, String table, String key, long value) throws JSONException {
		JSONObject row = r.store.find(table, key, value);
		return row != null && row.optLong("userId") == uid(r) ? row : null;
	}

	static JSONObject ownSymbol(Request r, String table, String symbol) throws JSONException {
		for (JSONObject row : r.store.findAll(table, "userId", uid(r))) {
			if (symbol.equals(row.optString("symbol"))) {
				return row;
			}
		}
		return null;
	}

	static String symbolOf(JSONObject p1) {
		if (p1.has("symbol")) {
			return p1.optString("symbol");
		}
		long id = p1.optLong("followStockId", p1.optLong("stockId"));
		return id > 0 && id <= CodeTable.ALL.size() ? CodeTable.ALL.get((int) id - 1).symbol() : "";
	}

	/** All users' successfully imported accounts. */
	static List<JSONObject> imported(Request r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : r.store.findAll("brokeraccount", "status", "SUCCEED")) {
			if (!a.optBoolean("deleted")) {
				out.add(a);
			}
		}
		return out;
	}

	/** A position with its profit at today's price. */
	static JSONObject valued(JSONObject p) throws JSONException {
		String sym = p.optString("symbol");
		double cost = p.optDouble("total_cost");
		double profit = "LIVE".equals(p.optString("status")) ? price(sym) * p.optInt("amount") - cost : p.optDouble("profit");
		return new JSONObject(p.toString()).put("profit", round(profit)).put("floatProfit", round(profit))
				.put("rate", cost == 0 ? 0 : round(profit / cost * 100));
	}

	/** One account's figures as ranks show them: rate since import and over the last week, month and year, today's rate, win rate. */
	static JSONObject player(Request r, JSONObject a) throws JSONException {
		double balance = a.optDouble("accountBalance");
		double cost = balance, value = balance, prev = balance, wins = 0, n = 0;
		String last = "";
		for (JSONObject p : rows(r, "position", a.getLong("accountId"))) {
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
		JSONObject who = r.store.userById(a.getLong("userId"));
		LocalDate today = CodeTable.now().toLocalDate();
		return new JSONObject().put("userIdFlag", a.getLong("userId")).put("brokerAccountId", a.getLong("accountId"))
				.put("avatar", who == null ? "" : who.optString("avatar")).put("displayName", who == null ? "" : who.optString("displayName"))
				.put("brokerName", a.optString("brokerName")).put("investAge", "1年").put("currentOperation", "持有")
				.put("lastStockSymbol", last).put("rate", rate).put("weekRate", rate(r, a, value, today.minusWeeks(1)))
				.put("monthRate", rate(r, a, value, today.minusMonths(1))).put("yearRate", rate(r, a, value, today.minusYears(1)))
				.put("yesterdayRate", day).put("dayRate", day).put("winRate", n == 0 ? 0 : round(wins / n * 100))
				.put("frequency", rows(r, "transaction", a.getLong("accountId")).size()).put("popular", 0).put("sharpRate", 0)
				.put("assets", round(value));
	}

	/**
	 * The account's rate since the day from, worth value now: at its start the balance and what its trades before that
	 * day left it holding at the close before it, with the trades since as money put in (buys) and taken out (sells).
	 */
	static double rate(Request r, JSONObject a, double value, LocalDate from) throws JSONException {
		LocalDate before = CodeTable.prevTradingDay(from);
		double start = a.optDouble("accountBalance");
		for (JSONObject tr : rows(r, "transaction", a.getLong("accountId"))) {
			CodeTable.Sec s = CodeTable.find(tr.optString("symbol"));
			int sign = "SELL".equals(tr.optString("type")) ? -1 : 1;
			if (tr.optBoolean("isDeleted")) {
				continue;
			} else if (tr.optString("tr_time").compareTo(from.toString()) < 0) {
				start += s == null ? 0 : sign * tr.optInt("amount") * CodeTable.close(s, before);
			} else {
				start += sign * tr.optDouble("dealcost", tr.optInt("amount") * tr.optDouble("price"));
			}
		}
		return start == 0 ? 0 : round((value - start) / start * 100);
	}

	static List<JSONObject> ranked(List<JSONObject> list) throws JSONException {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return Double.compare(y.optDouble("rate"), x.optDouble("rate"));
			}
		});
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("rank", i + 1);
		}
		return list;
	}

	/** The first group the master (a user id) owns, or null. */
	static JSONObject masterGroup(Request r, long masterId) {
		return r.store.find("groups", "groupOfLordId", masterId);
	}

	static boolean applied(Request r, long gameId) throws JSONException {
		for (JSONObject a : r.store.findAll("gameapply", "gameId", gameId)) {
			if (a.optLong("userId") == uid(r)) {
				return true;
			}
		}
		return false;
	}

	static JSONObject game(Request r, Object[] g) throws JSONException {
		return new JSONObject().put("gameId", g[0]).put("name", g[1]).put("startDate", g[2]).put("endDate", g[3]).put("status", g[4])
				.put("gameSymbol", g[5]).put("type", 1).put("topic", g[1]).put("summary", g[1]).put("image", "").put("gameMomentId", 0)
				.put("hasApplied", applied(r, (Long) g[0]));
	}

	/** The players of a contest: its applicants with their applied (or first imported) account, ranked by rate. */
	static List<JSONObject> players(Request r, long gameId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject ap : r.store.findAll("gameapply", "gameId", gameId)) {
			JSONObject a = r.store.find("brokeraccount", "accountId", ap.optLong("brokerAccountId"));
			if (a == null) {
				for (JSONObject x : imported(r)) {
					if (x.optLong("userId") == ap.optLong("userId")) {
						a = x;
						break;
					}
				}
			}
			if (a != null) {
				list.add(player(r, a));
			}
		}
		return ranked(list);
	}

	static JSONObject diagnose(Request r, JSONObject a) throws JSONException {
		double cost = 0, value = 0, fees = 0, wins = 0, n = 0, maxLoss = 0, maxLossRate = 0, heavy = 0;
		for (JSONObject p : rows(r, "position", a.getLong("accountId"))) {
			if (!"LIVE".equals(p.optString("status"))) {
				continue;
			}
			double c = p.optDouble("total_cost"), v = price(p.optString("symbol")) * p.optInt("amount");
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
		List<JSONObject> trades = rows(r, "transaction", a.getLong("accountId"));
		for (JSONObject tr : trades) {
			fees += tr.optDouble("commission") + tr.optDouble("tax") + tr.optDouble("changefee");
		}
		CodeTable.Day sh = CodeTable.today(CodeTable.find("sh000001"));
		double rate = cost == 0 ? 0 : (value - cost) / cost * 100;
		double shRate = (sh.close - sh.prevClose) / sh.prevClose * 100;
		double total = value + a.optDouble("accountBalance");
		return new JSONObject().put("rate", round(rate)).put("shIndexRate", round(shRate)).put("relativeRate", round(rate - shRate))
				.put("transactionFeeRate", cost == 0 ? 0 : round(fees / cost * 100)).put("sharpeRate", 0).put("maxDrawdown", round(maxLossRate))
				.put("transactionFrequencyForMonth", trades.size()).put("winRate", n == 0 ? 0 : round(wins / n * 100))
				.put("avgEarnings", n == 0 ? 0 : round((value - cost) / n)).put("avgLoss", round(maxLoss))
				.put("avgIncome", n == 0 ? 0 : round((value - cost) / n)).put("maxLoss", round(maxLoss)).put("maxLossRate", round(maxLossRate))
				.put("heavyPosRate", total == 0 ? 0 : round(heavy / total * 100)).put("comment", rate >= shRate ? "收益跑赢大盘" : "收益落后大盘");
	}

	/** 1 + the number of accounts whose figure is better. */
	static int rank(List<JSONObject> all, JSONObject d, String key, boolean higherIsBetter) {
		int better = 0;
		for (JSONObject x : all) {
			double diff = x.optDouble(key) - d.optDouble(key);
			if (higherIsBetter ? diff > 0 : diff < 0) {
				better++;
			}
		}
		return better + 1;
	}

	static JSONObject coupon(Request r, long userId, int getType) throws JSONException {
		JSONObject c = new JSONObject().put("couponId", r.store.nextId()).put("userId", userId).put("merName", "实盘免费体验卡")
				.put("merDesc", "免费订阅一个实盘组合7天").put("avatar", "").put("merStatus", 0).put("ifExists", 1).put("getType", getType);
		r.store.table("coupon").add(c);
		return c;
	}

	static void bill(Request r, long userId, String source, int credits, String desc) throws JSONException {
		r.store.table("creditsbill").add(new JSONObject().put("userId", userId).put("source", source).put("credits", credits)
				.put("creditsDesc", desc).put("createdTime", now()));
	}

	/** The account a certification request names: p1 is the account id itself. */
	static long certifiedId(Request r) {
		String p1 = r.p1 == null ? "" : r.p1.trim();
		return p1.matches("\\d+") ? Long.parseLong(p1) : r.json().optLong("accountId");
	}

	static JSONObject certification(Request r) {
		return r.store.find("certification", "accountId", certifiedId(r));
	}
}
