// Stand-in for the trading module's servers: the trade server (ExchCmd socket commands) and its HTTP handlers, on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps XCT users, two brokers (the second with branches), broker accounts with funds, positions and orders, and answers
 * the socket commands (frame: request [int cmdType][int length][body], reply [int cmdType][int resCode][int
 * length][body]; body UTF-8 JSON, the error text when resCode != 0) and the HTTP handlers, by path and fid.
 * start() sets the setting "xct.trade.http" (HttpConnection sends every HTTP request here); the broker details
 * (ProtocalType 672) give the trade server's address in "IpInfos".
 */
public class TradeServer {

	public static final String BROKER_ID = "9001";
	public static final String BROKER_NAME = "示例证券";
	public static final String DEPART_ID = "0101";
	public static final String DEPART_NAME = "示例营业部";
	/** the second broker: its accounts are opened at a branch, chosen before the login (DepartMode 1) */
	public static final String BROKER2_ID = "9002";
	public static final String BROKER2_NAME = "示范证券";
	public static final String DEPART2_ID = "0201";
	public static final String DEPART2_NAME = "示范第二营业部";

	/** An XCT account: phone, password, id. */
	public static class User {
		public String phone, password, id;
	}

	public static class Position {
		public String code;
		public int amount;
		public int available;
		public double cost;
	}

	public static class Order {
		public String no, code, dir, stkAcnt, time;
		public double price;
		/** the account's money (funds and frozen) after the deal */
		public double restCap;
		public int amount, dealt;
		/** "0" reported, "2" dealt, "3" cancelled */
		public String state;
	}

	public static class Account {
		public String no, password, name, bankAccount, bankPassword;
		public double funds, frozen, bank;
		public final Map<String, Position> positions = new LinkedHashMap<String, Position>();
		public final List<Order> orders = new ArrayList<Order>();
		public final List<String[]> transfers = new ArrayList<String[]>();
		/** idle-fund product code -> money in it */
		public final Map<String, Double> idle = new LinkedHashMap<String, Double>();
		/** idle-fund records: {yyyy-MM-dd, code, 存入|取出, money} */
		public final List<String[]> idleRecords = new ArrayList<String[]>();
		/** reverse-repo orders (an order selling a repo code lends the money) */
		public final List<Repo> repos = new ArrayList<Repo>();
		/** new-share subscriptions (EntType "8") */
		public final List<Subscription> subscriptions = new ArrayList<Subscription>();
		/** the message centre's messages to this account: {infoId, title, content, yyyy-MM-dd HH:mm:ss} */
		public final List<String[]> messages = new ArrayList<String[]>();
		/** the second money account (sub account) and its funds */
		public double subFunds = 5000;
		/** the sub account's own bank card and its balance */
		public String subBankAccount;
		public double subBank = 50000;
		/** money moved between the account and its sub account (1404, 1405): {yyyyMMdd, HH:mm:ss, money, from, to, DirType} */
		public final List<String[]> moves = new ArrayList<String[]>();
	}

	/** code -> {name, price} */
	public final Map<String, Object[]> stocks = new LinkedHashMap<String, Object[]>();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	public final List<String> feedback = new ArrayList<String>();

	private ServerSocket socketServer;
	private HttpServer httpServer;
	private int orderNo = 1000;
	/** the account logged in last (1101, 1701): the message centre's requests name none */
	private Account current;

	public TradeServer() {
		stocks.put("600000", new Object[] { "浦发银行", 10.00, "PFYH" });
		stocks.put("600519", new Object[] { "贵州茅台", 1500.00, "GZMT" });
		stocks.put("000001", new Object[] { "平安银行", 12.00, "PAYH" });
		stocks.put("000002", new Object[] { "万科A", 8.00, "WKA" });
		stocks.put("732001", new Object[] { "示例新股", 10.00, "SLXG" });
	}

	public User addUser(String phone, String password) {
		User user = new User();
		user.phone = phone;
		user.password = password;
		user.id = "X" + phone;
		users.put(phone, user);
		return user;
	}

	public Account addAccount(String no, String password, double funds) {
		Account account = new Account();
		account.no = no;
		account.password = password;
		account.name = "客户" + no.substring(Math.max(0, no.length() - 4));
		account.funds = funds;
		account.bankAccount = "6222" + no;
		account.subBankAccount = "6228" + no + "1";
		account.bankPassword = "888888";
		account.bank = 100000;
		accounts.put(no, account);
		return account;
	}

	public Position addPosition(Account account, String code, int amount, double cost) {
		Position p = new Position();
		p.code = code;
		p.amount = amount;
		p.available = amount;
		p.cost = cost;
		account.positions.put(code, p);
		return p;
	}

	public void start() throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		socketServer = new ServerSocket(0, 50, loopback);
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!socketServer.isClosed()) {
					try {
						final Socket s = socketServer.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "trade-server");
		accept.setDaemon(true);
		accept.start();
		httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		httpServer.createContext("/", this::http);
		httpServer.start();
		System.setProperty("xct.trade.http", "127.0.0.1:" + httpServer.getAddress().getPort());
	}

	public int socketPort() {
		return socketServer.getLocalPort();
	}

	public void stop() throws IOException {
		System.clearProperty("xct.trade.http");
		socketServer.close();
		httpServer.stop(0);
	}

	// ---------------------------------------------------------------- socket

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			int cmdType = in.readInt();
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			byte[] reply;
			int resCode = 0;
			try {
				reply = cmdType == 904 ? departs() : command(cmdType, body).getBytes("UTF-8");
			} catch (Refused e) {
				resCode = e.code;
				reply = e.getMessage().getBytes("UTF-8");
			}
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeInt(cmdType);
			out.writeInt(resCode);
			out.writeInt(reply.length);
			out.write(reply);
			out.flush();
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The branch list (904) as CmdDownLoadDepart reads it: a count, then "code|name|index|" records, CRLF after each. */
	static byte[] departs() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DataOutputStream(out).writeInt(2);
		out.write((DEPART_ID + "|" + DEPART_NAME + "|A|\r\n" + DEPART2_ID + "|" + DEPART2_NAME + "|B|\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	static class Refused extends Exception {
		final int code;

		Refused(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** The answer to one command, or Refused. */
	synchronized String command(int cmdType, byte[] body) throws Exception {
		JSONObject req = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, "UTF-8"));
		if (cmdType == 1311 && body.length == 0)
			return ipos().toString();
		if (cmdType == 1600) // the idle-fund products on offer: no login needed
			return idleProducts().toString();
		Account a = accounts.get(req.optString("LoginAcnt"));
		if (cmdType / 100 == 17)
			return margin(cmdType, a, req).toString();
		if (cmdType == 1101) {
			if (a == null || !a.password.equals(req.optString("Pswd")))
				throw new Refused(1001, "账号或密码错误");
			return login(a).toString();
		}
		if (a == null || !a.password.equals(req.optString("Pswd")))
			throw new Refused(1002, "登录已失效，请重新登录");
		switch (cmdType) {
		case 1302:
			return money(a).toString();
		case 1303:
			return positions(a, req).toString();
		case 1304:
			return maxBuy(a, req).toString();
		case 1301:
			return quote(req.optString("StkCode")).toString();
		case 1201:
			if (REPOS.containsKey(req.optString("StkCode")))
				return repoOrder(a, req).toString();
			if ("8".equals(req.optString("EntType")))
				return subscribe(a, req).toString();
			// 卖券还款 and 买券还券 send the plain order; the collateral orders name their EntSecuType
			if (margins.containsKey(a.no) && !req.has("EntSecuType"))
				return repayOrder(a, margins.get(a.no), req).toString();
			return entrust(a, req).toString();
		case 1309:
			return orders(a, true).toString();
		case 1202:
			if (repo(a, req.optString("EntNo")) != null)
				return repoRevoke(a, req.optString("EntNo")).toString();
			return revoke(a, req.optString("EntNo")).toString();
		case 1305:
			return orders(a, false).toString();
		case 1307:
			return deals(a).toString();
		case 1306:
		case 1308:
			// the history queries: this stand-in's orders and deals are all of today
			if (!inRange(req, new SimpleDateFormat("yyyyMMdd").format(new Date())))
				return new JSONObject().put(cmdType == 1306 ? "EntRS" : "DealRS", new JSONArray()).toString();
			return (cmdType == 1306 ? orders(a, false) : deals(a)).toString();
		case 1106:
			return changePassword(a, req).toString();
		case 1104:
			return new JSONObject().put("HaveSigned", 1).put("CanSign", 1).put("SignInfo", "").toString();
		case 1103:
			return new JSONObject().put("SignInfo", "已签署").toString();
		case 1107:
			return bankInfo(a).toString();
		case 1401:
			return bankTransfer(a, req).toString();
		case 1402:
			return transfers(a).toString();
		case 1403:
			if (!a.bankPassword.equals(req.optString("BankPswd")))
				throw new Refused(1031, "银行密码错误");
			return new JSONObject().put("RestCap", money2(a.bank)).put("KeyDef", keyDef("银行余额", "RestCap")).toString();
		case 1311:
			return capitalFlow(a, req).toString();
		case 1312:
			return matchingNumbers(a, req).toString();
		case 1313:
			return luckyNumbers(a, req).toString();
		case 1601:
		case 1604:
			return idlePositions(a).toString();
		case 1602:
			return idleOrder(a, req).toString();
		case 1603:
			return idleRedeemAll(a, req).toString();
		case 1605:
			return idleRecordList(a, req).toString();
		case 1105:
			return subAccounts(a).toString();
		case 1404:
			return allot(a, req).toString();
		case 1405:
			if (a.subFunds > 0)
				moved(a, a.subFunds, false);
			a.funds += a.subFunds;
			a.subFunds = 0;
			return new JSONObject().put("Info", "归集成功").toString();
		case 1406:
		case 1407:
			return moves(a, req, cmdType == 1407).toString();
		case 1314:
			return repoCancellable(a).toString();
		case 1315:
			return repoDeals(a, false, req).toString();
		case 1316:
			return repoDeals(a, true, req).toString();
		case 1310:
			return delivery(a, req).toString();
		default:
			throw new Refused(1099, "功能暂未开通[" + cmdType + "]");
		}
	}

	private JSONObject login(Account a) throws Exception {
		current = a;
		JSONArray stkAcnts = new JSONArray();
		stkAcnts.put(new JSONObject().put("AcntType", "1").put("StkAcnt", "A" + a.no).put("SeatNo", "10001"));
		stkAcnts.put(new JSONObject().put("AcntType", "2").put("StkAcnt", "0" + a.no).put("SeatNo", "20001"));
		JSONArray banks = new JSONArray();
		banks.put(new JSONObject().put("BankCode", "1").put("BankName", "示例银行").put("MoneyType", "0")
				.put("BankAcnt", a.bankAccount).put("Other", ""));
		return new JSONObject().put("Acnt", a.no).put("DeptNo", DEPART_ID).put("MktType", "0")
				.put("StkAcnts", stkAcnts).put("BankInfo", banks).put("UserName", a.name).put("Extra", "");
	}

	static String money2(double v) {
		return String.format("%.2f", v);
	}

	double price(String code) {
		Object[] s = stocks.get(code);
		return s == null ? 0 : (Double) s[1];
	}

	String name(String code) {
		Object[] s = stocks.get(code);
		return s == null ? code : (String) s[0];
	}

	double marketValue(Account a) {
		double v = 0;
		for (Position p : a.positions.values())
			v += p.amount * price(p.code);
		return v;
	}

	private JSONObject money(Account a) throws Exception {
		double mkt = marketValue(a);
		JSONObject row = new JSONObject().put("MoneyType", "0").put("MoneyName", "人民币")
				.put("TotalCap", money2(a.funds + a.frozen + mkt)).put("TotalMktCap", money2(mkt))
				.put("TotalFloatCap", money2(floatProfit(a))).put("RestCap", money2(a.funds + a.frozen))
				.put("AvalibleCap", money2(a.funds)).put("DrawCap", money2(a.funds));
		return new JSONObject().put("MoneyRS", new JSONArray().put(row));
	}

	double floatProfit(Account a) {
		double v = 0;
		for (Position p : a.positions.values())
			v += p.amount * (price(p.code) - p.cost);
		return v;
	}

	private static JSONArray keyDef(String... aliasAndName) throws Exception {
		JSONArray keys = new JSONArray();
		for (int i = 0; i < aliasAndName.length; i += 2)
			keys.put(new JSONObject().put("KAlias", aliasAndName[i]).put("KName", aliasAndName[i + 1])
					.put("KSort", String.valueOf(i / 2 + 1)));
		return keys;
	}

	private JSONObject positions(Account a, JSONObject req) throws Exception {
		JSONArray rows = new JSONArray();
		// a query naming an account and a stock (sell count, position of one stock) asks for that stock only
		String only = req.has("StkAcnt") && req.optString("StkCode").length() > 0 ? req.optString("StkCode") : null;
		for (Position p : a.positions.values()) {
			if (p.amount == 0 || only != null && !only.equals(p.code))
				continue;
			double last = price(p.code);
			rows.put(new JSONObject().put("StkCode", p.code).put("StkName", name(p.code))
					.put("MktName", p.code.startsWith("6") ? "上海A股" : "深圳A股").put("EnAmt", String.valueOf(p.available))
					.put("CurAmt", String.valueOf(p.amount)).put("CostPrice", money2(p.cost))
					.put("LastPrice", money2(last)).put("MktCap", money2(p.amount * last))
					.put("Profit", money2(p.amount * (last - p.cost)))
					.put("ProfRate", money2(p.cost == 0 ? 0 : (last - p.cost) * 100 / p.cost)));
		}
		return new JSONObject().put("KeyDef", keyDef("证券代码", "StkCode", "证券名称", "StkName", "可用数量", "EnAmt",
				"持仓数量", "CurAmt", "成本价", "CostPrice", "最新价", "LastPrice", "市值", "MktCap", "盈亏", "Profit", "盈亏比例",
				"ProfRate"))
				.put("PosRS", rows);
	}

	private JSONObject maxBuy(Account a, JSONObject req) throws Exception {
		double p = req.optString("QryPrice").length() > 0 ? Double.parseDouble(req.optString("QryPrice"))
				: price(req.optString("StkCode"));
		int amount = p <= 0 ? 0 : (int) (a.funds / p / 100) * 100;
		return new JSONObject().put("KeyDef", keyDef("可买数量", "Amt")).put("Amt", String.valueOf(amount));
	}

	private JSONObject quote(String code) throws Exception {
		if (!stocks.containsKey(code))
			throw new Refused(1010, "证券代码不存在");
		double p = price(code);
		JSONObject q = new JSONObject().put("StkName", name(code)).put("NewPrice", money2(p))
				.put("LastPrice", money2(p)).put("OpenPrice", money2(p)).put("HighPrice", money2(p))
				.put("LowPrice", money2(p)).put("RiseStop", money2(p * 1.1)).put("FallStop", money2(p * 0.9))
				.put("MktStat", "0").put("Time", new SimpleDateFormat("HH:mm:ss").format(new Date()));
		for (int i = 1; i <= 5; i++) {
			q.put("Sell" + i + "Price", money2(p + 0.01 * i)).put("Sell" + i + "Amt", "100");
			q.put("Buy" + i + "Price", money2(p - 0.01 * i)).put("Buy" + i + "Amt", "100");
		}
		return q;
	}

	/**
	 * A buy needs the money (price x amount) available, a sell the shares available; else it is refused. A buy at
	 * or above the price, a sell at or below it, is dealt at once at the price; any other order stays reported.
	 */
	private JSONObject entrust(Account a, JSONObject req) throws Exception {
		String code = req.optString("StkCode");
		if (!stocks.containsKey(code))
			throw new Refused(1010, "证券代码不存在");
		int amount;
		try {
			amount = Integer.parseInt(req.optString("EntAmt"));
		} catch (NumberFormatException e) {
			throw new Refused(1011, "委托数量有误");
		}
		String type = req.optString("EntType", "0");
		double market = price(code);
		double price = "0".equals(type) ? Double.parseDouble(req.optString("EntPrice")) : market;
		if (amount <= 0 || price <= 0)
			throw new Refused(1011, "委托数量或价格有误");
		boolean buy = "B".equals(req.optString("EntDir"));
		Position pos = a.positions.get(code);
		if (buy && price * amount > a.funds + 1e-9)
			throw new Refused(1012, "可用资金不足");
		if (!buy && (pos == null || amount > pos.available))
			throw new Refused(1013, "可卖数量不足");
		Order o = new Order();
		o.no = String.valueOf(++orderNo);
		o.code = code;
		o.dir = buy ? "B" : "S";
		o.price = price;
		o.amount = amount;
		o.stkAcnt = req.optString("StkAcnt");
		o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		o.state = "0";
		if (buy) {
			a.funds -= price * amount;
			a.frozen += price * amount;
		} else {
			pos.available -= amount;
		}
		a.orders.add(o);
		if (buy ? price >= market : price <= market)
			deal(a, o, market);
		return new JSONObject().put("EntNo", o.no).put("KeyDef", keyDef("委托编号", "EntNo"));
	}

	private void deal(Account a, Order o, double at) {
		o.dealt = o.amount;
		o.state = "2";
		Position pos = a.positions.get(o.code);
		if ("B".equals(o.dir)) {
			a.frozen -= o.price * o.amount;
			a.funds += (o.price - at) * o.amount;
			if (pos == null)
				pos = addPosition(a, o.code, 0, 0);
			pos.cost = (pos.cost * pos.amount + at * o.amount) / (pos.amount + o.amount);
			pos.amount += o.amount;
			pos.available += o.amount;
		} else {
			pos.amount -= o.amount;
			a.funds += at * o.amount;
		}
		o.price = at;
		o.restCap = a.funds + a.frozen;
	}

	/** Only an order still reported (not dealt, not cancelled) can be cancelled; it gives back what it held. */
	private JSONObject revoke(Account a, String no) throws Exception {
		for (Order o : a.orders) {
			if (!o.no.equals(no))
				continue;
			if (!"0".equals(o.state))
				throw new Refused(1014, "该委托不可撤销");
			o.state = "3";
			if ("B".equals(o.dir)) {
				a.frozen -= o.price * o.amount;
				a.funds += o.price * o.amount;
			} else {
				a.positions.get(o.code).available += o.amount;
			}
			return new JSONObject().put("EntNo", o.no).put("KeyDef", keyDef("委托编号", "EntNo"));
		}
		throw new Refused(1015, "委托不存在");
	}

	private JSONObject orders(Account a, boolean cancellableOnly) throws Exception {
		JSONArray rows = new JSONArray();
		for (Order o : a.orders) {
			if (cancellableOnly && !"0".equals(o.state))
				continue;
			rows.put(new JSONObject().put("EntNo", o.no).put("StkCode", o.code).put("StkName", name(o.code))
					.put("EntDir", o.dir).put("DirType", o.dir).put("EntName", "B".equals(o.dir) ? "买入" : "卖出")
					.put("EntPrice", money2(o.price)).put("EntAmt", String.valueOf(o.amount))
					.put("DealAmt", String.valueOf(o.dealt)).put("DealPrice", money2(o.dealt > 0 ? o.price : 0))
					.put("EntTime", o.time).put("StkAcnt", o.stkAcnt).put("MktType", o.code.startsWith("6") ? "1" : "2")
					.put("MktName", o.code.startsWith("6") ? "上海A股" : "深圳A股")
					.put("EntStat", "0".equals(o.state) ? "已报" : "2".equals(o.state) ? "已成" : "已撤")
					.put("WDStat", "0".equals(o.state) ? "可撤" : "不可撤"));
		}
		return new JSONObject().put("KeyDef", keyDef("委托编号", "EntNo", "证券代码", "StkCode", "证券名称", "StkName",
				"买卖", "EntName", "委托价格", "EntPrice", "委托数量", "EntAmt", "成交数量", "DealAmt", "状态", "EntStat"))
				.put("EntRS", rows);
	}

	/** The deals (1307 today's, 1308 history): the fields and KeyDef the deal queries list (EntDir, DirType B/S). */
	private JSONObject deals(Account a) throws Exception {
		JSONArray rows = new JSONArray();
		for (Order o : a.orders)
			if (o.dealt > 0)
				rows.put(new JSONObject().put("EntNo", o.no).put("StkCode", o.code).put("StkName", name(o.code))
						.put("EntDir", "B".equals(o.dir) ? "买入" : "卖出").put("DirType", o.dir).put("DealPrice", money2(o.price))
						.put("DealAmt", String.valueOf(o.dealt)).put("DealMoney", money2(o.price * o.dealt))
						.put("DealTime", o.time));
		return new JSONObject().put("KeyDef", keyDef("委托编号", "EntNo", "证券代码", "StkCode", "证券名称", "StkName",
				"买卖", "EntDir", "成交价格", "DealPrice", "成交数量", "DealAmt", "成交金额", "DealMoney", "成交时间", "DealTime"))
				.put("DealRS", rows);
	}

	// ---------------------------------------------------------------- statement (capital flow, delivery slips)

	/** yyyyMMdd within the request's BeginDate..EndDate (an empty end is open). */
	static boolean inRange(JSONObject req, String date) {
		String from = req.optString("BeginDate"), to = req.optString("EndDate");
		return (from.length() == 0 || date.compareTo(from) >= 0) && (to.length() == 0 || date.compareTo(to) <= 0);
	}

	/** The rows by serial number: SortDir "1" newest first, else oldest first. */
	static JSONArray sorted(List<JSONObject> rows, JSONObject req) {
		rows.sort((x, y) -> Integer.compare(Integer.parseInt(x.optString("SerialNo")), Integer.parseInt(y.optString("SerialNo"))));
		if ("1".equals(req.optString("SortDir")))
			java.util.Collections.reverse(rows);
		return new JSONArray(rows);
	}

	/**
	 * Money moves in the request's date range: each dealt order (ExchType "0") and each bank transfer ("1"), DirType
	 * "0" money out, "1" money in, with the money after it; IncomeType "0" keeps income only, "1" spending only. Two
	 * summary rows (Flag "1") give the totals out and in.
	 */
	private JSONObject capitalFlow(Account a, JSONObject req) throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Order o : a.orders)
			if (o.dealt > 0 && inRange(req, today))
				rows.add(new JSONObject().put("ExchType", "0").put("DirType", "B".equals(o.dir) ? "0" : "1")
						.put("SerialNo", o.no).put("StkCode", o.code).put("StkName", name(o.code))
						.put("SrvName", "B".equals(o.dir) ? "证券买入" : "证券卖出").put("DealPrice", money2(o.price))
						.put("Amt", String.valueOf(o.dealt))
						.put("OccurMoney", money2(("B".equals(o.dir) ? -1 : 1) * o.price * o.dealt))
						.put("RestCap", money2(o.restCap)).put("DealDate", today).put("DealTime", o.time)
						.put("MoneyName", "人民币"));
		for (String[] t : a.transfers)
			if (inRange(req, t[2].substring(0, 8)))
				rows.add(new JSONObject().put("ExchType", "1").put("DirType", t[0].startsWith("银行") ? "1" : "0")
						.put("SerialNo", t[3]).put("SrvName", t[0])
						.put("OccurMoney", t[0].startsWith("银行") ? t[1] : "-" + t[1]).put("RestCap", t[4])
						.put("DealDate", t[2].substring(0, 8)).put("DealTime", t[2].substring(9)).put("MoneyName", "人民币"));
		double out = 0, in = 0;
		for (java.util.Iterator<JSONObject> it = rows.iterator(); it.hasNext();) {
			JSONObject r = it.next();
			boolean income = "1".equals(r.optString("DirType"));
			if ("0".equals(req.optString("IncomeType")) && !income || "1".equals(req.optString("IncomeType")) && income) {
				it.remove();
				continue;
			}
			if (income)
				in += Double.parseDouble(r.optString("OccurMoney"));
			else
				out -= Double.parseDouble(r.optString("OccurMoney"));
		}
		JSONArray all = sorted(rows, req);
		all.put(new JSONObject().put("Flag", "1").put("DirType", "0").put("OccurMoney", money2(out)));
		all.put(new JSONObject().put("Flag", "1").put("DirType", "1").put("OccurMoney", money2(in)));
		return new JSONObject().put("KeyDef", keyDef("收支", "DirType", "业务名称", "SrvName", "证券名称", "StkName",
				"发生金额", "OccurMoney", "资金余额", "RestCap", "日期", "DealDate", "币种", "MoneyName")).put("MoneyRS", all);
	}

	/** Delivery slips in the request's date range: one per dealt order (ExchType "0"), one per bank transfer ("1"). */
	private JSONObject delivery(Account a, JSONObject req) throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Order o : a.orders)
			if (o.dealt > 0 && inRange(req, today))
				rows.add(new JSONObject().put("ExchType", "0").put("EntNo", o.no).put("SerialNo", o.no).put("StkCode", o.code)
						.put("StkName", name(o.code)).put("SrvName", "B".equals(o.dir) ? "证券买入" : "证券卖出")
						.put("DealPrice", money2(o.price)).put("DealAmt", String.valueOf(o.dealt))
						.put("DealMoney", money2(o.price * o.dealt))
						.put("OccurMoney", money2(("B".equals(o.dir) ? -1 : 1) * o.price * o.dealt))
						.put("TotalFee", "0.00").put("RestCap", money2(o.restCap)).put("DealDate", today)
						.put("DealTime", o.time).put("CommCharg", "0.00").put("Stamp", "0.00").put("TransFee", "0.00"));
		for (String[] t : a.transfers)
			if (inRange(req, t[2].substring(0, 8)))
				rows.add(new JSONObject().put("ExchType", "1").put("SerialNo", t[3]).put("SrvName", t[0])
						.put("MoneyName", "人民币").put("OccurMoney", t[0].startsWith("银行") ? t[1] : "-" + t[1])
						.put("RestCap", t[4]).put("DealDate", t[2].substring(0, 8)).put("DealTime", t[2].substring(9)));
		return new JSONObject().put("KeyDef", keyDef("业务名称", "SrvName", "证券名称", "StkName", "成交价格", "DealPrice",
				"成交数量", "DealAmt", "发生金额", "OccurMoney", "费用", "TotalFee", "日期", "DealDate", "时间", "DealTime",
				"币种", "MoneyName", "资金余额", "RestCap")).put("DlvyRS", sorted(rows, req));
	}

	static final String IDLE_CODE = "519888";
	/** the product's rate, % a year */
	static final double IDLE_RATE = 3.5;

	/** The products: code (the screens read it as "fundCode"), name, rates, and whether money may go in / out ("0" paused). */
	private JSONObject idleProducts() throws Exception {
		JSONObject p = new JSONObject().put("fundCode", IDLE_CODE).put("StkName", "示例现金宝").put("YearRate", String.format("%.3f", IDLE_RATE))
				.put("TenThousandIncome", "0.9589").put("Multiple", "10").put("DepositState", "1").put("DrawState", "1");
		return new JSONObject().put("KeyDef", keyDef("产品代码", "fundCode", "产品名称", "StkName", "七日年化", "YearRate",
				"万元收益", "TenThousandIncome", "活期利率倍数", "Multiple", "可存入", "DepositState", "可取出", "DrawState"))
				.put("ProductRS", new JSONArray().put(p));
	}

	/**
	 * The income of the money in code up to today: each day's money earns IDLE_RATE / 365 a day from the day after it
	 * went in until the day it came out. {the last day's income, all of it}
	 */
	double[] idleIncome(Account a, String code) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long today = day.parse(day.format(new Date())).getTime();
		double last = 0, total = 0;
		for (String[] r : a.idleRecords) {
			if (!r[1].equals(code))
				continue;
			double money = ("存入".equals(r[2]) ? 1 : -1) * Double.parseDouble(r[3]);
			long days = Math.round((today - day.parse(r[0]).getTime()) / 86400000.0);
			total += money * days;
			if (days > 0)
				last += money;
		}
		return new double[] { last * IDLE_RATE / 100 / 365, total * IDLE_RATE / 100 / 365 };
	}

	private JSONObject idlePositions(Account a) throws Exception {
		JSONArray rows = new JSONArray();
		double total = 0, last = 0, income = 0;
		for (Map.Entry<String, Double> e : a.idle.entrySet()) {
			double[] profit = idleIncome(a, e.getKey());
			total += e.getValue();
			last += profit[0];
			income += profit[1];
			rows.put(new JSONObject().put("StkCode", e.getKey()).put("StkName", "示例现金宝")
					.put("TotalMoney", money2(e.getValue())).put("CanDrawMoney", money2(e.getValue()))
					.put("LastProfit", money2(profit[0])).put("TotalProfit", money2(profit[1])));
		}
		return new JSONObject().put("PosRS", rows).put("Counter", String.valueOf(rows.length()))
				.put("PosMoney", money2(total)).put("CanDrawMoney", money2(total)).put("DrawMoneyAll", money2(total))
				.put("LastProfit", money2(last)).put("LastProfitAll", money2(last)).put("TotalProfit", money2(income));
	}

	/** EntDir "B" puts money into the product (funds must be there), "S" takes it back (the product's must). */
	private JSONObject idleOrder(Account a, JSONObject req) throws Exception {
		double amount;
		try {
			amount = Double.parseDouble(req.optString("EntAmt", "0"));
		} catch (NumberFormatException e) {
			throw new Refused(1040, "金额有误");
		}
		String code = req.optString("StkCode");
		double in = a.idle.containsKey(code) ? a.idle.get(code) : 0;
		if (amount <= 0)
			throw new Refused(1040, "金额有误");
		if ("B".equals(req.optString("EntDir"))) {
			if (amount > a.funds)
				throw new Refused(1012, "可用资金不足");
			a.funds -= amount;
			a.idle.put(code, in + amount);
		} else {
			if (amount > in)
				throw new Refused(1041, "可取金额不足");
			a.funds += amount;
			a.idle.put(code, in - amount);
		}
		a.idleRecords.add(new String[] { new SimpleDateFormat("yyyy-MM-dd").format(new Date()), code,
				"B".equals(req.optString("EntDir")) ? "存入" : "取出", money2(amount) });
		return new JSONObject().put("EntNo", String.valueOf(++orderNo));
	}

	/** Takes all the money out of each product named in StksInfo. */
	private JSONObject idleRedeemAll(Account a, JSONObject req) throws Exception {
		JSONArray stks = req.optJSONArray("StksInfo");
		for (int i = 0; stks != null && i < stks.length(); i++) {
			String code = stks.getJSONObject(i).optString("StkCode");
			Double in = a.idle.get(code);
			if (in != null && in > 0)
				idleOrder(a, new JSONObject().put("StkCode", code).put("EntDir", "S").put("EntAmt", String.valueOf(in)));
		}
		return new JSONObject().put("Info", "取出成功");
	}

	/** The buy/redeem records from BeginDate to EndDate (yyyyMMdd) of the products named in Stks, newest first. */
	private JSONObject idleRecordList(Account a, JSONObject req) throws Exception {
		java.util.Set<String> codes = new java.util.HashSet<String>();
		JSONArray stks = req.optJSONArray("Stks");
		for (int i = 0; stks != null && i < stks.length(); i++)
			codes.add(stks.getJSONObject(i).optString("StkCode"));
		JSONArray rows = new JSONArray();
		double buy = 0, sell = 0;
		for (int i = a.idleRecords.size() - 1; i >= 0; i--) {
			String[] r = a.idleRecords.get(i);
			String day = r[0].replace("-", "");
			if (!codes.isEmpty() && !codes.contains(r[1]) || day.compareTo(req.optString("BeginDate", day)) < 0
					|| day.compareTo(req.optString("EndDate", day)) > 0)
				continue;
			rows.put(new JSONObject().put("DealDate", r[0]).put("StkName", "示例现金宝").put("SrvName", r[2])
					.put("OccurMoney", r[3]));
			if ("存入".equals(r[2]))
				buy += Double.parseDouble(r[3]);
			else
				sell += Double.parseDouble(r[3]);
		}
		double profit = 0;
		for (String code : a.idle.keySet())
			if (codes.isEmpty() || codes.contains(code))
				profit += idleIncome(a, code)[1];
		return new JSONObject().put("Counter", String.valueOf(rows.length())).put("DealRS", rows)
				.put("TotalBuy", money2(buy)).put("TotalSell", money2(sell)).put("TotalProfit", money2(profit));
	}

	/** The account's sub (secondary) money accounts: one, "<no>1" (the main account is not one of them). */
	private JSONObject subAccounts(Account a) throws Exception {
		JSONArray rows = new JSONArray();
		rows.put(new JSONObject().put("SecAcnt", a.no + "1").put("DeptNo", DEPART_ID).put("MoneyType", "0")
				.put("MoneyName", "人民币").put("RestCap", money2(a.subFunds)).put("AvalibleCap", money2(a.subFunds))
				.put("DrawCap", money2(a.subFunds)).put("CanTransCap", money2(a.subFunds)).put("BankName", "")
				.put("BankCode", "").put("BankAcnt", ""));
		return new JSONObject().put("Counter", "1").put("AcntRS", rows);
	}

	/** Moves OccurMoney from AcntOut to AcntIn (the account and its sub account "<no>1", both under the account's password, OutPswd). */
	private JSONObject allot(Account a, JSONObject req) throws Exception {
		if (!a.password.equals(req.optString("OutPswd")))
			throw new Refused(1043, "转出账户密码错误");
		double amount = Double.parseDouble(req.optString("OccurMoney", "0"));
		boolean toSub = req.optString("AcntIn").equals(a.no + "1");
		if (amount <= 0 || amount > (toSub ? a.funds : a.subFunds))
			throw new Refused(1042, "可调拨资金不足");
		a.funds += toSub ? -amount : amount;
		a.subFunds += toSub ? amount : -amount;
		moved(a, amount, toSub);
		return new JSONObject().put("Info", "调拨成功");
	}

	/** Records a move: to the sub account is money out of the main account (DirType "0"), from it money in ("1"). */
	private static void moved(Account a, double amount, boolean toSub) {
		String[] now = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()).split(" ");
		a.moves.add(new String[] { now[0], now[1], money2(amount), toSub ? a.no : a.no + "1", toSub ? a.no + "1" : a.no,
				toSub ? "0" : "1" });
	}

	/**
	 * The moves of today (1406) or of BeginDate..EndDate (1407), by time (SortID "OccurMoney": by money), SortDir "1"
	 * last first; then a summary row (Flag "1") with their total. Counter counts the rows with the summary row.
	 */
	private JSONObject moves(Account a, JSONObject req, boolean history) throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		double total = 0;
		for (String[] m : a.moves)
			if (history ? inRange(req, m[0]) : m[0].equals(today)) {
				rows.add(new JSONObject().put("TransDate", m[0]).put("TransTime", m[1]).put("TransMoney", m[2])
						.put("AcntOut", m[3]).put("AcntIn", m[4]).put("MainAcnt", a.no).put("SecAcnt", a.no + "1")
						.put("DirType", m[5]).put("MoneyType", "0").put("MoneyName", "人民币"));
				total += Double.parseDouble(m[2]);
			}
		if ("OccurMoney".equals(req.optString("SortID")))
			rows.sort((x, y) -> Double.compare(x.optDouble("TransMoney"), y.optDouble("TransMoney")));
		if ("1".equals(req.optString("SortDir")))
			java.util.Collections.reverse(rows);
		JSONArray all = new JSONArray(rows).put(new JSONObject().put("Flag", "1").put("TransMoney", money2(total)));
		return new JSONObject().put("KeyDef", keyDef("日期", "TransDate", "时间", "TransTime", "金额", "TransMoney",
				"转出账号", "AcntOut", "转入账号", "AcntIn")).put("Counter", String.valueOf(all.length())).put("TransRS", all);
	}

	/** New shares: the one this stand-in offers (subscribed by an order for its purchase code). */
	private JSONObject ipos() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONObject ipo = new JSONObject().put("ServiceID", "1").put("SecName", "示例新股").put("PurchaseCode", "732001")
				.put("StockCode", "603001").put("IssuePrice", "10.00").put("IssueNumber", "4000")
				.put("IssuePERatio", "22.98").put("PurchaseDate", today).put("PurchaseLimit", "10000")
				.put("ListingDate", "").put("SuccessRate", "0.5").put("FDayOpenPrice", "").put("FDayClosePrice", "");
		return new JSONObject().put("RetCode", "0000").put("JsonVer", "1").put("Msg", new JSONArray().put(ipo));
	}

	// ---------------------------------------------------------------- reverse repo

	/** code -> {name, days, market ("1" Shanghai, lent in 100000s; "2" Shenzhen, in 1000s), market rate} */
	static final Map<String, Object[]> REPOS = new LinkedHashMap<String, Object[]>();
	static {
		REPOS.put("204001", new Object[] { "GC001", 1, "1", 3.200 });
		REPOS.put("204007", new Object[] { "GC007", 7, "1", 3.500 });
		REPOS.put("131810", new Object[] { "R-001", 1, "2", 3.100 });
		REPOS.put("131801", new Object[] { "R-007", 7, "2", 3.400 });
	}

	/** A repo order: EntAmt units of 100 yuan lent at rate (% a year) for days; "0" reported, "2" dealt, "3" cancelled. */
	public static class Repo {
		public String no, code, state, date, time, end;
		public int days;
		public double rate, money;
	}

	Repo repo(Account a, String no) {
		for (Repo r : a.repos)
			if (r.no.equals(no))
				return r;
		return null;
	}

	static double repoRate(String code) {
		return (Double) REPOS.get(code)[3];
	}

	/** Interest of a dealt repo: Shanghai counts a 360-day year, Shenzhen 365. */
	static double repoProfit(Repo r) {
		return r.money * r.rate / 100 * r.days / ("1".equals(REPOS.get(r.code)[2]) ? 360 : 365);
	}

	/**
	 * Lending the money of EntAmt x 100 at EntPrice: the money must be available. At or below the market rate the
	 * order is dealt at once at the market rate (the money is lent until the end date), above it the order waits
	 * (the money frozen) and can be cancelled.
	 */
	private JSONObject repoOrder(Account a, JSONObject req) throws Exception {
		String code = req.optString("StkCode");
		double rate;
		int units;
		try {
			rate = Double.parseDouble(req.optString("EntPrice"));
			units = Integer.parseInt(req.optString("EntAmt"));
		} catch (NumberFormatException e) {
			throw new Refused(1011, "委托数量或价格有误");
		}
		if (units <= 0 || rate <= 0)
			throw new Refused(1011, "委托数量或价格有误");
		double money = units * 100.0;
		if (money > a.funds + 1e-9)
			throw new Refused(1012, "可用资金不足");
		Repo r = new Repo();
		r.no = String.valueOf(++orderNo);
		r.code = code;
		r.days = (Integer) REPOS.get(code)[1];
		r.money = money;
		Date now = new Date();
		r.date = new SimpleDateFormat("yyyy-MM-dd").format(now);
		r.time = new SimpleDateFormat("HH:mm:ss").format(now);
		r.end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now.getTime() + r.days * 86400000L));
		a.funds -= money;
		if (rate <= repoRate(code)) {
			r.rate = repoRate(code);
			r.state = "2";
		} else {
			r.rate = rate;
			r.state = "0";
			a.frozen += money;
		}
		a.repos.add(r);
		return new JSONObject().put("EntNo", r.no).put("KeyDef", keyDef("委托编号", "EntNo"));
	}

	private JSONObject repoRevoke(Account a, String no) throws Exception {
		Repo r = repo(a, no);
		if (!"0".equals(r.state))
			throw new Refused(1014, "该委托不可撤销");
		r.state = "3";
		a.frozen -= r.money;
		a.funds += r.money;
		return new JSONObject().put("EntNo", r.no).put("KeyDef", keyDef("委托编号", "EntNo"));
	}

	private JSONObject repoCancellable(Account a) throws Exception {
		JSONArray rows = new JSONArray();
		for (Repo r : a.repos)
			if ("0".equals(r.state))
				rows.put(new JSONObject().put("EntNo", r.no).put("StkCode", r.code).put("StkName", REPOS.get(r.code)[0])
						.put("StkDays", r.days + "天").put("EntStat", "已报").put("EntTime", r.time)
						.put("Capital", money2(r.money)).put("IntRate", String.format("%.3f", r.rate))
						.put("MktType", REPOS.get(r.code)[2]));
		return new JSONObject().put("Counter", String.valueOf(rows.length())).put("EntRS", rows);
	}

	/** Dealt repos not yet (expired false) or already (true, from BeginDate to EndDate, yyyyMMdd) paid back. */
	private JSONObject repoDeals(Account a, boolean expired, JSONObject req) throws Exception {
		JSONArray rows = new JSONArray();
		double capital = 0, profit = 0;
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Repo r : a.repos) {
			if (!"2".equals(r.state) || expired != (r.end.compareTo(today) <= 0))
				continue;
			String end = r.end.replace("-", "");
			if (expired && (end.compareTo(req.optString("BeginDate", end)) < 0 || end.compareTo(req.optString("EndDate", end)) > 0))
				continue;
			long left = (new SimpleDateFormat("yyyy-MM-dd").parse(r.end).getTime()
					- new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime()) / 86400000L;
			rows.put(new JSONObject().put("StkDays", r.days + "天").put("StkCode", r.code).put("StkName", REPOS.get(r.code)[0])
					.put("StartDate", r.date).put("EndDate", r.end).put("FullDate", end).put("DateLeft", String.valueOf(left))
					.put("Profit", String.format("%.3f", repoProfit(r))).put("Capital", money2(r.money))
					.put("IntRate", String.format("%.3f", r.rate)).put("Fee", "0.00"));
			capital += r.money;
			profit += repoProfit(r);
		}
		return new JSONObject().put("Counter", String.valueOf(rows.length())).put("DealRS", rows)
				.put("CapitalAll", money2(capital)).put("ProfitAll", String.format("%.3f", profit));
	}

	private static String resultTable(String type, int records, int fields, List<String> values) {
		StringBuilder v = new StringBuilder();
		for (String s : values)
			v.append(v.length() > 0 ? "," : "").append(s);
		return "<ResultTable><ArrayBusinessType>" + type + "</ArrayBusinessType><ArrayRecordCount>" + records
				+ "</ArrayRecordCount><ArrayFieldCount>" + fields + "</ArrayFieldCount><Records>" + v
				+ "</Records></ResultTable>";
	}

	/**
	 * The repo products of one market (RTL=101): table 105 the market state (date, time, "1" trading, time left,
	 * state), 106 the products (code, name, days, start, end, settle date, least amount, unit, rate unit, state, type,
	 * market), 107 their market rates.
	 */
	String repoList(String market) {
		Date now = new Date();
		String today = new SimpleDateFormat("yyyyMMdd").format(now);
		List<String> status = java.util.Arrays.asList(today, new SimpleDateFormat("HH:mm:ss").format(now), "1", "--", "开盘中");
		List<String> products = new ArrayList<String>(), rates = new ArrayList<String>();
		for (Map.Entry<String, Object[]> e : REPOS.entrySet()) {
			Object[] p = e.getValue();
			if (!p[2].equals(market))
				continue;
			String end = new SimpleDateFormat("yyyyMMdd").format(new Date(now.getTime() + (Integer) p[1] * 86400000L));
			products.addAll(java.util.Arrays.asList(e.getKey(), (String) p[0], String.valueOf(p[1]), today, end, end,
					"1".equals(market) ? "100000" : "1000", "1".equals(market) ? "100000" : "1000", "%", "1", market, market));
			rates.add(String.format("%.3f", p[3]));
		}
		return "<RC><ResponseCode>0</ResponseCode><ErrorDesc></ErrorDesc><ED>" + resultTable("105", 1, 5, status)
				+ resultTable("106", rates.size(), 12, products) + resultTable("107", rates.size(), 1, rates) + "</ED></RC>";
	}

	/** One repo's quote (RequestTypeList=102, 24 values): five lending rates and amounts, five borrowing, least and most, state, message. */
	String repoQuote(String code) {
		if (!REPOS.containsKey(code))
			return "<R><RT>102</RT><RC>1</RC><ED>代码不存在</ED></R>";
		double rate = repoRate(code);
		List<String> v = new ArrayList<String>();
		for (int i = 0; i < 5; i++)
			v.add(String.format("%.3f", rate + 0.05 * i));
		for (int i = 0; i < 5; i++)
			v.add("1000");
		for (int i = 0; i < 5; i++)
			v.add(String.format("%.3f", rate - 0.05 * i));
		for (int i = 0; i < 5; i++)
			v.add("1000");
		v.add("1".equals(REPOS.get(code)[2]) ? "100000" : "1000");
		v.add(new SimpleDateFormat("HH:mm:ss").format(new Date()));
		v.add("开盘中");
		v.add("正常交易");
		StringBuilder rs = new StringBuilder();
		for (String s : v)
			rs.append(rs.length() > 0 ? "," : "").append(s);
		return "<R><TS>" + System.currentTimeMillis() + "</TS><RT>102</RT><RC>0</RC><ED></ED><ABT>108</ABT><ADT></ADT><AFC>24"
				+ "</AFC><ARC>1</ARC><Rs>" + rs + "</Rs></R>";
	}

	/** For each "xxyyyyMMdd_0" asked (RequestTypeList=103): the day the money is back and its weekday. */
	String repoDates(String list) throws Exception {
		StringBuilder rs = new StringBuilder();
		String[] items = list.split(",");
		for (String item : items) {
			Date day = new SimpleDateFormat("yyyyMMdd").parse(item.substring(2, 10));
			rs.append(rs.length() > 0 ? "," : "").append(new SimpleDateFormat("MM-dd").format(day)).append(",")
					.append(new SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(day));
		}
		return "<R><TS>" + System.currentTimeMillis() + "</TS><RT>103</RT><RC>0</RC><ED></ED><ABT>109</ABT><ADT></ADT><AFC>2"
				+ "</AFC><ARC>" + items.length + "</ARC><Rs>" + rs + "</Rs></R>";
	}

	// ---------------------------------------------------------------- new-share subscriptions

	/** A subscription: 1000 shares a matching number, numbered from firstNo; won: its numbers drawn lucky. */
	public static class Subscription {
		public String no, code, name, stkAcnt, date;
		public int amount, won;
		public long firstNo;
		/** the issue price and the share's success rate (%) */
		public double price, rate;
		public boolean drawn;
	}

	private long nextMatchingNo = 10000001;

	/**
	 * An order for the purchase code of a new share offered today: whole 1000s up to its limit, paid for from the
	 * available funds (frozen until the draw); each 1000 shares get one matching number.
	 */
	private JSONObject subscribe(Account a, JSONObject req) throws Exception {
		String code = req.optString("StkCode");
		JSONObject ipo = null;
		JSONArray offered = ipos().getJSONArray("Msg");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (int i = 0; i < offered.length(); i++)
			if (code.equals(offered.getJSONObject(i).optString("PurchaseCode"))
					&& today.equals(offered.getJSONObject(i).optString("PurchaseDate")))
				ipo = offered.getJSONObject(i);
		if (ipo == null)
			throw new Refused(1050, "该代码今日不可申购");
		int amount;
		try {
			amount = Integer.parseInt(req.optString("EntAmt"));
		} catch (NumberFormatException e) {
			throw new Refused(1011, "委托数量有误");
		}
		if (amount <= 0 || amount % 1000 != 0 || amount > Integer.parseInt(ipo.optString("PurchaseLimit")))
			throw new Refused(1051, "申购数量须为1000的整数倍且不超过申购上限");
		double price = Double.parseDouble(ipo.optString("IssuePrice"));
		if (price * amount > a.funds + 1e-9)
			throw new Refused(1012, "可用资金不足");
		a.funds -= price * amount;
		a.frozen += price * amount;
		Subscription sub = new Subscription();
		sub.no = String.valueOf(++orderNo);
		sub.code = code;
		sub.name = ipo.optString("SecName");
		sub.stkAcnt = req.optString("StkAcnt");
		sub.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		sub.amount = amount;
		sub.price = price;
		sub.rate = Double.parseDouble(ipo.optString("SuccessRate"));
		sub.firstNo = nextMatchingNo;
		nextMatchingNo += amount / 1000;
		a.subscriptions.add(sub);
		return new JSONObject().put("EntNo", sub.no).put("KeyDef", keyDef("委托编号", "EntNo"));
	}

	/** The matching numbers of the subscriptions from BeginDate to EndDate (yyyyMMdd). */
	private JSONObject matchingNumbers(Account a, JSONObject req) throws Exception {
		JSONArray rows = new JSONArray();
		for (Subscription sub : a.subscriptions)
			if (sub.date.compareTo(req.optString("BeginDate", sub.date)) >= 0
					&& sub.date.compareTo(req.optString("EndDate", sub.date)) <= 0)
				rows.put(new JSONObject().put("StkCode", sub.code).put("StkName", sub.name)
						.put("IniMatched", String.valueOf(sub.firstNo)).put("Amt", String.valueOf(sub.amount / 1000))
						.put("Date", sub.date).put("MktName", "上海A股").put("MktType", "1").put("StkAcnt", sub.stkAcnt));
		return new JSONObject().put("KeyDef", keyDef("证券代码", "StkCode", "证券名称", "StkName", "起始配号", "IniMatched",
				"配号数量", "Amt", "日期", "Date")).put("Counter", String.valueOf(rows.length())).put("MatchingRS", rows);
	}

	/**
	 * The draw of each new share, over the matching numbers of every account's subscriptions to it not drawn yet:
	 * its success rate (%) of them win, at least one. Won shares are paid for and held; the rest of the money comes back.
	 */
	private void draw() {
		Map<String, List<Subscription>> numbers = new LinkedHashMap<String, List<Subscription>>();
		for (Account acc : accounts.values())
			for (Subscription sub : acc.subscriptions)
				if (!sub.drawn)
					for (int i = 0; i < sub.amount / 1000; i++)
						numbers.computeIfAbsent(sub.code, k -> new ArrayList<Subscription>()).add(sub);
		for (List<Subscription> all : numbers.values()) {
			java.util.Collections.shuffle(all);
			int lucky = Math.max(1, (int) Math.round(all.size() * all.get(0).rate / 100));
			for (Subscription sub : all.subList(0, lucky))
				sub.won++;
		}
		for (Account acc : accounts.values())
			for (Subscription sub : acc.subscriptions)
				if (!sub.drawn) {
					sub.drawn = true;
					acc.frozen -= sub.price * sub.amount;
					acc.funds += sub.price * (sub.amount - sub.won * 1000);
					if (sub.won == 0)
						continue;
					// the won shares are held at the issue price, not to be sold before they list
					Position p = acc.positions.containsKey(sub.code) ? acc.positions.get(sub.code) : addPosition(acc, sub.code, 0, 0);
					p.cost = (p.cost * p.amount + sub.price * sub.won * 1000) / (p.amount + sub.won * 1000);
					p.amount += sub.won * 1000;
				}
	}

	/** The subscriptions from BeginDate to EndDate (yyyyMMdd) with numbers drawn lucky (drawn when first asked). */
	private JSONObject luckyNumbers(Account a, JSONObject req) throws Exception {
		draw();
		JSONArray rows = new JSONArray();
		for (Subscription sub : a.subscriptions)
			if (sub.won > 0 && inRange(req, sub.date))
				rows.put(new JSONObject().put("StkCode", sub.code).put("StkName", sub.name)
						.put("Amt", String.valueOf(sub.won * 1000)).put("DealPrice", money2(sub.price))
						.put("Date", sub.date).put("MktName", "上海A股"));
		return new JSONObject().put("KeyDef", keyDef("证券名称", "StkName", "证券代码", "StkCode", "中签数量", "Amt",
				"成交价格", "DealPrice", "日期", "Date")).put("Counter", String.valueOf(rows.length())).put("MatchedRS", rows);
	}

	private JSONObject changePassword(Account a, JSONObject req) throws Exception {
		if (!a.password.equals(req.optString("OldPswd")))
			throw new Refused(1020, "原密码错误");
		String newPwd = req.optString("NewPswd");
		if (newPwd.length() == 0)
			throw new Refused(1021, "新密码不能为空");
		a.password = newPwd;
		return new JSONObject().put("Info", "密码修改成功");
	}

	/**
	 * The account's bank bindings (CmdBankInfo): the main one and the sub account's ("<no>1", its own card), in RMB; a bank-to-broker move needs the bank password
	 * (Bank2StockType 2), a broker-to-bank move the fund password (Stock2BankType 2), the balance query the bank's.
	 */
	private JSONObject bankInfo(Account a) throws Exception {
		JSONObject bank = new JSONObject().put("BankName", "示例银行").put("BankCode", "1")
				.put("MoneyType", new JSONArray().put(new JSONObject().put("MoneyType", "0"))).put("BankAcnt", a.bankAccount)
				.put("IsSupportQryBankMoney", "1").put("MainFlag", "1").put("Acnt", a.no).put("QryBankMoneyType", "2")
				.put("Bank2StockType", "2").put("Stock2BankType", "2").put("Other", "");
		JSONObject subBank = new JSONObject(bank.toString()).put("BankName", "示例二银行").put("BankCode", "2")
				.put("BankAcnt", a.subBankAccount).put("MainFlag", "0").put("Acnt", a.no + "1");
		return new JSONObject().put("Counter", "2").put("AcntBankInfo", new JSONArray().put(bank).put(subBank));
	}

	/**
	 * TransType "0" bank to broker (the bank password must match), "1" broker to bank (the fund password); money
	 * must be there. Acnt "<no>1" moves between the sub account and its card.
	 */
	private JSONObject bankTransfer(Account a, JSONObject req) throws Exception {
		double amount = Double.parseDouble(req.optString("TransCap", "0"));
		if (amount <= 0)
			throw new Refused(1030, "转账金额有误");
		boolean in = "0".equals(req.optString("TransType"));
		if (in && !a.bankPassword.equals(req.optString("BankPswd")))
			throw new Refused(1031, "银行密码错误");
		if (!in && !a.password.equals(req.optString("FundPswd")))
			throw new Refused(1033, "资金密码错误");
		boolean sub = (a.no + "1").equals(req.optString("Acnt"));
		if (in ? amount > (sub ? a.subBank : a.bank) : amount > (sub ? a.subFunds : a.funds))
			throw new Refused(1032, in ? "银行余额不足" : "可取资金不足");
		if (sub) {
			a.subBank += in ? -amount : amount;
			a.subFunds += in ? amount : -amount;
		} else {
			a.bank += in ? -amount : amount;
			a.funds += in ? amount : -amount;
		}
		a.transfers.add(new String[] { in ? "银行转证券" : "证券转银行", money2(amount),
				new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()), String.valueOf(orderNo + 1),
				money2(sub ? a.subFunds : a.funds + a.frozen) });
		return new JSONObject().put("SerialNo", String.valueOf(++orderNo))
				.put("KeyDef", keyDef("流水号", "SerialNo"));
	}

	private JSONObject transfers(Account a) throws Exception {
		JSONArray rows = new JSONArray();
		for (String[] t : a.transfers)
			rows.put(new JSONObject().put("TransType", t[0]).put("TransCap", t[1]).put("EntTime", t[2])
					.put("BankName", "示例银行").put("MoneyName", "人民币").put("EntStat", "成功").put("State", "0")
					.put("BankAcnt", a.bankAccount).put("SerialNo", t[3]));
		return new JSONObject().put("KeyDef", keyDef("业务", "TransType", "金额", "TransCap", "时间", "EntTime",
				"状态", "EntStat")).put("TransRS", rows);
	}

	// ---------------------------------------------------------------- margin (credit) accounts

	/** A credit contract: type 1 financing (money lent for a buy), 2 securities lent (sold short). */
	public static class Contract {
		public String no, code, date;
		public int type;
		public double money, repaid, frozen;
		public int amount, repaidAmt;
		/** months from the opening date to the end date */
		public int term = 6;

		double outstanding() {
			return money - repaid;
		}

		boolean open() {
			return type == 1 ? money - repaid > 1e-9 : amount > repaidAmt;
		}

		/** Days from d (yyyyMMdd) to today, 0 when d is today or later. */
		static long daysSince(String d) {
			return Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(
					java.time.LocalDate.parse(d, java.time.format.DateTimeFormatter.BASIC_ISO_DATE), java.time.LocalDate.now()));
		}

		/** What the debt is counted on: the money still lent, or the sale money of the shares still lent. */
		double base() {
			return type == 1 ? outstanding() : frozen;
		}

		/** The year rate in percent: financing 8.35, lending 10.35. */
		double rate() {
			return type == 1 ? 8.35 : 10.35;
		}

		/** Interest (financing) or fee (lending) so far: the base at the year rate (360 days) for the days open. */
		double charge() {
			return base() * rate() / 100 * daysSince(date) / 360;
		}

		/** The end date (yyyyMMdd): the opening date plus the term. */
		String end() {
			java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
			return java.time.LocalDate.parse(date, f).plusMonths(term).format(f);
		}

		/** The penalty for the days past the end date: half the rate again. */
		double penalty() {
			return base() * rate() / 200 * daysSince(end()) / 360;
		}
	}

	/** A credit account's line and contracts (its cash and collateral are the account's funds and positions). */
	public static class Margin {
		public double credit;
		public final List<Contract> contracts = new ArrayList<Contract>();
	}

	/** account no -> its credit side; a margin login (17xx) needs one */
	public final Map<String, Margin> margins = new LinkedHashMap<String, Margin>();
	/** codes that may be bought on credit (1710) and sold short (1711) */
	public final List<String> finCodes = new ArrayList<String>(java.util.Arrays.asList("600000", "600519", "000001"));
	public final List<String> shortCodes = new ArrayList<String>(java.util.Arrays.asList("600000", "000002"));

	public Account addMarginAccount(String no, String password, double cash, double credit) {
		Account a = addAccount(no, password, cash);
		Margin m = new Margin();
		m.credit = credit;
		margins.put(no, m);
		return a;
	}

	/** A financing contract opened today on code for money (already spent on the shares). */
	public Contract addFinancing(Account a, String code, double money) {
		Contract c = new Contract();
		c.no = String.valueOf(++orderNo);
		c.code = code;
		c.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		c.type = 1;
		c.money = money;
		margins.get(a.no).contracts.add(c);
		return c;
	}

	public double finDebt(String no) {
		double v = 0;
		for (Contract c : margins.get(no).contracts)
			if (c.type == 1)
				v += c.outstanding();
		return v;
	}

	double margDebt(String no) {
		double v = 0;
		for (Contract c : margins.get(no).contracts)
			if (c.type == 2)
				v += (c.amount - c.repaidAmt) * price(c.code);
		return v;
	}

	private JSONObject margin(int cmdType, Account a, JSONObject req) throws Exception {
		Margin m = a == null ? null : margins.get(a.no);
		if (a == null || m == null || !a.password.equals(req.optString("Pswd")))
			throw new Refused(cmdType == 1701 ? 1001 : 1002, cmdType == 1701 ? "信用账号或密码错误" : "登录已失效，请重新登录");
		switch (cmdType) {
		case 1701:
			return login(a);
		case 1705:
			return creditAssets(a, m);
		case 1706:
			return contracts(a, m, req.optString("DealType"), true);
		case 1707:
			return contracts(a, m, req.optString("DealType"), false);
		case 1702:
			return creditOrder(a, m, req);
		case 1703:
			return repay(a, m, req);
		case 1704:
			return returnShares(a, m, req);
		case 1710:
		case 1711:
			return underlyings(cmdType == 1710 ? finCodes : shortCodes);
		case 1715:
			return collateral(a, req);
		case 1716:
			return new JSONObject().put("IsCollateral", stocks.containsKey(req.optString("StkCode")) ? "1" : "0");
		case 1714:
			return new JSONObject().put("Amt", String.valueOf(shortable(a, m, req.optString("StkCode"),
					req.optString("QryPrice").length() > 0 ? Double.parseDouble(req.optString("QryPrice")) : 0)));
		default:
			throw new Refused(1099, "功能暂未开通[" + cmdType + "]");
		}
	}

	/** Assets, debts and the guarantee ratio (assets / debts) of the credit account. */
	private JSONObject creditAssets(Account a, Margin m) throws Exception {
		double mkt = marketValue(a), fin = finDebt(a.no), marg = margDebt(a.no), debt = fin + marg;
		double frozen = a.frozen;
		for (Contract c : m.contracts)
			frozen += c.type == 2 && c.open() ? c.frozen : 0;
		double prop = a.funds + frozen + mkt, net = prop - debt, profit = floatProfit(a), cost = mkt - profit;
		double enable = Math.max(0, m.credit - debt), conIncome = 0;
		for (Contract c : m.contracts)
			conIncome -= c.open() ? c.charge() + c.penalty() : 0;
		return new JSONObject().put("Prop", money2(prop)).put("Income", money2(profit))
				.put("IncomeRat", money2(cost == 0 ? 0 : profit * 100 / cost)).put("Cash", money2(a.funds))
				.put("MktValue", money2(mkt)).put("FrzSecu", money2(frozen)).put("TotalDebt", money2(debt))
				.put("FinDebt", money2(fin)).put("MargDebt", money2(marg)).put("Deposit", money2(net))
				.put("DepositRat", money2(prop == 0 ? 0 : net * 100 / prop)).put("EnabDeposit", money2(Math.max(0, net - debt)))
				.put("UsedDeposit", money2(Math.min(net, debt))).put("Credit", money2(m.credit))
				.put("FinEnable", money2(enable)).put("FinUsed", money2(fin)).put("MargEnable", money2(enable))
				.put("MargUsed", money2(marg)).put("FinRate", "8.35").put("MargRate", "10.35")
				.put("GuaranRat", debt == 0 ? "" : money2(prop * 100 / debt)).put("ConIncome", money2(conIncome))
				.put("ConIncomeRat", money2(debt == 0 ? 0 : conIncome * 100 / debt))
				.put("AddColMoney", money2(debt > 0 && prop < debt * 1.3 ? debt * 1.5 - prop : 0))
				.put("DrawColMoney", money2(debt == 0 ? net : Math.max(0, prop - debt * 3)))
				.put("MktIncome", money2(profit)).put("MktIncomeRat", money2(cost == 0 ? 0 : profit * 100 / cost))
				.put("RepayEnable", money2(Math.min(a.funds, fin)));
	}

	/** Open (1706) or closed (1707) contracts; DealType "0" financing only, "1" lent securities only. */
	private JSONObject contracts(Account a, Margin m, String dealType, boolean open) throws Exception {
		JSONArray rows = new JSONArray();
		double finMoney = 0, finIncome = 0;
		for (Contract c : m.contracts) {
			if (c.open() != open || "0".equals(dealType) && c.type != 1 || "1".equals(dealType) && c.type != 2)
				continue;
			finMoney += c.type == 1 ? c.outstanding() : 0;
			finIncome += c.type == 1 ? c.charge() : 0;
			rows.put(new JSONObject().put("0SerialNo", c.no).put("0StkCode", c.code).put("0StkName", name(c.code))
					.put("0EntType", String.valueOf(c.type)).put("0EntName", c.type == 1 ? "融资买入" : "融券卖出")
					.put("0OpenDate", c.date).put("0EndDate", c.end())
					.put("0MktName", c.code.startsWith("6") ? "上海A股" : "深圳A股").put("0IntRate", money2(c.rate()))
					.put("0Income", money2(0 - c.charge() - c.penalty())).put("0OverPen", money2(c.penalty()))
					.put("1Money", money2(c.money)).put("1RepaidMoney", money2(c.repaid))
					.put("1OutstandMoney", money2(c.outstanding())).put("1ConAcc", money2(c.type == 1 ? c.charge() : 0))
					.put("1OutstandAcc", money2(c.type == 1 ? c.charge() : 0))
					.put("2Amt", String.valueOf(c.amount)).put("2RepaidAmt", String.valueOf(c.repaidAmt))
					.put("2OutstandAmt", String.valueOf(c.amount - c.repaidAmt)).put("2FrzMoney", money2(c.frozen))
					.put("2ConFee", money2(c.type == 2 ? c.charge() : 0)).put("2OutstandFee", money2(c.type == 2 ? c.charge() : 0)));
		}
		return new JSONObject().put("Counter", String.valueOf(rows.length())).put("FinMoney", money2(finMoney))
				.put("FinIncome", money2(finIncome)).put("OpenRS", rows).put("KeyDef", keyDef("证券名称", "0StkName", "证券代码",
						"0StkCode", "合约编号", "0SerialNo", "合约类型", "0EntType", "业务", "0EntName", "开仓日期", "0OpenDate",
						"到期日期", "0EndDate", "市场", "0MktName", "利率", "0IntRate", "盈亏", "0Income", "罚息", "0OverPen",
						"合约金额", "1Money", "已还金额", "1RepaidMoney", "未还金额", "1OutstandMoney", "合约利息", "1ConAcc",
						"未还利息", "1OutstandAcc", "合约数量", "2Amt", "已还数量", "2RepaidAmt", "未还数量", "2OutstandAmt",
						"冻结金额", "2FrzMoney", "合约费用", "2ConFee", "未还费用", "2OutstandFee"));
	}

	/**
	 * EntSecuType "1" buys on credit: the credit line must cover price x amount, which is lent into the account
	 * (a financing contract) and then bought with; "2" sells short a lendable code: the shares are lent (a
	 * securities contract) and the sale's money stays frozen until they are returned.
	 */
	private JSONObject creditOrder(Account a, Margin m, JSONObject req) throws Exception {
		String code = req.optString("StkCode");
		if (!stocks.containsKey(code))
			throw new Refused(1010, "证券代码不存在");
		int amount;
		double price;
		try {
			amount = Integer.parseInt(req.optString("EntAmt"));
			price = "0".equals(req.optString("EntType", "0")) ? Double.parseDouble(req.optString("EntPrice")) : price(code);
		} catch (NumberFormatException e) {
			throw new Refused(1011, "委托数量或价格有误");
		}
		if (amount <= 0 || price <= 0)
			throw new Refused(1011, "委托数量或价格有误");
		double money = price * amount, enable = m.credit - finDebt(a.no) - margDebt(a.no);
		Contract c = new Contract();
		c.code = code;
		c.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if ("2".equals(req.optString("EntSecuType"))) {
			if (!shortCodes.contains(code))
				throw new Refused(1051, "该证券不是融券标的");
			if (money > enable + 1e-9)
				throw new Refused(1052, "可融券额度不足");
			c.type = 2;
			c.amount = amount;
			c.frozen = price(code) * amount;
		} else {
			if (!finCodes.contains(code))
				throw new Refused(1053, "该证券不是融资标的");
			if (money > enable + 1e-9)
				throw new Refused(1054, "可融资额度不足");
			c.type = 1;
			c.money = money;
			a.funds += money;
			JSONObject buy = new JSONObject(req.toString()).put("EntDir", "B");
			try {
				entrust(a, buy);
			} catch (Refused e) {
				a.funds -= money;
				throw e;
			}
		}
		c.no = String.valueOf(++orderNo);
		m.contracts.add(c);
		return new JSONObject().put("EntNo", c.no).put("KeyDef", keyDef("委托编号", "EntNo"));
	}

	/** Cash repayment: RepayMoney from the funds, to the contract EntNo (RepayType "1") or to all financing debt. */
	private JSONObject repay(Account a, Margin m, JSONObject req) throws Exception {
		double money;
		try {
			money = Double.parseDouble(req.optString("RepayMoney"));
		} catch (NumberFormatException e) {
			throw new Refused(1060, "还款金额有误");
		}
		String no = "1".equals(req.optString("RepayType")) ? req.optString("EntNo") : null;
		double owed = 0;
		for (Contract c : m.contracts)
			if (c.type == 1 && (no == null || c.no.equals(no)))
				owed += c.outstanding();
		if (money <= 0)
			throw new Refused(1060, "还款金额有误");
		if (money > a.funds + 1e-9)
			throw new Refused(1061, "可用资金不足");
		if (money > owed + 1e-9)
			throw new Refused(1062, "还款金额超过未还金额");
		a.funds -= money;
		for (Contract c : m.contracts) {
			if (c.type != 1 || no != null && !c.no.equals(no))
				continue;
			double part = Math.min(money, c.outstanding());
			c.repaid += part;
			money -= part;
		}
		return new JSONObject().put("EntNo", String.valueOf(++orderNo));
	}

	/** The shares of code lent and not yet returned. */
	private static int lentShares(Margin m, String code) {
		int owed = 0;
		for (Contract c : m.contracts)
			if (c.type == 2 && c.code.equals(code))
				owed += c.amount - c.repaidAmt;
		return owed;
	}

	/** Returns RepayAmt lent shares of StkCode from the position; the frozen sale money is freed to the funds. */
	private JSONObject returnShares(Account a, Margin m, JSONObject req) throws Exception {
		String code = req.optString("StkCode");
		int amount;
		try {
			amount = Integer.parseInt(req.optString("RepayAmt"));
		} catch (NumberFormatException e) {
			throw new Refused(1070, "还券数量有误");
		}
		Position p = a.positions.get(code);
		int owed = lentShares(m, code);
		if (amount <= 0 || amount > owed)
			throw new Refused(1070, "还券数量有误");
		if (p == null || p.available < amount)
			throw new Refused(1071, "可用股份不足");
		p.amount -= amount;
		p.available -= amount;
		for (Contract c : m.contracts) {
			if (c.type != 2 || !c.code.equals(code) || amount == 0)
				continue;
			int part = Math.min(amount, c.amount - c.repaidAmt);
			double freed = c.frozen * part / (c.amount - c.repaidAmt);
			c.frozen -= freed;
			a.funds += freed;
			c.repaidAmt += part;
			amount -= part;
		}
		return new JSONObject().put("EntNo", String.valueOf(++orderNo));
	}

	/**
	 * A credit account's plain order (卖券还款, 买券还券): once dealt, a sell's money repays the financing debt and a
	 * buy's shares return the shares lent of its code, oldest contract first.
	 */
	private JSONObject repayOrder(Account a, Margin m, JSONObject req) throws Exception {
		JSONObject reply = entrust(a, req);
		Order o = a.orders.get(a.orders.size() - 1);
		if (!"2".equals(o.state))
			return reply;
		int owed = lentShares(m, o.code);
		if ("S".equals(o.dir) && finDebt(a.no) > 1e-9)
			repay(a, m, new JSONObject().put("RepayMoney", String.valueOf(Math.min(o.price * o.dealt, finDebt(a.no)))));
		if ("B".equals(o.dir) && owed > 0)
			returnShares(a, m, new JSONObject().put("StkCode", o.code).put("RepayAmt", String.valueOf(Math.min(o.dealt, owed))));
		return reply;
	}

	/**
	 * Moves EntAmt shares of StkCode between the broker account CreditAcnt (its password FundPswd) and the credit
	 * account: TransType "1" into the credit account as collateral, "2" back; the giver must have them available.
	 */
	private JSONObject collateral(Account credit, JSONObject req) throws Exception {
		Account normal = accounts.get(req.optString("CreditAcnt"));
		if (normal == null || normal == credit || !normal.password.equals(req.optString("FundPswd")))
			throw new Refused(1080, "普通账户或密码错误");
		String code = req.optString("StkCode");
		int amount;
		try {
			amount = Integer.parseInt(req.optString("EntAmt"));
		} catch (NumberFormatException e) {
			throw new Refused(1081, "划转数量有误");
		}
		boolean in = "1".equals(req.optString("TransType"));
		Account from = in ? normal : credit, to = in ? credit : normal;
		Position p = from.positions.get(code);
		if (amount <= 0 || p == null || p.available < amount)
			throw new Refused(1082, "可划转数量不足");
		p.amount -= amount;
		p.available -= amount;
		Position q = to.positions.containsKey(code) ? to.positions.get(code) : addPosition(to, code, 0, 0);
		q.cost = (q.cost * q.amount + p.cost * amount) / (q.amount + amount);
		q.amount += amount;
		q.available += amount;
		return new JSONObject().put("EntNo", String.valueOf(++orderNo));
	}

	private JSONObject underlyings(List<String> codes) throws Exception {
		JSONArray rows = new JSONArray();
		for (String code : codes)
			rows.put(new JSONObject().put("StkCode", code).put("StkName", name(code)).put("StkStat", "正常")
					.put("StkAmt", "100000"));
		return new JSONObject().put("Counter", String.valueOf(rows.length())).put("StkRS", rows)
				.put("KeyDef", keyDef("证券代码", "StkCode", "证券名称", "StkName", "状态", "StkStat", "可融数量", "StkAmt"));
	}

	/** The most shares of code the credit line lets be sold short at price (the current one when 0). */
	private int shortable(Account a, Margin m, String code, double price) {
		double p = price > 0 ? price : price(code);
		if (p <= 0 || !shortCodes.contains(code))
			return 0;
		return (int) (Math.max(0, m.credit - finDebt(a.no) - margDebt(a.no)) / p / 100) * 100;
	}

	// ---------------------------------------------------------------- HTTP

	private void http(HttpExchange ex) throws IOException {
		String reply;
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = decode(ex.getRequestURI().getRawQuery());
			String body = new String(readAll(ex.getRequestBody()), "UTF-8");
			reply = handle(path.substring(path.lastIndexOf('/') + 1), query == null ? "" : query, body);
		} catch (Exception e) {
			e.printStackTrace();
			reply = "{\"RetCode\":\"9999\",\"Msg\":\"" + e + "\"}";
		}
		byte[] out = reply.getBytes("UTF-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	/** %XX decoding of UTF-8 bytes; '+' stays '+'. */
	static String decode(String s) throws IOException {
		if (s == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/** The value of name in a "name=value|name=value|" body, or null. */
	static String field(String body, String name) {
		for (String part : body.split("\\|"))
			if (part.startsWith(name + "="))
				return part.substring(name.length() + 1);
		return null;
	}

	/** fid's value in the query, or "". */
	static String param(String query, String name) {
		for (String part : query.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).equals(name))
				return part.substring(eq + 1);
		}
		return "";
	}

	/** The body a command sent: appended after "param=" (or after "?" for a JSON body), else POSTed. */
	static String sent(String query, String body) {
		int at = query.indexOf("param=");
		if (at >= 0)
			return query.substring(at + 6);
		if (query.startsWith("{"))
			return query;
		return body;
	}

	synchronized String handle(String page, String query, String body) throws Exception {
		String fid = param(query, "fid");
		String data = sent(query, body);
		if ("bs_Handler.ashx".equals(page) && "ini".equals(fid)) {
			// an account login sends the phone and password too; they must match an XCT user
			String phone = field(data, "loginphone");
			if (phone != null) {
				User u = users.get(phone);
				if (u == null || !u.password.equals(field(data, "loginpwd")))
					return "H#1.0#str#failed#1|x|msg#手机号或密码错误|";
			}
			return "H#1.0#str#success#0|close#false|ann#|price#|stock#1|market#1|stockass#1|brokerage#|stockurl#|";
		}
		if ("Handler.ashx".equals(page) && "check".equals(fid)) {
			User u = users.get(new JSONObject(data).optString("Mdn"));
			JSONObject r = new JSONObject().put("RetCode", "0000").put("Result", u == null ? "1" : "0");
			if (u != null)
				r.put("XCTID", u.id).put("Pwd", u.password);
			return r.toString();
		}
		if ("SmsCode_Handler.ashx".equals(page))
			return sms(fid, new JSONObject(data)).toString();
		if ("UserReg_Handler.ashx".equals(page))
			return userReg(fid, new JSONObject(data)).toString();
		if ("HandleJson.ashx".equals(page)) {
			JSONObject req = new JSONObject(data);
			return "662".equals(req.optString("ProtocalType")) ? brokers().toString()
					: brokerDetails(req.optString("QsID")).toString();
		}
		if ("InitLogin_Handler.ashx".equals(page) && fid.endsWith("NStock"))
			return ipos().toString();
		if ("Lthj_MktJson_Handler.ashx".equals(page))
			return marketCodes().toString();
		if ("stockquot.aspx".equals(page) && "100".equals(param(query, "RequestTypeList")))
			return "<RC><ResponseCode>0</ResponseCode><ED><ArrayBusinessType>79</ArrayBusinessType>"
					+ "<Records>1,0</Records></ED>" + codeRecords() + "</RC>";
		if ("stockquot.aspx".equals(page) && "20".equals(param(query, "RTL")))
			return quoteXml(param(query, "PI_108"));
		if ("stockquot.aspx".equals(page) && "101".equals(param(query, "RTL")))
			return repoList(param(query, "PI_3358"));
		if ("stockquot.aspx".equals(page) && "102".equals(param(query, "RequestTypeList")))
			return repoQuote(param(query, "ParamInt_3361"));
		if ("stockquot.aspx".equals(page) && "103".equals(param(query, "RequestTypeList")))
			return repoDates(param(query, "ParamInt_3360"));
		if ("post.do".equals(page))
			return messages(data);
		if ("login_InitLogin_Handler.ashx".equals(page) && "sublgn".equals(fid))
			return subLogin(new JSONObject(data)).toString();
		if ("Lthj_bs_Handler.ashx".equals(page) && "feedback".equals(fid)) {
			feedback.add(data);
			return "H#1.0#str#success#0|";
		}
		return new JSONObject().put("RetCode", "9999").put("Msg", "unknown " + page + " " + fid).toString();
	}

	// ---------------------------------------------------------------- order screen (code search, HTTP quote)

	/** A limit order of the account, as a 1201 command places it (refused as that is). */
	public synchronized Order placeOrder(Account a, String dir, String code, double price, int amount) throws Exception {
		entrust(a, new JSONObject().put("StkCode", code).put("EntDir", dir).put("EntType", "0")
				.put("EntPrice", String.valueOf(price)).put("EntAmt", String.valueOf(amount)).put("StkAcnt", "A" + a.no));
		return a.orders.get(a.orders.size() - 1);
	}

	/** The code table for the code search (CmdStockUpdate): "1" (save), code, type, name, pinyin per stock. */
	private String codeRecords() {
		StringBuilder r = new StringBuilder();
		for (Map.Entry<String, Object[]> e : stocks.entrySet())
			r.append(r.length() == 0 ? "" : ",").append("1,").append(e.getKey()).append(e.getKey().startsWith("6") ? ",1," : ",2,")
					.append(e.getValue()[0]).append(",").append(e.getValue().length > 2 ? e.getValue()[2] : "");
		return "<ED><ArrayBusinessType>80</ArrayBusinessType><Records>" + r + "</Records></ED>";
	}

	/**
	 * The quote of CmdQuotBuyQuot (RTL=20), one row of 34 fields: code, name, suspended, price, high, low, volume,
	 * fall stop, rise stop, ask 1-5 and bid 1-5 (price, amount), open, last close, time, market state, delisted flag.
	 */
	private String quoteXml(String code) {
		if (!stocks.containsKey(code))
			return "<R><RT>20</RT><RC>1</RC><ED>证券代码不存在</ED></R>";
		double p = price(code);
		StringBuilder r = new StringBuilder(code + "," + name(code) + ",F," + money2(p) + "," + money2(p) + ","
				+ money2(p) + ",0," + money2(p * 0.9) + "," + money2(p * 1.1));
		for (int i = 1; i <= 5; i++)
			r.append(",").append(money2(p + 0.01 * i)).append(",100");
		for (int i = 1; i <= 5; i++)
			r.append(",").append(money2(p - 0.01 * i)).append(",100");
		r.append(",").append(money2(p)).append(",").append(money2(p)).append(",")
				.append(new SimpleDateFormat("HH:mm:ss").format(new Date())).append(",已收盘,0");
		return "<R><TS>0</TS><RT>20</RT><RC>0</RC><ABT>78</ABT><AFC>34</AFC><ARC>1</ARC><Rs>" + r + "</Rs></R>";
	}

	/** A message of the message centre to the account, dated now: {infoId, title, content, time}. */
	public synchronized String[] addMessage(Account a, String title, String content) {
		String[] m = { String.valueOf(++orderNo), title, content,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) };
		a.messages.add(m);
		return m;
	}

	/** The text of the first <name> element of an XML request, or "". */
	static String tag(String xml, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	static String xmlText(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The message centre (gateway/post.do, an XML request naming no account): the messages of the account logged in
	 * last, one &lt;section&gt; each with the fields CmdMessageCenter reads; select 3 asks for the one of infoId.
	 */
	private String messages(String request) {
		StringBuilder out = new StringBuilder("<?xml version='1.0' encoding='utf-8'?><response>");
		int sequence = 0;
		for (String[] m : current == null ? new ArrayList<String[]>() : current.messages)
			if (!"3".equals(tag(request, "select")) || m[0].equals(tag(request, "infoId")))
				out.append("<section><sequence>").append(++sequence).append("</sequence><templateId>621</templateId>")
						.append("<sign>0</sign><infoId>").append(m[0]).append("</infoId><columnId>1284</columnId><title>")
						.append(xmlText(m[1])).append("</title><content>").append(xmlText(m[2]))
						.append("</content><keyword>0</keyword><updateTime>").append(m[3])
						.append("</updateTime><count>0</count></section>");
		return out.append("</response>").toString();
	}

	/** The last login (its sublgn request) of each broker account, by BrokerID:LoginAct. */
	private final Map<String, JSONObject> lastLogins = new LinkedHashMap<String, JSONObject>();

	/**
	 * sublgn (CmdUploadTraderLoginInfo): keeps this login of the broker account and, when NeedLast is "1", answers
	 * the one before it (place, time, broker, branch, account; IsFirst "Y" with none of them when there was none).
	 */
	private JSONObject subLogin(JSONObject req) throws Exception {
		JSONObject last = lastLogins.put(req.optString("BrokerID") + ":" + req.optString("LoginAct"), req);
		boolean needLast = "1".equals(req.optString("NeedLast"));
		JSONObject r = new JSONObject().put("RetCode", "0000").put("NeedLast", needLast ? "1" : "0");
		if (!needLast)
			return r;
		r.put("IsFirst", last == null ? "Y" : "N").put("XCTID", req.optString("XCTID")).put("DeviceID", req.optString("DeviceID"));
		for (String key : new String[] { "MerchantID", "LoginPosition", "LoginTime", "Broker", "SalesDep", "LoginAct" })
			r.put(key, last == null ? "" : last.optString(key));
		return r;
	}

	private JSONObject retCode(String code, String msg) throws Exception {
		return new JSONObject().put("RetCode", code).put("Msg", msg).put("Fid", "").put("Version", "1").put("Remain", "0");
	}

	/** Registrations and password resets waiting for the SMS code sent for them: phone -> {fid, password}. */
	private final Map<String, String[]> waiting = new LinkedHashMap<String, String[]>();

	/** Sends a code to the phone (kept in smsCodes). */
	private void sendCode(String phone) {
		smsCodes.put(phone, String.format("%06d", Math.abs(phone.hashCode() % 1000000)));
	}

	/**
	 * obtSmsCode sends a code to the phone again; checkSmsCode compares it and, when it passes, completes what
	 * waits for it: the registration (the user is added) or the reset (the password changes).
	 */
	private JSONObject sms(String fid, JSONObject req) throws Exception {
		String phone = req.optString("XCTID");
		if ("obtSmsCode".equals(fid)) {
			sendCode(phone);
			return retCode("0000", "验证码已发送");
		}
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(req.optString("SmsCode")))
			return retCode("1001", "验证码错误");
		smsCodes.remove(phone);
		String[] w = waiting.remove(phone);
		if (w != null && "reg".equals(w[0]))
			addUser(phone, w[1]);
		else if (w != null && users.containsKey(phone))
			users.get(phone).password = w[1];
		return retCode("0000", "验证通过");
	}

	/**
	 * reg: a new XCT user (phone XCTID, password Pwd) once the SMS code sent now passes; intranet_reg: one for this
	 * phone at once, with a password made here; modify: a new password when OldPwd matches; any other fid (a
	 * reset): NewPwd once the SMS code sent now passes.
	 */
	private JSONObject userReg(String fid, JSONObject req) throws Exception {
		String phone = req.optString("XCTID");
		User u = users.get(phone);
		if ("reg".equals(fid) || "intranet_reg".equals(fid)) {
			if (u != null)
				return retCode("1002", "该手机号已注册");
			if ("reg".equals(fid)) {
				waiting.put(phone, new String[] { fid, req.optString("Pwd") });
				sendCode(phone);
				return retCode("0000", "验证码已发送");
			}
			u = addUser(phone, String.valueOf(100000 + users.size()));
			return retCode("0000", "注册成功").put("XCTID", u.phone).put("Pwd", u.password);
		}
		if (u == null)
			return retCode("1004", "该手机号未注册");
		if ("modify".equals(fid)) {
			if (!u.password.equals(req.optString("OldPwd")))
				return retCode("1003", "原密码错误");
			u.password = req.optString("NewPwd");
			return retCode("0000", "密码已修改");
		}
		waiting.put(phone, new String[] { fid, req.optString("NewPwd") });
		sendCode(phone);
		return retCode("0000", "验证码已发送");
	}

	private JSONObject brokers() throws Exception {
		JSONArray types = new JSONArray().put(new JSONObject().put("FunNum", "StockTrade").put("FunState", "1"))
				.put(new JSONObject().put("FunNum", "MarginTrade").put("FunState", "0"));
		JSONArray list = new JSONArray().put(new JSONObject().put("QsName", BROKER_NAME).put("QsID", BROKER_ID)
				.put("QsState", "1").put("QsJM", "SLZQ").put("TradeType", types))
				.put(new JSONObject().put("QsName", BROKER2_NAME).put("QsID", BROKER2_ID)
				.put("QsState", "1").put("QsJM", "SFZQ").put("TradeType", types));
		return new JSONObject().put("ResponseCode", "0").put("QsInfos", list);
	}

	/** The details of the broker asked for (QsID): its trade server is this stand-in's socket. */
	private JSONObject brokerDetails(String id) throws Exception {
		JSONArray ips = new JSONArray().put(new JSONObject().put("ip", "127.0.0.1").put("port", socketPort()));
		boolean second = BROKER2_ID.equals(id);
		JSONObject broker = new JSONObject().put("QsName", second ? BROKER2_NAME : BROKER_NAME)
				.put("QsID", second ? BROKER2_ID : BROKER_ID).put("QsState", "1").put("QsJM", second ? "SFZQ" : "SLZQ")
				.put("IpInfos", ips).put("DepartMode", second ? 1 : 0).put("AccTypes", "资金账户:资金:Z:1:2")
				.put("AuthWays", "").put("Version", "1")
				.put("IdleFlag", 1).put("IncomeFlag", 1).put("LoanFlag", 1);
		return new JSONObject().put("ResponseCode", "0").put("QsInfos", new JSONArray().put(broker));
	}

	private JSONObject marketCodes() throws Exception {
		JSONArray msg = new JSONArray();
		String[][] rows = { { "1", "60", "A股", "上海A股", "1", "1", "股", "SH" },
				{ "2", "00", "A股", "深圳A股", "2", "2", "股", "SZ" },
				{ "3", "73", "新股申购", "上海新股申购", "1", "1", "股", "SH" } };
		for (String[] r : rows)
			msg.put(new JSONObject().put("OpNum", 0).put("ID", Integer.parseInt(r[0])).put("Prefix", r[1])
					.put("StockType", r[2]).put("StockDescr", r[3]).put("AccountType", r[4])
					.put("AccountNum", Integer.parseInt(r[5])).put("Unit", r[6]).put("Market", r[7])
					.put("DecimalPlaces", 2));
		return new JSONObject().put("RetCode", "0000").put("Msg", msg);
	}
}
