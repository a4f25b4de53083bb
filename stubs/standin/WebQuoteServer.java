// Stand-in server: web quotes and search (qt.gtimg.cn "q=", suggest3.sinajs.cn "suggest", kchart.jsp) computed from standin.CodeTable, loopback HTTP.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Paths: "/q=sh600000,sz000001,s_jj000011" (GBK text, one {@code v_<code>="f0~f1~...";} line each),
 * "/suggest/type=11,12&key=600&name=suggestdata_1" (GBK, {@code var suggestdata_1="name,type,code,symbol,name,,name,99;...";}),
 * "/app/kchart.jsp?op=StocksHistoryData|FundsHistoryData&fullcode=...&period=DAY&num=n" (UTF-8 JSON).
 */
public class WebQuoteServer implements HttpHandler {
	private static final Charset GBK = Charset.forName("GBK");
	private HttpServer server;

	/** starts on 127.0.0.1:port (0 = any free port) and returns the port */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = new WebQuoteServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("WebQuoteServer on 127.0.0.1:" + port);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String body;
		Charset cs = GBK;
		String type = "text/html; charset=GBK";
		try {
			if (path.startsWith("/q=")) body = quotes(URLDecoder.decode(path.substring(3), StandardCharsets.UTF_8));
			else if (path.startsWith("/suggest/")) body = suggest(params(path.substring("/suggest/".length())));
			else if (path.endsWith("/kchart.jsp")) {
				body = kchart(params(ex.getRequestURI().getRawQuery()));
				cs = StandardCharsets.UTF_8;
				type = "application/json; charset=UTF-8";
			} else body = null;
		} catch (RuntimeException e) {
			body = null;
		}
		byte[] out = (body == null ? "" : body).getBytes(cs);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	static String f(double v, int decimals) {
		return String.format(Locale.ROOT, "%." + decimals + "f", v);
	}

	// ---- qt.gtimg.cn ----

	static String quotes(String list) {
		StringBuilder sb = new StringBuilder();
		for (String q : list.split(",")) {
			if (q.isEmpty()) continue;
			boolean fund = q.startsWith("s_jj");
			CodeTable.Sec s = CodeTable.find(fund ? q.substring(2) : q);
			if (s == null || fund != (s.kind == CodeTable.FUND)) {
				sb.append("v_pv_none_match=\"1\";\n");
				continue;
			}
			sb.append("v_").append(q).append("=\"").append(fund ? fundLine(s) : stockLine(s)).append("\";\n");
		}
		return sb.toString();
	}

	private static String stockLine(CodeTable.Sec s) {
		LocalDateTime t = CodeTable.now();
		LocalDate day = CodeTable.sessionDay(t);
		int last = CodeTable.lastMinute(t);
		CodeTable.Day d = CodeTable.day(s, day, last);
		int p = s.decimals();
		boolean stock = s.kind == CodeTable.STOCK;
		String[] v = new String[49];
		v[0] = s.market == CodeTable.SH ? "1" : "51";
		v[1] = s.name;
		v[2] = s.code;
		v[3] = f(d.close, p);
		v[4] = f(d.prevClose, p);
		v[5] = f(d.open, p);
		v[6] = Long.toString(d.volume / 100);
		long outer = d.volume / 100 * 11 / 20;
		v[7] = Long.toString(outer);
		v[8] = Long.toString(d.volume / 100 - outer);
		for (int k = 0; k < 5; k++) {
			v[9 + 2 * k] = f(stock ? CodeTable.bookPrice(s, d.close, 0, k) : 0, p);
			v[10 + 2 * k] = Long.toString(stock ? CodeTable.bookVolume(s, day, last, 0, k) / 100 : 0);
			v[19 + 2 * k] = f(stock ? CodeTable.bookPrice(s, d.close, 1, k) : 0, p);
			v[20 + 2 * k] = Long.toString(stock ? CodeTable.bookVolume(s, day, last, 1, k) / 100 : 0);
		}
		v[29] = "";
		int mod = CodeTable.minuteOfDay(last);
		v[30] = day.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format(Locale.ROOT, "%02d%02d00", mod / 60, mod % 60);
		v[31] = f(d.close - d.prevClose, p);
		v[32] = f((d.close - d.prevClose) * 100 / d.prevClose, 2);
		v[33] = f(d.high, p);
		v[34] = f(d.low, p);
		v[35] = f(d.close, p) + "/" + d.volume / 100 + "/" + Math.round(d.amount);
		v[36] = v[6];
		v[37] = f(d.amount / 10000, 0);
		v[38] = f(stock ? d.volume * 100 / (s.floatShares * 10000) : 0, 2);
		v[39] = f(stock && s.eps > 0 ? d.close / s.eps : 0, 2);
		v[40] = "";
		v[41] = v[33];
		v[42] = v[34];
		v[43] = f((d.high - d.low) * 100 / d.prevClose, 2);
		v[44] = f(d.close * s.floatShares / 10000, 2);
		v[45] = f(d.close * s.totalShares / 10000, 2);
		v[46] = f(stock && s.bvps > 0 ? d.close / s.bvps : 0, 2);
		// Every stock's limit prices here are a fixed 10% above and below the previous close. The
		// exchanges use other limit percentages for some boards and for specially treated stocks.
		v[47] = f(stock ? d.prevClose * 1.1 : 0, p);
		v[48] = f(stock ? d.prevClose * 0.9 : 0, p);
		return String.join("~", v);
	}

	/** s_jj: 0 code, 1 name, 2 date, 3 unit NAV, 4 accumulated NAV, 5 change %, 6 change, 16/17 subscribe/redeem state,
	 *  18 type, 19 style, 20 invest style, 21 shares (100 million), 22 assets (100 million) */
	private static String fundLine(CodeTable.Sec s) {
		LocalDate day = CodeTable.sessionDay(CodeTable.now());
		double nav = CodeTable.close(s, day), prev = CodeTable.prevClose(s, day);
		String[] v = new String[23];
		java.util.Arrays.fill(v, "");
		v[0] = "jj" + s.code;
		v[1] = s.name;
		v[2] = day.toString();
		v[3] = f(nav, 4);
		v[4] = f(nav + s.eps, 4);
		v[5] = f((nav - prev) * 100 / prev, 2);
		v[6] = f(nav - prev, 4);
		// Subscription and redemption state, fund type, style and investment style are the same
		// fixed text for every fund in this stub, while the public quote gives each fund its own
		// values.
		v[16] = "开放";
		v[17] = "开放";
		v[18] = "股票型";
		v[19] = "开放式";
		v[20] = "成长型";
		// Shares and assets are made up from the code's hash. The mask leaves 0 to 15, so shares
		// run from 20 to 35 hundred million and assets are that count times the NAV; they are not
		// any fund's real size.
		v[21] = f(20 + (s.code.hashCode() & 15), 2);
		v[22] = f(nav * (20 + (s.code.hashCode() & 15)), 2);
		return String.join("~", v);
	}

	// ---- suggest3.sinajs.cn ----

	/** type 11 stocks and indexes, 21 funds; the key matches the code, the symbol, the spelling or the name */
	static String suggest(Map<String, String> q) {
		String key = q.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
		String types = "," + q.getOrDefault("type", "") + ",";
		StringBuilder sb = new StringBuilder();
		if (!key.isEmpty())
			for (CodeTable.Sec s : CodeTable.ALL) {
				if (s.kind == CodeTable.SECTOR) continue;
				String type = s.kind == CodeTable.FUND ? "21" : "11";
				if (!types.equals(",,") && !types.contains("," + type + ",")) continue;
				if (!s.code.startsWith(key) && !s.symbol().startsWith(key) && !s.py.toLowerCase(Locale.ROOT).startsWith(key) && !s.name.contains(key))
					continue;
				if (sb.length() > 0) sb.append(';');
				sb.append(s.name).append(',').append(type).append(',').append(s.code).append(',').append(s.symbol()).append(',')
						.append(s.name).append(",,").append(s.name).append(",99");
			}
		return "var " + q.getOrDefault("name", "suggestdata") + "=\"" + sb + "\";";
	}

	// ---- kchart.jsp ----

	/** StocksHistoryData: kList newest first (days before the session day) and stockDayData (the session day);
	 *  FundsHistoryData: jzdata "yyyy-MM-dd,nav,accumulated", oldest first */
	static String kchart(Map<String, String> q) {
		CodeTable.Sec s = CodeTable.find(q.getOrDefault("fullcode", ""));
		int num = Integer.parseInt(q.getOrDefault("num", "60"));
		if (s == null) return "{\"error\":\"fullcode\"}";
		LocalDateTime t = CodeTable.now();
		LocalDate day = CodeTable.sessionDay(t);
		if ("FundsHistoryData".equals(q.get("op"))) {
			StringBuilder sb = new StringBuilder();
			LocalDate d = day;
			for (int i = 0; i < num; i++, d = CodeTable.prevTradingDay(d)) {
				double nav = CodeTable.close(s, d);
				sb.insert(0, (i == 0 ? "" : ",")).insert(0, "\"" + d + "," + f(nav, 4) + "," + f(nav + s.eps, 4) + "\"");
			}
			return "{\"jzdata\":[" + sb + "]}";
		}
		if (!"StocksHistoryData".equals(q.get("op")) || !"DAY".equalsIgnoreCase(q.getOrDefault("period", "DAY")))
			return "{\"error\":\"op\"}";
		StringBuilder sb = new StringBuilder("{\"kList\":[");
		LocalDate d = day;
		for (int i = 0; i < num; i++) {
			d = CodeTable.prevTradingDay(d);
			if (i > 0) sb.append(',');
			sb.append(dayJson(s, CodeTable.day(s, d, CodeTable.MINUTES - 1)));
		}
		sb.append("],\"stockDayData\":").append(dayJson(s, CodeTable.day(s, day, CodeTable.lastMinute(t)))).append('}');
		return sb.toString();
	}

	private static String dayJson(CodeTable.Sec s, CodeTable.Day d) {
		int p = s.decimals();
		return "{\"date\":" + d.date.format(DateTimeFormatter.BASIC_ISO_DATE) + ",\"jrkp\":" + f(d.open, p) + ",\"zgcj\":" + f(d.high, p)
				+ ",\"zdcj\":" + f(d.low, p) + ",\"zjcj\":" + f(d.close, p) + ",\"zrsp\":" + f(d.prevClose, p)
				+ ",\"cjsl\":" + d.volume + ",\"cjje\":" + f(d.amount, 0) + "}";
	}
}
