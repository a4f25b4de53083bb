// Stand-in server: the app API ops of the portfolio screens: portfolios, orders, holdings, comments, subscriptions.
package standin.ops;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.CodeTable;

/**
 * Tables: "portfolios" (meta, cash), "porholdings", "pororders" (pending), "portrans" (fills), "porrates" (yield
 * curve points), "porcomments", "porsubs" (subscriptions). An order fills at once when its limit price reaches the
 * code table's current price (buy at or above it, sell at or below it); otherwise it waits until cancelled.
 */
public class PortfolioOps implements Ops {

	static final double FEE_RATE = 0.0003, TAX_RATE = 0.001;

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject signedIn(Request r) {
		JSONObject u = r.user();
		if (u == null) {
			throw new IllegalArgumentException("请先登录");
		}
		return u;
	}

	static long uid(Request r) throws Exception {
		return signedIn(r).getLong("userId");
	}

	/** A user's trading capital for new portfolios (the simulated account every user starts with). */
	static int capital(JSONObject u) throws Exception {
		if (!u.has("capital")) {
			u.put("capital", 1000000);
		}
		return u.getInt("capital");
	}

	static JSONObject portfolio(Request r, long id) {
		JSONObject p = r.store.find("portfolios", "por_id", id);
		if (p == null) {
			throw new IllegalArgumentException("没有这个组合");
		}
		return p;
	}

	/**
	 * The portfolio of an imported broker account (its 实盘), made at its first successful import: private, named
	 * after the broker, funded with the account's cash.
	 */
	static JSONObject accountPortfolio(Request r, JSONObject account) throws org.json.JSONException {
		JSONObject p = r.store.find("portfolios", "accountId", account.getLong("accountId"));
		if (p == null) {
			double cash = account.optDouble("accountBalance");
			p = new JSONObject().put("por_id", r.store.nextId()).put("owner", account.getLong("userId"))
					.put("pfuserId", account.getLong("userId")).put("accountId", account.getLong("accountId"))
					.put("name", account.optString("brokerName")).put("privacy", "PRIVATE").put("start_cash", cash)
					.put("balance", cash).put("cashOccupied", 0.0).put("totalOwed", 0.0).put("longLimit", cash)
					.put("leverage", 1.0).put("risk", 0).put("coupon", 0).put("start_date", now().substring(0, 10))
					.put("created", System.currentTimeMillis()).put("limitSubscriberCount", 100);
			r.store.table("portfolios").add(p);
		}
		return p;
	}

	/** 1 when the portfolio's broker account logs in at its broker (its last import succeeded), else 0. */
	static int authorised(Request r, JSONObject p) {
		JSONObject a = r.store.find("brokeraccount", "accountId", p.optLong("accountId"));
		return a != null && !a.optBoolean("deleted") && "SUCCEED".equals(a.optString("status")) ? 1 : 0;
	}

	static long porId(JSONObject p1) {
		for (String k : new String[] { "por_id", "porId", "portfolioId", "pfid" }) {
			if (p1.has(k)) {
				return Long.parseLong(p1.opt(k).toString());
			}
		}
		return 0;
	}

	static JSONObject subscription(Request r, long porId, long userId) throws Exception {
		for (JSONObject s : r.store.findAll("porsubs", "portfolioId", porId)) {
			if (s.getLong("userId") == userId && s.getLong("until") > System.currentTimeMillis()) {
				return s;
			}
		}
		return null;
	}

	static boolean subscribed(Request r, JSONObject p) throws Exception {
		JSONObject u = r.user();
		return u != null && (p.getLong("owner") == u.getLong("userId") || subscription(r, p.getLong("por_id"), u.getLong("userId")) != null);
	}

	static int remainDays(Request r, JSONObject p) throws Exception {
		JSONObject u = r.user();
		JSONObject s = u == null ? null : subscription(r, p.getLong("por_id"), u.getLong("userId"));
		return s == null ? 0 : (int) Math.ceil((s.getLong("until") - System.currentTimeMillis()) / 86400000.0);
	}

	/** The current price of a symbol: the code table's last minute, else the last price the portfolio saw. */
	static double marketPrice(String symbol, double fallback) {
		CodeTable.Sec s = CodeTable.find(symbol);
		if (s == null && symbol != null && symbol.length() == 6) {
			s = CodeTable.find(symbol.startsWith("6") ? CodeTable.SH : CodeTable.SZ, symbol);
		}
		if (s == null) {
			return fallback;
		}
		java.time.LocalDateTime t = CodeTable.now();
		return CodeTable.price(s, CodeTable.sessionDay(t), CodeTable.lastMinute(t));
	}

	/** Market value, total assets, rate; the holdings' prices follow the market. */
	static void revalue(Request r, JSONObject p) throws Exception {
		double market = 0;
		for (JSONObject h : r.store.findAll("porholdings", "portfolio_id", p.getLong("por_id"))) {
			double price = marketPrice(h.getString("symbol"), h.optDouble("price", 0));
			h.put("price", price);
			h.put("assets", price * h.getInt("amount"));
			h.put("floatProfit", (price - h.getDouble("buy_cost")) * h.getInt("amount"));
			h.put("profit", h.getDouble("floatProfit"));
			h.put("rate", h.getDouble("buy_cost") == 0 ? 0 : (price / h.getDouble("buy_cost") - 1) * 100);
			market += h.getDouble("assets");
		}
		double total = p.getDouble("balance") + p.getDouble("cashOccupied") + market;
		p.put("totalassets", total);
		p.put("floatprofit", total - p.getDouble("start_cash"));
		p.put("rate", (total / p.getDouble("start_cash") - 1) * 100);
		p.put("cashweight", total == 0 ? 0 : Math.round(p.getDouble("balance") / total * 10000) / 100.0);
		for (JSONObject h : r.store.findAll("porholdings", "portfolio_id", p.getLong("por_id"))) {
			h.put("weight", total == 0 ? 0 : Math.round(h.getDouble("assets") / total * 10000) / 100.0);
		}
		// one yield point a day; today's is replaced
		String day = now().substring(0, 10);
		List<JSONObject> rates = r.store.findAll("porrates", "portfolio_id", p.getLong("por_id"));
		JSONObject last = rates.isEmpty() ? null : rates.get(rates.size() - 1);
		if (last == null || !last.getString("ratetime").equals(day)) {
			last = new JSONObject().put("pr_id", r.store.nextId()).put("portfolio_id", p.getLong("por_id")).put("ratetime", day);
			r.store.table("porrates").add(last);
		}
		last.put("rate", p.getDouble("rate")).put("totalassets", total);
	}

	/** The list/meta fields the app reads of a portfolio, for the viewer r.user(). */
	static JSONObject view(Request r, JSONObject p) throws Exception {
		revalue(r, p);
		JSONObject o = new JSONObject(p.toString());
		o.put("subscribed", subscribed(r, p));
		o.put("questioned", false);
		o.put("livedays", (int) ((System.currentTimeMillis() - p.getLong("created")) / 86400000L));
		o.put("remainDays", remainDays(r, p));
		o.put("remainGoods", Math.max(0, p.optInt("limitSubscriberCount", 100) - r.store.findAll("porsubs", "portfolioId", p.getLong("por_id")).size()));
		JSONObject owner = r.store.userById(p.getLong("owner"));
		o.put("avatar", owner == null ? "" : owner.optString("avatar"));
		o.put("bigavatar", o.optString("avatar"));
		return o;
	}

	static JSONArray page(List<JSONObject> rows, JSONObject p1, int defaultSize) {
		int size = p1.optInt("pageSize", defaultSize), no = Math.max(1, p1.optInt("pageNo", 1));
		JSONArray a = new JSONArray();
		for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
			a.put(rows.get(i));
		}
		return a;
	}

	/** Applies a fill to the portfolio: cash, holding, transaction log. */
	static void fill(Request r, JSONObject p, JSONObject order, double price) throws Exception {
		long pid = p.getLong("por_id");
		int amount = order.getInt("amount");
		boolean buy = order.getString("type").endsWith("BUY");
		double value = price * amount, fee = value * FEE_RATE, tax = buy ? 0 : value * TAX_RATE;
		JSONObject h = null;
		for (JSONObject x : r.store.findAll("porholdings", "portfolio_id", pid)) {
			if (x.getString("symbol").equals(order.getString("symbol"))) {
				h = x;
			}
		}
		if (buy) {
			p.put("cashOccupied", p.getDouble("cashOccupied") - value);
			p.put("balance", p.getDouble("balance") - fee);
			if (h == null) {
				h = new JSONObject().put("pos_id", r.store.nextId()).put("portfolio_id", pid).put("symbol", order.getString("symbol"))
						.put("name", order.optString("name")).put("security_type", order.optString("securityType", "stock"))
						.put("price", price).put("amount", 0).put("usableAmount", 0).put("total_amount", 0).put("floatamount", 0).put("buy_cost", 0.0)
						.put("total_cost", 0.0).put("risk", 0).put("earnpoint", 0.0).put("cutpoint", 0.0).put("status", "OPEN")
						.put("start_time", now()).put("isDeleted", false);
				r.store.table("porholdings").add(h);
			}
			double cost = h.getDouble("total_cost") + value + fee;
			h.put("amount", h.getInt("amount") + amount).put("usableAmount", h.getInt("usableAmount") + amount)
					.put("total_amount", h.getInt("total_amount") + amount).put("total_cost", cost)
					.put("buy_cost", cost / h.getInt("amount"));
		} else {
			p.put("balance", p.getDouble("balance") + value - fee - tax);
			h.put("amount", h.getInt("amount") - amount);
			h.put("total_cost", h.getDouble("buy_cost") * h.getInt("amount"));
			if (h.getInt("amount") == 0) {
				r.store.table("porholdings").remove(h);
				h.put("end_time", now()).put("status", "CLOSED").put("profit", (price - h.getDouble("buy_cost")) * amount);
				r.store.table("porhistory").add(h);
			}
		}
		r.store.table("portrans").add(new JSONObject().put("trans_id", r.store.nextId()).put("portfolio_id", pid)
				.put("posId", h.getLong("pos_id")).put("symbol", order.getString("symbol")).put("name", order.optString("name"))
				.put("type", order.getString("type")).put("security_type", order.optString("securityType", "stock"))
				.put("amount", amount).put("price", price).put("tax", tax).put("changefee", 0.0).put("commission", fee)
				.put("earnpoint", 0.0).put("cutpoint", 0.0).put("tr_time", now()).put("remarks", order.optString("remarks"))
				.put("isDeleted", false));
		p.put("lastTrans", r.store.table("portrans").get(r.store.table("portrans").size() - 1));
	}

	@Override
	public void register(Map<String, Op> t) {
		t.put("MobileQueryUserInfo", r -> {
			JSONObject u = signedIn(r);
			return Reply.ok(new JSONObject().put("capital", capital(u)).put("credits", u.optInt("credits")));
		});
		// Create (no por_id) or edit (por_id, owner only) a portfolio.
		t.put("MobileSavePortfolio", r -> {
			JSONObject p1 = r.json();
			JSONObject u = signedIn(r);
			JSONObject p;
			if (p1.has("por_id")) {
				p = portfolio(r, porId(p1));
				if (p.getLong("owner") != u.getLong("userId")) {
					return Reply.error("not owner~只能修改自己的组合");
				}
			} else {
				int cash = Integer.parseInt(p1.optString("start_cash", "0"));
				if (cash <= 0 || cash > capital(u)) {
					return Reply.error("capital~建仓资金超出个人总资金");
				}
				long id = r.store.nextId();
				p = new JSONObject().put("por_id", id).put("owner", u.getLong("userId")).put("pfuserId", u.getLong("userId"))
						.put("start_cash", (double) cash).put("balance", (double) cash).put("cashOccupied", 0.0)
						.put("totalOwed", 0.0).put("longLimit", (double) cash).put("leverage", 1.0).put("risk", 0)
						.put("coupon", 0).put("start_date", now().substring(0, 10)).put("created", System.currentTimeMillis())
						.put("limitSubscriberCount", 100);
				r.store.table("portfolios").add(p);
			}
			for (String k : new String[] { "name", "desc", "range", "style", "period", "privacy" }) {
				if (p1.has(k)) {
					p.put(k, p1.getString(k));
				}
			}
			if (p1.has("unitPrice")) {
				p.put("price", p1.getDouble("unitPrice"));
			}
			if (p1.has("visibleToFriend")) {
				p.put("visibleToFriend", p1.getInt("visibleToFriend"));
			}
			revalue(r, p);
			return Reply.ok(new JSONObject().put("por_id", p.getLong("por_id")).put("name", p.optString("name"))
					.put("balance", p.getDouble("balance")).put("longLimit", p.getDouble("longLimit"))
					.put("leverage", p.getDouble("leverage")));
		});
		// PUBLIC: every public portfolio; SUBSCRIBED: those the user subscribed to; else the user's own.
		t.put("MobileGetMyPortfolioList", r -> {
			JSONObject p1 = r.json();
			String privacy = p1.optString("privacy");
			JSONObject u = r.user();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : r.store.table("portfolios")) {
				boolean mine = u != null && p.getLong("owner") == u.getLong("userId");
				if ("PUBLIC".equals(privacy) ? "PUBLIC".equals(p.optString("privacy"))
						: "SUBSCRIBED".equals(privacy) ? !mine && subscribed(r, p) : mine) {
					rows.add(view(r, p));
				}
			}
			return Reply.ok(new JSONObject().put("items", page(rows, p1, 25)));
		});
		t.put("MobileGetMyPortfolioListPublic", r -> {
			JSONObject p1 = r.json();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : r.store.findAll("portfolios", "owner", p1.optLong("publicId"))) {
				if ("PUBLIC".equals(p.optString("privacy"))) {
					rows.add(view(r, p));
				}
			}
			return Reply.ok(new JSONObject().put("items", page(rows, p1, 25)));
		});
		t.put("MobileGetPortfolioMeta", r -> Reply.ok(view(r, portfolio(r, porId(r.json())))));
		// The overview of PorDetailFragment01 (read with Gson into S_PortfolioRatePojo).
		t.put("MobileGetAccountInfoByPorId", r -> {
			JSONObject p = portfolio(r, porId(r.json()));
			JSONObject v = view(r, p);
			JSONObject owner = r.store.userById(p.getLong("owner"));
			double maxStock = 0, maxMonth = 0;
			for (JSONObject h : r.store.findAll("porholdings", "portfolio_id", p.getLong("por_id"))) {
				maxStock = Math.max(maxStock, h.getDouble("rate"));
			}
			for (JSONObject x : r.store.findAll("porrates", "portfolio_id", p.getLong("por_id"))) {
				maxMonth = Math.max(maxMonth, x.getDouble("rate"));
			}
			int sells = 0, wins = 0;
			for (JSONObject x : r.store.findAll("porhistory", "portfolio_id", p.getLong("por_id"))) {
				sells++;
				wins += x.optDouble("profit") > 0 ? 1 : 0;
			}
			double grade = 0;
			for (JSONObject c : r.store.findAll("porcomments", "portfolioId", p.getLong("por_id"))) {
				grade += c.getDouble("gradeScore");
			}
			int comments = r.store.findAll("porcomments", "portfolioId", p.getLong("por_id")).size();
			JSONObject o = new JSONObject().put("porId", p.getLong("por_id")).put("portfolioName", p.optString("name"))
					.put("description", p.optString("desc")).put("style", p.optString("style")).put("period", p.optString("period"))
					.put("startCash", p.getDouble("start_cash")).put("rate", Math.round(v.getDouble("rate") * 100) / 100.0)
					.put("winRate", sells == 0 ? 0 : wins * 100.0 / sells).put("maxRateForSotck", Math.round(maxStock * 100) / 100.0)
					.put("maxRateForMonth", Math.round(maxMonth * 100) / 100.0).put("nearestFourMonthRate", Math.round(v.getDouble("rate") * 100) / 100.0)
					.put("grade", comments == 0 ? 0 : grade / comments).put("userId", p.getLong("owner"))
					.put("displayName", owner == null ? "" : owner.optString("displayName"))
					.put("avatar", owner == null ? "" : owner.optString("avatar"))
					.put("levelName", owner == null ? "VIP0" : owner.optString("levelName"))
					.put("subscriptionCount", r.store.findAll("porsubs", "portfolioId", p.getLong("por_id")).size())
					.put("isSubscribed", v.getBoolean("subscribed") ? 1 : 0).put("isAuthAccount", authorised(r, p)).put("accountId", p.optLong("accountId"))
					.put("price", p.optDouble("price", 0)).put("privacy", p.optString("privacy"))
					.put("remainingDays", v.getInt("remainDays")).put("actual", 0);
			return Reply.ok(o);
		});
		t.put("MobileGetPortfolioRate", r -> {
			JSONObject p = portfolio(r, porId(r.json()));
			revalue(r, p);
			return Reply.ok(new JSONObject().put("rateslist", new JSONArray(r.store.findAll("porrates", "portfolio_id", p.getLong("por_id")))));
		});
		Op posAndOrders = r -> {
			JSONObject p = portfolio(r, porId(r.json()));
			revalue(r, p);
			long pid = p.getLong("por_id");
			JSONObject o = new JSONObject().put("por_id", pid).put("name", p.optString("name")).put("balance", p.getDouble("balance"))
					.put("totalassets", p.getDouble("totalassets")).put("totalOwed", p.getDouble("totalOwed"))
					.put("leverage", p.getDouble("leverage")).put("longLimit", p.getDouble("balance") * p.getDouble("leverage"));
			o.put("holdings", new JSONArray(r.store.findAll("porholdings", "portfolio_id", pid)));
			o.put("orders", new JSONArray(r.store.findAll("pororders", "portfolioId", pid)));
			return Reply.ok(o);
		};
		t.put("MobileGetPortfolioPosandOrders", posAndOrders);
		t.put("MobileGetPortfolio4Trade", posAndOrders);
		t.put("MobileGetPortfolioHistoryHoldings", r -> {
			JSONObject p = portfolio(r, porId(r.json()));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject h : r.store.findAll("porhistory", "portfolio_id", p.getLong("por_id"))) {
				rows.add(0, new JSONObject(h.toString()).put("weight", 0));
			}
			return Reply.ok(new JSONObject().put("items", page(rows, r.json(), 20)));
		});
		t.put("MobileGetPortfolioTrans", r -> {
			JSONObject p = portfolio(r, porId(r.json()));
			List<JSONObject> rows = new ArrayList<>(r.store.findAll("portrans", "portfolio_id", p.getLong("por_id")));
			java.util.Collections.reverse(rows);
			return Reply.ok(new JSONObject().put("items", page(rows, r.json(), 20)));
		});
		// Only the owner trades; cash (buy) or usable shares (sell) must cover the order.
		t.put("MobileSendOrder", r -> {
			JSONObject p1 = r.json();
			JSONObject p = portfolio(r, porId(p1));
			if (p.getLong("owner") != uid(r)) {
				return Reply.error("not owner~只能交易自己的组合");
			}
			String type = p1.getString("type");
			String symbol = p1.getString("symbol");
			double price = Double.parseDouble(p1.getString("price"));
			int amount = p1.getInt("amount");
			if (price <= 0 || amount <= 0) {
				return Reply.error("order~价格和数量需要大于0");
			}
			boolean buy = type.endsWith("BUY");
			JSONObject h = null;
			for (JSONObject x : r.store.findAll("porholdings", "portfolio_id", p.getLong("por_id"))) {
				if (x.getString("symbol").equals(symbol)) {
					h = x;
				}
			}
			double value = price * amount;
			if (buy && value * (1 + FEE_RATE) > p.getDouble("balance")) {
				return Reply.error("cash~可用资金不足");
			}
			if (!buy && (h == null || h.getInt("usableAmount") < amount)) {
				return Reply.error("amount~超出可卖数量");
			}
			JSONObject order = new JSONObject().put("orderId", r.store.nextId()).put("portfolioId", p.getLong("por_id"))
					.put("symbol", symbol).put("name", p1.optString("name")).put("type", type).put("amount", amount)
					.put("price", price).put("securityType", p1.optString("securityType", "stock")).put("remarks", p1.optString("remarks"))
					.put("status", "REQUEST").put("earnPoint", 0.0).put("cutPoint", 0.0).put("matchPrice", 0.0).put("createdTime", now());
			// frozen until filled or cancelled
			if (buy) {
				p.put("balance", p.getDouble("balance") - value);
				p.put("cashOccupied", p.getDouble("cashOccupied") + value);
			} else {
				h.put("usableAmount", h.getInt("usableAmount") - amount);
			}
			double market = marketPrice(symbol, price);
			if (buy ? price >= market : price <= market) {
				if (buy) {
					// fills at the market price; the frozen difference returns to cash
					p.put("balance", p.getDouble("balance") + value - market * amount);
					p.put("cashOccupied", p.getDouble("cashOccupied") - value + market * amount);
				}
				order.put("status", "FILLED").put("matchPrice", market);
				fill(r, p, order, market);
			} else {
				r.store.table("pororders").add(order);
			}
			revalue(r, p);
			return Reply.ok(order);
		});
		t.put("MobileCancelOrder", r -> {
			JSONObject p1 = r.json();
			JSONObject p = portfolio(r, porId(p1));
			JSONObject order = r.store.find("pororders", "orderId", Long.parseLong(p1.get("orderId").toString()));
			if (order == null || order.getLong("portfolioId") != p.getLong("por_id")) {
				return Reply.error("order~没有这个挂单");
			}
			if (p.getLong("owner") != uid(r)) {
				return Reply.error("not owner~只能撤销自己的挂单");
			}
			r.store.table("pororders").remove(order);
			double value = order.getDouble("price") * order.getInt("amount");
			if (order.getString("type").endsWith("BUY")) {
				p.put("balance", p.getDouble("balance") + value);
				p.put("cashOccupied", p.getDouble("cashOccupied") - value);
			} else {
				for (JSONObject x : r.store.findAll("porholdings", "portfolio_id", p.getLong("por_id"))) {
					if (x.getString("symbol").equals(order.getString("symbol"))) {
						x.put("usableAmount", x.getInt("usableAmount") + order.getInt("amount"));
					}
				}
			}
			revalue(r, p);
			return Reply.ok(order.put("status", "CANCELLED"));
		});
		// Ten a page, newest first; commentId is the cursor (the last id the app holds).
		t.put("MobileGetPortfolioComments", r -> {
			JSONObject p1 = r.json();
			long pid = p1.optLong("portfolioId"), cursor = p1.optLong("commentId");
			List<JSONObject> all = r.store.findAll("porcomments", "portfolioId", pid);
			JSONArray items = new JSONArray();
			double sum = 0;
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject c = all.get(i);
				sum += c.getDouble("gradeScore");
				if ((cursor == 0 || c.getLong("commentId") < cursor) && items.length() < 10) {
					items.put(c);
				}
			}
			return Reply.ok(new JSONObject().put("avgScore", all.isEmpty() ? 0 : sum / all.size()).put("items", items));
		});
		// Only subscribers (or the owner) comment.
		t.put("MobildeAddPortfolioComment", r -> {
			JSONObject p1 = r.json();
			JSONObject u = signedIn(r);
			JSONObject p = portfolio(r, p1.optLong("portfolioId"));
			if (!subscribed(r, p)) {
				return Reply.error("not subscribed~订阅后才能评论");
			}
			String content = p1.optString("content").trim();
			if (content.isEmpty()) {
				return Reply.error("empty~评论不能为空");
			}
			JSONObject c = new JSONObject().put("commentId", r.store.nextId()).put("portfolioId", p.getLong("por_id"))
					.put("userId", u.getLong("userId")).put("displayName", u.optString("displayName")).put("content", content)
					.put("gradeScore", Math.max(0, Math.min(5, p1.optDouble("gradeScore", 5)))).put("happenTime", now());
			r.store.table("porcomments").add(c);
			return Reply.ok(c);
		});
		t.put("MobileGetPortfolioMasterInfo", r -> {
			JSONObject p = portfolio(r, porId(r.json()));
			JSONObject owner = r.store.userById(p.getLong("owner"));
			return Reply.ok(new JSONObject().put("masterName", owner == null ? "" : owner.optString("displayName"))
					.put("masterAvatar", owner == null ? "" : owner.optString("avatar"))
					.put("limitSubscriberCount", p.optInt("limitSubscriberCount", 100))
					.put("subscriberCount", r.store.findAll("porsubs", "portfolioId", p.getLong("por_id")).size()));
		});
		// A subscription card (InvestOps.CARDS: merId, name, credits, days) paid with points.
		t.put("MobileSubscribePortfolio", r -> {
			JSONObject p1 = r.json();
			JSONObject u = signedIn(r);
			JSONObject p = portfolio(r, porId(p1));
			Object[] card = null;
			for (Object[] c : InvestOps.CARDS) {
				if (((Integer) c[0]).intValue() == p1.optInt("merchantId")) {
					card = c;
				}
			}
			if (card == null) {
				return Reply.error("merchant~没有这个商品");
			}
			int price = (Integer) card[2];
			if (u.optInt("credits") < price) {
				return Reply.error("credits~积分不足");
			}
			u.put("credits", u.optInt("credits") - price);
			JSONObject s = subscription(r, p.getLong("por_id"), u.getLong("userId"));
			long from = s == null ? System.currentTimeMillis() : s.getLong("until");
			long until = from + Long.parseLong((String) card[3]) * 86400000L;
			if (s == null) {
				r.store.table("porsubs").add(new JSONObject().put("portfolioId", p.getLong("por_id")).put("userId", u.getLong("userId"))
						.put("owner", p.getLong("owner")).put("until", until).put("time", now()));
			} else {
				s.put("until", until);
			}
			return Reply.ok(new JSONObject().put("credits", u.optInt("credits")).put("capital", capital(u)));
		});
		// Points-shop goods (InvestOps.GOODS: type, merId, name, price, ...).
		t.put("MobileBuyMerchant", r -> {
			JSONObject u = signedIn(r);
			Object[] goods = null;
			for (Object[] g : InvestOps.GOODS) {
				if (((Integer) g[1]).intValue() == r.json().optInt("mer_id")) {
					goods = g;
				}
			}
			if (goods == null) {
				return Reply.error("merchant~没有这个商品");
			}
			int price = (int) (double) (Double) goods[3];
			if (u.optInt("credits") < price) {
				return Reply.error("credits~积分不足");
			}
			u.put("credits", u.optInt("credits") - price);
			r.store.table("merchantbuy").add(new JSONObject().put("userId", u.getLong("userId")).put("merId", goods[1]).put("time", now()));
			return Reply.ok(new JSONObject().put("credits", u.optInt("credits")).put("capital", capital(u)));
		});
		// The portfolios a user (masterUserId) subscribes to, with their owners, rates and last trades.
		t.put("MobileGetTaSubscription", r -> {
			JSONObject p1 = r.json();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject s : r.store.findAll("porsubs", "userId", p1.optLong("masterUserId"))) {
				if (s.getLong("until") > System.currentTimeMillis()) {
					JSONObject owner = r.store.userById(s.getLong("owner"));
					JSONObject v = view(r, portfolio(r, s.getLong("portfolioId")));
					JSONObject last = v.optJSONObject("lastTrans");
					rows.add(new JSONObject().put("userId", s.getLong("owner")).put("portfolioId", s.getLong("portfolioId"))
							.put("beforeFourMonthsRate", Math.round(v.getDouble("rate") * 100) / 100.0)
							.put("lastTimeBuy", last == null ? "" : last.optString("name") + "(" + last.optString("symbol") + ")")
							.put("displayName", owner == null ? "" : owner.optString("displayName"))
							.put("avatar", owner == null ? "" : owner.optString("avatar"))
							.put("isCertification", owner == null ? 0 : owner.optInt("isCertification"))
							.put("remainingDays", (int) Math.ceil((s.getLong("until") - System.currentTimeMillis()) / 86400000.0)));
				}
			}
			return Reply.ok(new JSONObject().put("TASubList", page(rows, p1, 10)));
		});
		// The user's own public portfolios, then others' by rate (owners certified or not, as asked).
		t.put("MobileGetGeniusAccountList", r -> {
			JSONObject p1 = r.json();
			JSONObject u = r.user();
			JSONArray mine = new JSONArray();
			List<JSONObject> others = new ArrayList<>();
			for (JSONObject p : r.store.table("portfolios")) {
				JSONObject owner = r.store.userById(p.getLong("owner"));
				JSONObject v = view(r, p);
				JSONObject o = new JSONObject().put("userId", p.getLong("owner")).put("portfolioId", p.getLong("por_id"))
						.put("avatar", v.optString("avatar")).put("brokerName", p.optString("name"))
						.put("isCertification", owner == null ? 0 : owner.optInt("isCertification"))
						.put("beforeFourMonthsRate", Math.round(v.getDouble("rate") * 100) / 100.0).put("isHomePage", 0)
						.put("lastTimeBuy", p.has("lastTrans") ? p.getJSONObject("lastTrans").optString("name") + ","
								+ p.getJSONObject("lastTrans").optString("symbol") : "");
				if (u != null && p.getLong("owner") == u.getLong("userId")) {
					mine.put(o);
				} else if ("PUBLIC".equals(p.optString("privacy")) && o.getInt("isCertification") == p1.optInt("isCertification")) {
					others.add(o);
				}
			}
			others.sort((a, b) -> Double.compare(b.optDouble("beforeFourMonthsRate"), a.optDouble("beforeFourMonthsRate")));
			return Reply.ok(new JSONObject().put("myAccount", mine).put("geniusAccountList", page(others, p1, 20)));
		});
	}
}
