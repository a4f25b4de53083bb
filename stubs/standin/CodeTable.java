// Stand-in data: the one small code table (stocks, indexes, sectors, funds) and the price model all quote stand-ins compute from.
package standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Prices are a pure function of (security, trading day, minute): every stand-in that reads the table gives the same
 * numbers. A day has 240 one-minute bars (9:30-11:30, 13:00-15:00); trading days are Monday to Friday. Indexes and
 * sectors are computed from their member stocks.
 */
public final class CodeTable {
	public static final int SZ = 0, SH = 1;
	public static final int STOCK = 0, INDEX = 1, SECTOR = 2, FUND = 3;
	public static final int MINUTES = 240;
	/** market time is the machine's local time, the clock the app reads too */
	public static final ZoneId ZONE = ZoneId.systemDefault();

	public static final class Sec {
		public final int market, kind;
		public final String code, name, py;
		public final double base;
		/** shares in units of 10,000; earnings and book value per share (stocks); fund: cumulative-NAV offset */
		public final double totalShares, floatShares, eps, bvps;
		final List<Sec> members = new ArrayList<>();
		int seed;

		Sec(int market, int kind, String code, String name, String py, double base, double totalShares, double floatShares, double eps, double bvps) {
			this.market = market; this.kind = kind; this.code = code; this.name = name; this.py = py; this.base = base;
			this.totalShares = totalShares; this.floatShares = floatShares; this.eps = eps; this.bvps = bvps;
			this.seed = (market * 31 + code.hashCode()) * 0x9E3779B1;
		}

		/** "sh600000", "sz000001", "of000011" */
		public String symbol() { return (kind == FUND ? "of" : market == SH ? "sh" : "sz") + code; }
		public List<Sec> members() { return Collections.unmodifiableList(members); }
		/** decimals of a price: 3 for funds, SZ 15-18* and SH 5* (funds traded on exchange), else 2 */
		public int decimals() {
			if (kind == FUND) return 4;
			if (kind != STOCK) return 2;
			return (market == SZ && code.compareTo("15") >= 0 && code.compareTo("19") < 0) || (market == SH && code.startsWith("5")) ? 3 : 2;
		}
	}

	public static final List<Sec> ALL = new ArrayList<>();

	private static Sec add(int market, int kind, String code, String name, String py, double base, double total, double flt, double eps, double bvps) {
		Sec s = new Sec(market, kind, code, name, py, base, total, flt, eps, bvps);
		ALL.add(s);
		return s;
	}

	static {
		Sec pfyh = add(SH, STOCK, "600000", "浦发银行", "PFYH", 10.20, 2935208, 2810376, 1.95, 18.10);
		Sec zsyh = add(SH, STOCK, "600036", "招商银行", "ZSYH", 33.50, 2521985, 2062894, 5.30, 34.60);
		Sec gzmt = add(SH, STOCK, "600519", "贵州茅台", "GZMT", 1650.00, 125620, 125620, 59.50, 190.20);
		Sec zgpa = add(SH, STOCK, "601318", "中国平安", "ZGPA", 45.80, 1820000, 1083000, 4.70, 48.40);
		Sec payh = add(SZ, STOCK, "000001", "平安银行", "PAYH", 11.30, 1940592, 1940555, 2.40, 20.60);
		Sec wka = add(SZ, STOCK, "000002", "万科Ａ", "WKA", 8.90, 1193099, 970948, 0.60, 20.30);
		Sec wly = add(SZ, STOCK, "000858", "五粮液", "WLY", 140.00, 388161, 388153, 7.80, 35.30);
		Sec hkws = add(SZ, STOCK, "002415", "海康威视", "HKWS", 31.20, 933083, 916201, 1.50, 8.10);
		Sec byd = add(SZ, STOCK, "002594", "比亚迪", "BYD", 260.00, 290926, 116348, 10.30, 58.50);
		Sec dfcf = add(SZ, STOCK, "300059", "东方财富", "DFCF", 15.60, 1578400, 1343200, 0.52, 4.20);
		Sec ndsd = add(SZ, STOCK, "300750", "宁德时代", "NDSD", 190.00, 439900, 384700, 10.00, 45.30);
		Sec cyb = add(SZ, STOCK, "159915", "创业板", "CYB", 2.150, 1485000, 1485000, 0, 0);

		Sec shzs = add(SH, INDEX, "000001", "上证指数", "SZZS", 3050.00, 0, 0, 0, 0);
		Sec hs300 = add(SH, INDEX, "000300", "沪深300", "HS300", 3600.00, 0, 0, 0, 0);
		Sec szcz = add(SZ, INDEX, "399001", "深证成指", "SZCZ", 9800.00, 0, 0, 0, 0);
		Sec zxbz = add(SZ, INDEX, "399005", "中小板指", "ZXBZ", 6300.00, 0, 0, 0, 0);
		Sec cybz = add(SZ, INDEX, "399006", "创业板指", "CYBZ", 1950.00, 0, 0, 0, 0);
		for (Sec s : new ArrayList<>(ALL)) {
			if (s.kind != STOCK) continue;
			if (s.market == SH) shzs.members.add(s);
			else if (!s.code.startsWith("1")) szcz.members.add(s);
			if (s.code.startsWith("002")) zxbz.members.add(s);
			if (s.code.startsWith("300")) cybz.members.add(s);
			if (!s.code.startsWith("1")) hs300.members.add(s);
		}
		Sec yh = add(SH, SECTOR, "880471", "银行", "YH", 1180.00, 0, 0, 0, 0);
		Collections.addAll(yh.members, pfyh, zsyh, payh);
		Sec bj = add(SH, SECTOR, "880380", "酿酒", "NJ", 2400.00, 0, 0, 0, 0);
		Collections.addAll(bj.members, gzmt, wly);
		Sec qc = add(SH, SECTOR, "880390", "汽车类", "QCL", 1500.00, 0, 0, 0, 0);
		Collections.addAll(qc.members, byd, ndsd);
		Sec jr = add(SH, SECTOR, "880472", "证券保险", "ZQBX", 980.00, 0, 0, 0, 0);
		Collections.addAll(jr.members, zgpa, dfcf);
		Sec dz = add(SH, SECTOR, "880491", "电子信息", "DZXX", 760.00, 0, 0, 0, 0);
		Collections.addAll(dz.members, hkws, dfcf);
		Sec dc = add(SH, SECTOR, "880482", "房地产", "FDC", 1320.00, 0, 0, 0, 0);
		Collections.addAll(dc.members, wka);

		add(SZ, FUND, "000011", "华夏大盘", "HXDP", 1.80, 0, 0, 3.20, 0);
		add(SZ, FUND, "110022", "易方达消费", "YFDXF", 3.10, 0, 0, 0.40, 0);
	}

	public static Sec find(int market, String code) {
		for (Sec s : ALL)
			if (s.market == market && s.code.equals(code) && s.kind != FUND) return s;
		return null;
	}

	/** "sh600000", "SZ000001", "of000011" or "jj000011" */
	public static Sec find(String symbol) {
		if (symbol == null || symbol.length() < 8) return null;
		String p = symbol.substring(0, 2).toLowerCase(), code = symbol.substring(2);
		for (Sec s : ALL) {
			if (!s.code.equals(code)) continue;
			if (s.kind == FUND ? p.equals("of") || p.equals("jj") : p.equals(s.market == SH ? "sh" : "sz")) return s;
		}
		return null;
	}

	/** the codes of one market as the code table pages (1104) list them: stocks, indexes, sectors */
	public static List<Sec> market(int market) {
		List<Sec> r = new ArrayList<>();
		for (Sec s : ALL) if (s.market == market && s.kind != FUND) r.add(s);
		return r;
	}

	public static List<Sec> ofKind(int kind) {
		List<Sec> r = new ArrayList<>();
		for (Sec s : ALL) if (s.kind == kind) r.add(s);
		return r;
	}

	// ---- clock: trading day and the minute reached ----

	public static LocalDateTime now() { return LocalDateTime.now(ZONE); }

	public static boolean isTradingDay(LocalDate d) {
		return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	public static LocalDate prevTradingDay(LocalDate d) {
		do d = d.minusDays(1); while (!isTradingDay(d));
		return d;
	}

	/** the day the quotes show: today from 9:30 on a trading day, else the last trading day before */
	public static LocalDate sessionDay(LocalDateTime t) {
		LocalDate d = t.toLocalDate();
		if (isTradingDay(d) && t.getHour() * 60 + t.getMinute() >= 570) return d;
		return prevTradingDay(d);
	}

	/** index (0..239) of the last minute bar at time t of the session day */
	public static int lastMinute(LocalDateTime t) {
		if (!sessionDay(t).equals(t.toLocalDate())) return MINUTES - 1;
		int m = t.getHour() * 60 + t.getMinute();
		if (m < 690) return Math.max(0, m - 570);
		if (m < 780) return 119;
		return Math.min(MINUTES - 1, 120 + m - 780);
	}

	/** minute of the day at the end of bar i: 571..690, 781..900 */
	public static int minuteOfDay(int i) { return i < 120 ? 571 + i : 781 + i - 120; }

	// ---- the price model ----

	private static double noise(int seed, long a, long b) {
		long h = seed * 0x9E3779B97F4A7C15L + a * 0xC2B2AE3D27D4EB4FL + b * 0x165667B19E3779F9L;
		h ^= h >>> 29; h *= 0xBF58476D1CE4E5B9L; h ^= h >>> 32;
		return ((h >>> 11) * 0x1.0p-53) * 2 - 1;
	}

	private static double round(double v, int decimals) {
		double f = Math.pow(10, decimals);
		return Math.round(v * f) / f;
	}

	/** close of a stock or fund on day d (before rounding) */
	private static double rawClose(Sec s, long d) {
		return s.base * (1 + 0.22 * Math.sin(d / 23.0 + (s.seed & 7)) + 0.08 * Math.sin(d / 7.0 + (s.seed >> 8 & 7)) + 0.012 * noise(s.seed, d, 0));
	}

	private static double rawPrice(Sec s, long d, int i) {
		if (s.kind == INDEX || s.kind == SECTOR) {
			double sum = 0;
			for (Sec m : s.members) sum += rawPrice(m, d, i) / m.base;
			return s.base * sum / s.members.size();
		}
		double prev = rawClose(s, prevTradingDay(LocalDate.ofEpochDay(d)).toEpochDay());
		double close = rawClose(s, d);
		double open = prev * (1 + 0.006 * noise(s.seed, d, 1));
		if (i < 0 || s.kind == FUND) return i < 0 ? open : close;
		double t = i / (double) (MINUTES - 1);
		return open + (close - open) * t + prev * 0.008 * Math.sin(Math.PI * t * 3) * noise(s.seed, d, 2) + prev * 0.0015 * noise(s.seed, d, 100 + i) * Math.sin(Math.PI * t);
	}

	/** price at the end of minute bar i (0..239) of day d; i = -1 gives the opening price */
	public static double price(Sec s, LocalDate d, int i) { return round(rawPrice(s, d.toEpochDay(), i), s.decimals()); }

	public static double open(Sec s, LocalDate d) { return price(s, d, -1); }
	public static double close(Sec s, LocalDate d) { return price(s, d, MINUTES - 1); }
	public static double prevClose(Sec s, LocalDate d) { return close(s, prevTradingDay(d)); }

	/** shares traded in minute bar i of day d (a multiple of 100) */
	public static long volume(Sec s, LocalDate d, int i) {
		if (s.kind == INDEX || s.kind == SECTOR) {
			long v = 0;
			for (Sec m : s.members) v += volume(m, d, i);
			return v;
		}
		if (s.kind == FUND) return 0;
		double t = i / (double) (MINUTES - 1);
		double perMinute = s.floatShares * 10000 * 0.01 / MINUTES;
		double u = 1.6 - Math.sin(Math.PI * t) + 0.5 * noise(s.seed, d.toEpochDay(), 400 + i);
		return Math.max(1, Math.round(perMinute * u / 100)) * 100;
	}

	/** one day, from the open up to minute bar `last` */
	public static final class Day {
		public LocalDate date;
		public double prevClose, open, high, low, close, amount;
		public long volume;
	}

	public static Day day(Sec s, LocalDate d, int last) {
		Day r = new Day();
		r.date = d;
		r.prevClose = prevClose(s, d);
		r.open = r.high = r.low = open(s, d);
		for (int i = 0; i <= last; i++) {
			double p = price(s, d, i);
			long v = volume(s, d, i);
			r.high = Math.max(r.high, p);
			r.low = Math.min(r.low, p);
			r.volume += v;
			r.amount += v * p;
			r.close = p;
		}
		if (s.kind == INDEX || s.kind == SECTOR) {
			r.amount = 0;
			for (Sec m : s.members) r.amount += day(m, d, last).amount;
		}
		return r;
	}

	/** the day the quotes show now, up to the minute reached */
	public static Day today(Sec s) {
		LocalDateTime t = now();
		return day(s, sessionDay(t), lastMinute(t));
	}

	/** bid (side 0) or ask (side 1) price of level k (0..4) around price p */
	public static double bookPrice(Sec s, double p, int side, int k) {
		double tick = Math.pow(10, -s.decimals());
		return round(side == 0 ? p - tick * (k + 1) : p + tick * (k + 1), s.decimals());
	}

	/** shares waiting at that level (a multiple of 100) */
	public static long bookVolume(Sec s, LocalDate d, int last, int side, int k) {
		return (long) (5 + 45 * (1 + noise(s.seed, d.toEpochDay() * 1000 + last, 700 + side * 10 + k))) * 100;
	}

	/** members of an index or sector (or the stocks of an index's market) that are up and down today */
	public static int[] upDown(Sec s) {
		int up = 0, down = 0;
		for (Sec m : s.members) {
			Day d = today(m);
			if (d.close > d.prevClose) up++;
			else if (d.close < d.prevClose) down++;
		}
		return new int[] { up, down };
	}
}
