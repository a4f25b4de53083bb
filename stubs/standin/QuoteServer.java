// Stand-in server: the quote engine's TCP protocol (com.jalrovel.fzh.stock.EComm framing), answering from standin.CodeTable on loopback.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Request: 29-byte header (PackLen at 20), then the body, which starts with the i16 request code. Answer: 37-byte
 * header (PacketLen at 8, MainID and AssisID echoed at 24/28, the request code at 33), then the body. All
 * little-endian. Each connection is served in order, one answer per request.
 */
public class QuoteServer {
	static final Charset GBK = Charset.forName("GBK");
	static final int PAGE = 10; // codes per 1104 page
	static final int DAYS = 250; // trading days of history (the client pages it by 100)
	static final int INTRADAY_DAYS = 5; // days of minute bars
	private ServerSocket server;
	private final List<Socket> clients = new ArrayList<>();
	private int accepted;

	/** starts on 127.0.0.1:port (0 = any free port) and returns the port */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					synchronized (clients) {
						clients.add(s);
						accepted++;
					}
					Thread c = new Thread(() -> serve(s), "QuoteServer-client");
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "QuoteServer");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	/** connections accepted so far */
	public int accepted() {
		synchronized (clients) {
			return accepted;
		}
	}

	/** drops every open connection (the clients see the link go down) and keeps listening */
	public void dropConnections() {
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
			clients.clear();
		}
	}

	public void stop() throws IOException {
		dropConnections();
		server.close();
	}

	public static void main(String[] args) throws IOException {
		int port = new QuoteServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("QuoteServer on 127.0.0.1:" + port);
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			byte[] head = new byte[29];
			while (true) {
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				int mainId = h.getInt(12), assisId = h.getInt(16), len = h.getInt(20);
				byte[] body = new byte[len];
				in.readFully(body);
				ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				int req = b.getShort(0);
				byte[] ans = answer(req, b);
				ByteBuffer a = ByteBuffer.allocate(37 + ans.length).order(ByteOrder.LITTLE_ENDIAN);
				a.putInt(0).putInt(0).putInt(ans.length).putInt(ans.length).putInt(0).putInt(0).putInt(mainId).putInt(assisId)
						.put((byte) 0).putInt(req).put(ans);
				out.write(a.array());
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	static byte[] answer(int req, ByteBuffer b) {
		switch (req) {
		case 13: return hostInfo();
		case 1102: return codeCount(b.getShort(2));
		case 1104: return codePage(b.getShort(2), b.getShort(4));
		case 4204: return quote(find(b.getShort(2), b, 4));
		case 1315: return multiQuote(b);
		case 1316: return ranking(b.getShort(2), b.getShort(4), b.getShort(6), b.getShort(8), b.getShort(10));
		case 4205: return minutes(find(b.getShort(2), b, 4));
		case 4206: return kline(find(b.getShort(2), b, 4), b.getShort(10), b.getShort(14), b.getShort(16));
		case 4015: return ticks(find(b.getShort(2), b, 4), b.getShort(10), b.getShort(12));
		case 16: return finance(b);
		case 15: return exRights(b);
		default: return new Out().i16(0).bytes(); // 4209 heartbeat and anything else
		}
	}

	static CodeTable.Sec find(int market, ByteBuffer b, int at) {
		byte[] code = new byte[6];
		b.position(at);
		b.get(code);
		return CodeTable.find(market, new String(code, GBK));
	}

	// ---- little-endian writer with the packed number (varint) of the 1315/1316 rows ----

	static final class Out {
		final ByteArrayOutputStream o = new ByteArrayOutputStream();

		Out u8(int v) { o.write(v); return this; }
		Out i16(int v) { o.write(v); o.write(v >> 8); return this; }
		Out i32(int v) { i16(v); return i16(v >> 16); }
		Out f32(double v) { return i32(Float.floatToIntBits((float) v)); }
		Out text(String s, int n) {
			byte[] t = s.getBytes(GBK);
			for (int i = 0; i < n; i++) o.write(i < t.length ? t[i] : 0);
			return this;
		}
		/** first byte: bit 7 more, bit 6 sign, 6 value bits; then 7 bits a byte, weighted 64, 8192 ... */
		Out v(long value) {
			long a = Math.abs(value);
			int first = (int) (a & 0x3F) | (value < 0 ? 0x40 : 0);
			a >>= 6;
			o.write(first | (a > 0 ? 0x80 : 0));
			while (a > 0) {
				int next = (int) (a & 0x7F);
				a >>= 7;
				o.write(next | (a > 0 ? 0x80 : 0));
			}
			return this;
		}
		byte[] bytes() { return o.toByteArray(); }
	}

	// ---- 13, 1102, 1104: host info and the code table ----

	static byte[] hostInfo() {
		LocalDateTime t = CodeTable.now();
		LocalDate day = CodeTable.sessionDay(t);
		int ymd = Integer.parseInt(day.format(DateTimeFormatter.BASIC_ISO_DATE));
		Out o = new Out().u8(0).i16(t.getYear()).u8(t.getDayOfMonth()).u8(t.getMonthValue()).u8(t.getMinute()).u8(t.getHour()).u8(0).u8(t.getSecond());
		short[] session = { 570, 690, 780, 900, 900, 900, 900, 900 };
		for (int m = 0; m < 2; m++)
			for (short v : session) o.i16(v);
		boolean yesterday = !day.equals(t.toLocalDate());
		o.u8(yesterday ? 1 : 0).i32(ymd).i32(150000).i32(ymd).i32(150000);
		for (int i = 0; i < 10; i++) o.u8(0);
		o.text("standin", 21);
		for (int i = 0; i < 8; i++) o.u8(yesterday ? 1 : 0);
		return o.bytes();
	}

	static byte[] codeCount(int market) {
		return new Out().i16(CodeTable.market(market).size()).bytes();
	}

	static byte[] codePage(int market, int start) {
		List<CodeTable.Sec> all = CodeTable.market(market);
		LocalDate day = CodeTable.sessionDay(CodeTable.now());
		int n = Math.max(0, Math.min(PAGE, all.size() - start));
		Out o = new Out().i16(n);
		for (int i = start; i < start + n; i++) {
			CodeTable.Sec s = all.get(i);
			o.text(s.code, 6).i16(100).text(s.name, 8).i32(s.kind == CodeTable.STOCK ? (int) (s.floatShares / 100) : 0)
					.u8(s.decimals()).f32(CodeTable.prevClose(s, day)).i16(0).i16(0);
		}
		return o.bytes();
	}

	// ---- 4204 quote ----

	static boolean isIndex(CodeTable.Sec s) {
		return s.kind == CodeTable.INDEX || s.kind == CodeTable.SECTOR;
	}

	static byte[] quote(CodeTable.Sec s) {
		if (s == null) return new Out().bytes();
		LocalDateTime t = CodeTable.now();
		LocalDate day = CodeTable.sessionDay(t);
		int last = CodeTable.lastMinute(t);
		CodeTable.Day d = CodeTable.day(s, day, last);
		long hands = d.volume / 100, nowVol = CodeTable.volume(s, day, last) / 100;
		Out o = new Out();
		for (int k = 0; k < 2; k++) o.i16(s.market).text(s.code, 6);
		o.i32(last + 1).f32(d.prevClose).f32(d.open).f32(d.high).f32(d.low).f32(d.close)
				.f32(isIndex(s) ? 0 : CodeTable.bookPrice(s, d.close, 0, 0)).f32(isIndex(s) ? 0 : CodeTable.bookPrice(s, d.close, 1, 0))
				.i32((int) hands).i32((int) nowVol).f32(d.amount).i32((int) (hands - hands * 11 / 20)).i32((int) (hands * 11 / 20))
				.f32(d.close - CodeTable.price(s, day, Math.max(0, last - 1))).i32(0);
		int[] upDown = isIndex(s) ? CodeTable.upDown(s) : null;
		for (int k = 0; k < 5; k++) o.f32(isIndex(s) ? 0 : CodeTable.bookPrice(s, d.close, 0, k));
		for (int k = 0; k < 5; k++) o.i32(isIndex(s) ? (k == 0 ? upDown[0] : 0) : (int) (CodeTable.bookVolume(s, day, last, 0, k) / 100));
		for (int k = 0; k < 5; k++) o.f32(isIndex(s) ? 0 : CodeTable.bookPrice(s, d.close, 1, k));
		for (int k = 0; k < 5; k++) o.i32(isIndex(s) ? (k == 0 ? upDown[1] : 0) : (int) (CodeTable.bookVolume(s, day, last, 1, k) / 100));
		return o.u8(0).i16(0).bytes();
	}

	// ---- 1315 and 1316: packed rows ----

	static byte[] multiQuote(ByteBuffer b) {
		int n = b.getShort(2);
		List<CodeTable.Sec> rows = new ArrayList<>();
		for (int i = 0; i < n && 4 + i * 7 + 7 <= b.limit(); i++) {
			CodeTable.Sec s = find(b.get(4 + i * 7), b, 5 + i * 7);
			if (s != null) rows.add(s);
		}
		return rows(rows);
	}

	/** domain: 0 SH A, 2 SZ A, 6 all A, 11 indexes, 12 SME board, 13 ChiNext, 30 sectors, else one sector's stocks */
	static List<CodeTable.Sec> domain(int domain) {
		List<CodeTable.Sec> r = new ArrayList<>();
		for (CodeTable.Sec s : CodeTable.ALL) {
			boolean a = s.kind == CodeTable.STOCK && (s.code.startsWith("6") || s.code.startsWith("0") || s.code.startsWith("3"));
			boolean in;
			switch (domain) {
			case 0: in = a && s.market == CodeTable.SH; break;
			case 2: in = a && s.market == CodeTable.SZ; break;
			case 6: in = a; break;
			case 11: in = s.kind == CodeTable.INDEX; break;
			case 12: in = a && s.code.startsWith("002"); break;
			case 13: in = a && s.code.startsWith("300"); break;
			case 30: in = s.kind == CodeTable.SECTOR; break;
			default: in = false;
			}
			if (in) r.add(s);
			if (s.kind == CodeTable.SECTOR && sectorDomain(s.code) == domain) r.addAll(s.members());
		}
		return r;
	}

	/** StockPlateRankActivity's mapping of a sector code to its domain */
	static int sectorDomain(String code) {
		int n = Integer.parseInt(code.substring(2));
		return n < 1000 ? n + 199 : n < 2000 ? n % 1000 + 99 : n % 1000 + 299;
	}

	/** col: 0 code, 6 price, 12 change, 14 change %; order 1 descending, 2 ascending */
	static byte[] ranking(int domain, int col, int start, int want, int order) {
		List<CodeTable.Sec> list = domain(domain);
		Comparator<CodeTable.Sec> by;
		if (col == 6) by = Comparator.comparingDouble(s -> CodeTable.today(s).close);
		else if (col == 12) by = Comparator.comparingDouble(s -> { CodeTable.Day d = CodeTable.today(s); return d.close - d.prevClose; });
		else if (col == 14) by = Comparator.comparingDouble(s -> { CodeTable.Day d = CodeTable.today(s); return (d.close - d.prevClose) / d.prevClose; });
		else by = Comparator.comparing(s -> s.code);
		list.sort(order == 1 ? by.reversed() : by);
		int from = Math.min(Math.max(0, start), list.size());
		return rows(list.subList(from, Math.min(list.size(), from + Math.max(0, want))));
	}

	static byte[] rows(List<CodeTable.Sec> rows) {
		Out o = new Out().i16(0).i16(rows.size());
		LocalDateTime t = CodeTable.now();
		LocalDate day = CodeTable.sessionDay(t);
		int last = CodeTable.lastMinute(t);
		for (CodeTable.Sec s : rows) {
			CodeTable.Day d = CodeTable.day(s, day, last);
			double f = Math.pow(10, s.decimals());
			long now = Math.round(d.close * f);
			o.u8(s.market).text(s.code, 6).i16(last + 1).v(now);
			for (double p : new double[] { d.prevClose, d.open, d.high, d.low }) o.v(Math.round(p * f) - now);
			boolean idx = isIndex(s);
			long hands = d.volume / 100;
			o.v(idx ? 0 : Math.round(CodeTable.bookPrice(s, d.close, 0, 0) * f) - now); // Buy
			o.v(idx ? 0 : Math.round(CodeTable.bookPrice(s, d.close, 1, 0) * f) - now); // Sell (indexes: V/100)
			o.v(hands).v(CodeTable.volume(s, day, last) / 100).f32(d.amount).v(hands - hands * 11 / 20).v(hands * 11 / 20).v(0);
			o.v(idx ? 0 : Math.round(d.volume * 10000.0 / (s.floatShares * 10000))); // Yield: turnover in 0.01 %
			int[] upDown = idx ? CodeTable.upDown(s) : null;
			for (int k = 0; k < 5; k++) {
				if (idx && k < 3) o.v(0).v(0); // indexes: Buyp*10000, Sellp*10000 (k 2: /10^p)
				else if (idx) o.v(-now).v(-now);
				else o.v(Math.round(CodeTable.bookPrice(s, d.close, 0, k) * f) - now).v(Math.round(CodeTable.bookPrice(s, d.close, 1, k) * f) - now);
				if (idx) o.v(k == 0 ? upDown[0] : 0).v(k == 0 ? upDown[1] : k == 4 ? leader(s) : 0);
				else o.v(CodeTable.bookVolume(s, day, last, 0, k) / 100).v(CodeTable.bookVolume(s, day, last, 1, k) / 100);
			}
			o.i16(0).u8(0).v(0).v(0).v(0).i16(0).i16(0);
		}
		return o.bytes();
	}

	/** a sector's leading stock as market * 100000 + its place in that market's code table */
	static int leader(CodeTable.Sec s) {
		if (s.kind != CodeTable.SECTOR) return 0;
		CodeTable.Sec best = null;
		double bestRate = -1e9;
		for (CodeTable.Sec m : s.members()) {
			CodeTable.Day d = CodeTable.today(m);
			double rate = (d.close - d.prevClose) / d.prevClose;
			if (rate > bestRate) {
				bestRate = rate;
				best = m;
			}
		}
		return best.market * 100000 + CodeTable.market(best.market).indexOf(best);
	}

	// ---- 4205 minutes, 4015 ticks ----

	static byte[] minutes(CodeTable.Sec s) {
		if (s == null) return new Out().i16(0).bytes();
		LocalDateTime t = CodeTable.now();
		LocalDate day = CodeTable.sessionDay(t);
		int last = CodeTable.lastMinute(t);
		Out o = new Out().i16(last + 1);
		double amount = 0;
		long volume = 0;
		for (int i = 0; i <= last; i++) {
			double p = CodeTable.price(s, day, i);
			long v = CodeTable.volume(s, day, i);
			amount += p * v;
			volume += v;
			o.i16(CodeTable.minuteOfDay(i)).f32(p).f32(amount / volume).i32((int) (v / 100)).i32(0).i32(0).i32(0);
		}
		return o.bytes();
	}

	/** the ticks of the day (one a minute bar), `start` back from the newest, oldest first */
	static byte[] ticks(CodeTable.Sec s, int start, int want) {
		if (s == null) return new Out().i16(0).bytes();
		LocalDateTime t = CodeTable.now();
		LocalDate day = CodeTable.sessionDay(t);
		int last = CodeTable.lastMinute(t);
		int to = Math.max(-1, last - Math.max(0, start)), from = Math.max(0, to - want + 1);
		double f = Math.pow(10, s.decimals());
		Out o = new Out().i16(Math.max(0, to - from + 1));
		long prev = 0;
		for (int i = from; i <= to; i++) {
			long p = Math.round(CodeTable.price(s, day, i) * f);
			boolean up = i == 0 ? p >= Math.round(CodeTable.open(s, day) * f) : p >= Math.round(CodeTable.price(s, day, i - 1) * f);
			o.i16(CodeTable.minuteOfDay(i)).v(p - prev).v(CodeTable.volume(s, day, i) / 100).i16(up ? 0 : 1);
			prev = p;
		}
		return o.bytes();
	}

	// ---- 4206 K-lines ----

	static final class Bar {
		int ymd, minute;
		double open, high, low, close, amount;
		long volume;
	}

	/** period: 0 5m, 1 15m, 2 30m, 3 60m, 4 day, 5 week, 6 month, 7 1m; start = bars the client holds */
	static byte[] kline(CodeTable.Sec s, int period, int start, int want) {
		if (s == null) return new Out().i16(0).bytes();
		List<Bar> bars = period >= 4 && period != 7 ? dayBars(s, period) : minuteBars(s, new int[] { 5, 15, 30, 60, 0, 0, 0, 1 }[period]);
		int to = Math.max(0, bars.size() - Math.max(0, start)), from = Math.max(0, to - want);
		Out o = new Out().i16(to - from);
		for (Bar b : bars.subList(from, to))
			o.i32(b.ymd).i32(b.minute).f32(b.open).f32(b.high).f32(b.low).f32(b.close).f32(b.amount).i32((int) (b.volume / 100)).i32(0);
		return o.bytes();
	}

	static List<Bar> dayBars(CodeTable.Sec s, int period) {
		LocalDateTime t = CodeTable.now();
		LocalDate today = CodeTable.sessionDay(t);
		List<LocalDate> days = new ArrayList<>();
		for (LocalDate d = today; days.size() < DAYS; d = CodeTable.prevTradingDay(d)) days.add(0, d);
		List<Bar> bars = new ArrayList<>();
		Bar cur = null;
		for (LocalDate d : days) {
			CodeTable.Day day = CodeTable.day(s, d, d.equals(today) ? CodeTable.lastMinute(t) : CodeTable.MINUTES - 1);
			boolean same = cur != null && (period == 5 ? d.with(DayOfWeek.MONDAY).equals(LocalDate.parse(Integer.toString(cur.ymd), DateTimeFormatter.BASIC_ISO_DATE).with(DayOfWeek.MONDAY))
					: period == 6 && d.getMonthValue() == cur.ymd / 100 % 100);
			if (!same) {
				cur = new Bar();
				cur.open = day.open;
				cur.high = day.high;
				cur.low = day.low;
				bars.add(cur);
			}
			cur.ymd = Integer.parseInt(d.format(DateTimeFormatter.BASIC_ISO_DATE));
			cur.high = Math.max(cur.high, day.high);
			cur.low = Math.min(cur.low, day.low);
			cur.close = day.close;
			cur.volume += day.volume;
			cur.amount += day.amount;
		}
		return bars;
	}

	static List<Bar> minuteBars(CodeTable.Sec s, int n) {
		LocalDateTime t = CodeTable.now();
		LocalDate today = CodeTable.sessionDay(t);
		List<LocalDate> days = new ArrayList<>();
		for (LocalDate d = today; days.size() < INTRADAY_DAYS; d = CodeTable.prevTradingDay(d)) days.add(0, d);
		List<Bar> bars = new ArrayList<>();
		for (LocalDate d : days) {
			int last = d.equals(today) ? CodeTable.lastMinute(t) : CodeTable.MINUTES - 1;
			for (int k = 0; k * n <= last; k++) {
				Bar b = new Bar();
				b.ymd = d.getMonthValue() * 100 + d.getDayOfMonth();
				b.open = k == 0 ? CodeTable.open(s, d) : CodeTable.price(s, d, k * n - 1);
				b.high = b.low = b.open;
				for (int i = k * n; i < (k + 1) * n && i <= last; i++) {
					double p = CodeTable.price(s, d, i);
					long v = CodeTable.volume(s, d, i);
					b.high = Math.max(b.high, p);
					b.low = Math.min(b.low, p);
					b.close = p;
					b.volume += v;
					b.amount += p * v;
					b.minute = CodeTable.minuteOfDay(i);
				}
				bars.add(b);
			}
		}
		return bars;
	}

	// ---- 16 finance, 15 ex-rights ----

	static List<CodeTable.Sec> codes(ByteBuffer b) {
		int n = Math.min(80, b.getShort(2));
		List<CodeTable.Sec> r = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			CodeTable.Sec s = find(b.get(4 + i * 7), b, 5 + i * 7);
			if (s != null) r.add(s);
		}
		return r;
	}

	/** shares in 10,000, money in 1,000 yuan, a full year (HalfYearFlag 12) */
	static byte[] finance(ByteBuffer b) {
		List<CodeTable.Sec> list = codes(b);
		Out o = new Out().i16(list.size());
		for (CodeTable.Sec s : list) {
			double zgb = s.totalShares, jzc = s.bvps * zgb * 10, jly = s.eps * zgb * 10;
			o.u8(s.market).text(s.code, 6).f32(s.floatShares).i16(0).i16(0).i32(0).i32(0);
			double[] v = new double[30];
			v[0] = zgb; // J_zgb
			v[15] = jzc; // J_jzc
			v[16] = jly * 8; // J_zysy
			v[17] = jly * 1.6; // J_zyly
			v[24] = jly * 1.3; // J_lyze
			v[25] = jly * 1.3; // J_shly
			v[26] = jly; // J_jly
			v[29] = 12; // J_HalfYearFlag
			for (double x : v) o.f32(x);
		}
		return o.bytes();
	}

	static byte[] exRights(ByteBuffer b) {
		List<CodeTable.Sec> list = codes(b);
		Out o = new Out().i16(list.size());
		for (CodeTable.Sec s : list) o.u8(s.market).text(s.code, 6).i16(0);
		return o.bytes();
	}
}
