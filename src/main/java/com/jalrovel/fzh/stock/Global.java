/*
 * Holds the stock client's shared state as public static fields: market and screen settings, the
 * last view, sort, period and indicator choices, column width and order tables, and a command
 * table that maps typed shortcuts such as "FST" or ".201" to a group number and an ID. It also
 * holds popup menus built from EMBMENU entries and toolbar buttons built from DYNABUTTON entries.
 * Any code that reads or assigns these fields changes them for all other users, because nothing
 * here is per-instance. The only method, GetMainID, hands out a rolling request ID. The array
 * fields must stay in step with each other, because several of them are matched by index or by
 * shared ID values.
 */
package com.jalrovel.fzh.stock;

import com.jalrovel.fzh.stock.bean.DYNABUTTON;
import com.jalrovel.fzh.stock.bean.EMBMENU;
import com.jalrovel.fzh.stock.bean.NAnsHead;
import com.jalrovel.fzh.stock.bean.hostmore_ans;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;

/**
 * Implementing CONST and MSG lets any static members declared in those interfaces be used
 * unqualified inside Global.
 */
public class Global implements CONST, MSG {
	/**
	 * Created when the class loads, so it is not null unless some code assigns null to it.
	 */
	public static hostmore_ans g_hostmore_ans = new hostmore_ans();

	public static boolean hasInit = false;
	public static short g_setcode = 0; // 市场代码
	public static short all_hq_code_count = 0; // 股票数量
	/**
	 * Holds the last ID from GetMainID; it starts at 0, so the first call returns 1.
	 */
	public static short g_nMainID = 0; // 主处理ID
	public static short g_nAssisID = 0; // 附助处理ID
	public static short g_nPeroid = 1; // 周期
	public static int g_nCurentPad = 1;

	// 处理包头
	public static NAnsHead g_AnsHeader = null;

	/**
	 * The default size is 800 by 600; the field comments call these length and width.
	 */
	public static short g_iScreenWidth = 800; // 屏幕长
	public static short g_iScreenHeight = 600; // 屏幕宽
	public static boolean g_bYesterdayFlag = false; // 股票数据昨收标志
	public static boolean g_bXhYesterdayFlag = false; // 综合排名昨收标志
	public static int g_nLastGPNo = 30; // 记忆序号（上次位置）
	/**
	 * The value 4 matches the ID of the 日线 entry in PeriodMenu.
	 */
	public static int g_nLastPeriod = 4; // 记忆周期
	public static short g_HQBufFlag = 0; // 行情缓存标志
	public static short g_nPriority = 1; // 优先级

	// 周期比例
	public static short[] anFZRatio = { 5, 15, 30, 60, 1, 1, 1, 1, 10, 10 };
	// 交易时段刻度（自零点起的分钟数）
	public static short[] sz = { 570, 690, 780, 900, 900, 900, 900, 900 };
	/**
	 * Same values as sz. In minutes from midnight, 570 is 9:30, 690 is 11:30, 780 is 13:00 and 900
	 * is 15:00. The remaining slots repeat 900 to fill eight entries.
	 */
	public static short[] sh = { 570, 690, 780, 900, 900, 900, 900, 900 };

	/**
	 * Index 6 of GPDomainMenu and SimTypeStr is the combined Shanghai and Shenzhen A-share entry.
	 */
	public static short g_nLastDomain = 6; // 记忆类型
	/**
	 * 201 is the ID of the first GPSortMenu entry and of the ".201" command.
	 */
	public static short g_nLastGPSort = 201; // 记忆排序方法
	public static short g_nLastSort6X = 0; // 记忆排序方法（1-沪Ａ涨幅，2-沪Ｂ涨幅，
											// 3-深Ａ涨幅，4-深Ｂ涨幅，5-沪债涨幅，
											// 6-深债涨幅）

	public static short g_nLastStartRow = 0;
	public static short g_nLastCurRow = 0;
	/**
	 * Has 38 slots, the same count as lpnGPDefaultColFormat. Every value in that default order,
	 * the highest being 43, is a valid index into the 44 entries of lpnGPItemWidth.
	 */
	public static int[] lpnColIndex = new int[38];

	/**
	 * Fixed capacity of 3000 codes per page; only the first g_PageNum entries are meant to be
	 * filled.
	 */
	public static short[] g_PageGpNo = new short[3000];
	public static short g_PageNum = 0; // 本张走势图显示的股票个数

	/**
	 * 19 is the last index of ZbJc (ＶＯＬ), which matches ZbMenu ID 320.
	 */
	public static short g_nLastZb = 19; // 记忆上次选择的指标
	public static short g_chuquan = 1; // 0表示不除权 1表示除权

	public static boolean g_bHasFocus = true; // 是否为当前窗口

	// 主处理ID在 0..9999 之间循环递增
	public static short GetMainID() {
		// The short is pre-incremented, reduced modulo 10000 as an int, cast back and stored, so
		// results cycle 1, 2, ..., 9999, 0, 1. For example, 9999 becomes 10000, which mod 10000
		// gives 0. Values never get near the short limit of 32767. The read-modify-write is not
		// synchronized.
		return g_nMainID = (short) (++g_nMainID % 10000);
	}

	public static int g_nNowPad = 3; // 当前PAD显示类型
	public static int g_nLastPad = 3; // 记忆上次PAD

	public static String m_strID = "";
	public static String m_strPWD = "";

	/**
	 * Three quote slots, created eagerly; ThreeZSCode has the same length.
	 */
	public static sim_hqinfo g_ZSHQData[] = { new sim_hqinfo(), new sim_hqinfo(),
			new sim_hqinfo() };
	/**
	 * These three codes sit beside the first three DynaButton entries, whose IDs 102, 105 and 109
	 * are the same IDs used by the ".102", ".105" and ".109" commands.
	 */
	public static String ThreeZSCode[] = { "999999", "399001", "399006" };

	/**
	 * 大盘转化的输入股票类型
	 */

	public static int[] lpnSysDomainType = new int[] { 1, 1, 0, 0, 1, 0, 3, 3,
			3, 3, 3, 3, 0 };

	/**
	 * 大盘转化的输出股票类型
	 */
	public static short[] lpsSysClassType = new short[] { 5, 2, 5, 2, 120, 120,
			5, 2, 120, 4, 0, 153, 128 };

	/* 股票类型简称 */
	public static String SimTypeStr[] = { "上Ａ", "上Ｂ", "深Ａ", "深Ｂ", "上债", "深债",
			"Ａ股", "Ｂ股", "债券", "基金", "所有", "指数", "创业", "自选" };

	/* 股票表各列宽度 */
	public static float[] lpnGPItemWidth = { 6.0F, 8.0F, 7.0F, 7.0F, 7.0F, 7.0F,
			7.0F, 5.0F, 6.0F, 8.0F, 9.0F, 6.0F, 7.0F, 7.0F, 7.0F, 6.0F, 7.0F,
			7.0F, 7.0F, 7.0F, 7.0F, 7.0F, 7.0F, 7.0F, 7.0F, 7.0F, 7.0F, 7.0F,
			7.0F, 7.0F, 7.0F, 7.0F, 7.0F, 7.0F, 6.0F, 10.0F, 9.0F, 9.0F, 9.0F, 9.0F,
			8.0F, 7.0F, 7.0F, 9.0F };

	/*
	 * 股票表默认列顺序
	 */
	public static int[] lpnGPDefaultColFormat = { 0, 1, 6, 7, 8, 12, 14, 9, 4, 5,
			11, 3, 10, 2, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 28,
			29, 26, 27, 30, 31, 32, 33, 34, 40, 42, 43 };

	/**
	 * 指令表，最后一项为结束标记
	 */

	public static CmdTable[] g_pCmdTable = { new CmdTable("05   类型切换", "05", 0,
			5), new CmdTable(".5   个股分时走势", ".5", 0, 501), new CmdTable(
			".501 个股分时走势", ".501", 0, 501), new CmdTable("FST  个股分时走势", "FST",
			0, 501), new CmdTable("ZST  个股分时走势", "ZST", 0, 501),
			new CmdTable(".300 技术分析", ".300", 0, 300), new CmdTable("FXT  技术分析",
					"FXT", 0, 300),

			new CmdTable(".101 上证180走势   ", ".101", 2, 101), new CmdTable(
					".102 上证综指走势 ", ".102", 2, 102), new CmdTable("03   上证领先指标 ",
					"03", 2, 102), new CmdTable(".103 上证A股走势  ", ".103", 2, 103),
			new CmdTable(".104 上证B股走势  ", ".104", 2, 104), new CmdTable(
					".105 深证成份走势 ", ".105", 2, 105), new CmdTable("04   深证领先指标 ",
					"04", 2, 105), new CmdTable(".106 深证综指走势 ", ".106", 2, 106),
			new CmdTable(".107 深证A股走势  ", ".107", 2, 107), new CmdTable(
					".108 深证B股走势  ", ".108", 2, 108), new CmdTable(
					".109 创业指数走势  ", ".109", 2, 109),

			new CmdTable(".201 分类行情显示 ", ".201", 1, 201), new CmdTable(
					"HQT   分类行情显示 ", "HQT", 1, 201), new CmdTable(".202 最大振幅",
					".202", 1, 202), new CmdTable(".203 今日强势股", ".203", 1, 203),
			new CmdTable(".204 今日弱势股", ".204", 1, 204), new CmdTable(".205 最大成交量",
					".205", 1, 205), new CmdTable(".206 最大成交金额", ".206", 1, 206),
			new CmdTable(".207 量比排名", ".207", 1, 207), new CmdTable(".208 委比排名",
					".208", 1, 208), new CmdTable(".209 现价排名", ".209", 1, 209),
			new CmdTable(".210 涨速排名", ".210", 1, 210), new CmdTable(
					".211 最新大笔排名", ".211", 1, 211), new CmdTable(".212 活跃度排名",
					".212", 1, 212), new CmdTable(".213 强弱度排名", ".213", 1, 213),
			new CmdTable(".214 每笔均量排名", ".214", 1, 214),

			new CmdTable("08    切换周期", "08", 3, 8), new CmdTable("ＭＡＣＤ趋向指标",
					".301", 3, 301), new CmdTable("ＭＡＣＤ趋向指标", "MACD", 3, 301),
			new CmdTable("ＤＭＩ趋向指标", ".302", 3, 302), new CmdTable("ＤＭＩ趋向指标",
					"DMI", 3, 302), new CmdTable("ＤＭＡ趋向指标", ".303", 3, 303),
			new CmdTable("ＤＭＡ趋向指标", "DMA", 3, 303), new CmdTable("ＥＸＰＭＡ趋向指标",
					".304", 3, 304), new CmdTable("ＥＸＰＭＡ趋向指标", "EXPMA", 3,
					304), new CmdTable("ＴＲＩＸ趋向指标", ".305", 3, 305),
			new CmdTable("ＴＲＩＸ趋向指标", "TRIX", 3, 305), new CmdTable("ＢＲＡＲ能量指标",
					".306", 3, 306), new CmdTable("ＢＲＡＲ能量指标", "BRAR", 3, 306),

			new CmdTable("ＶＲ能量指标", ".308", 3, 307), new CmdTable("ＶＲ能量指标", "VR",
					3, 307), new CmdTable("ＯＢＶ量价指标", ".309", 3, 308),
			new CmdTable("ＯＢＶ量价指标", "OBV", 3, 308), new CmdTable("ＡＳＩ量价指标",
					".310", 3, 309), new CmdTable("ＡＳＩ量价指标", "ASI", 3, 309),
			new CmdTable("ＥＭＶ量价指标", ".311", 3, 310), new CmdTable("ＥＭＶ量价指标",
					"EMV", 3, 310), new CmdTable("ＷＶＡＤ量价指标", ".312", 3, 311),
			new CmdTable("ＷＶＡＤ量价指标", "WVAD", 3, 311), new CmdTable("ＲＳＩ强弱指标",
					".313", 3, 312), new CmdTable("ＲＳＩ强弱指标", "RSI", 3, 312),

			new CmdTable("Ｗ％Ｒ强弱指标", ".314", 3, 313), new CmdTable("Ｗ％Ｒ强弱指标", "WR",
					3, 313), new CmdTable("ＳＡＲ停损指标", ".315", 3, 314),
			new CmdTable("ＳＡＲ停损指标", "SAR", 3, 314), new CmdTable("ＫＤＪ超买超卖",
					".316", 3, 315), new CmdTable("ＫＤＪ超买超卖", "KDJ", 3, 315),
			new CmdTable("ＣＣＩ超买超卖", ".317", 3, 316), new CmdTable("ＣＣＩ超买超卖",
					"CCI", 3, 316), new CmdTable("ＲＯＣ超买超卖", ".318", 3, 317),
			new CmdTable("ＲＯＣ超买超卖", "ROC", 3, 317), new CmdTable("ＢＯＬＬ压力支撑",
					".319", 3, 318), new CmdTable("ＢＯＬＬ压力支撑", "BOLL", 3, 318),

			new CmdTable("ＰＳＹ心理线", ".320", 3, 319), new CmdTable("ＰＳＹ心理线", "PSY",
					3, 319), new CmdTable("ＶＯＬ成交量", ".321", 3, 320),
			new CmdTable("ＶＯＬ成交量", "VOL", 3, 320),

			new CmdTable("1    上证Ａ股", "1", 1, 1), new CmdTable("2    上证Ｂ股", "2", 1, 2),
			new CmdTable("3    深证Ａ股", "3", 1, 3), new CmdTable("4    深证Ｂ股", "4", 1, 4),
			new CmdTable("5    上证债券", "5", 1, 5), new CmdTable("6    深证债券", "6", 1, 6),
			new CmdTable("7    深沪Ａ股", "7", 1, 7), new CmdTable("8    深沪Ｂ股", "8", 1, 8),
			new CmdTable("9    创业证券", "9", 1, 13),
			new CmdTable("18   创业证券", "18", 1, 13),
			new CmdTable("CYZQ   创业证券", "CYZQ", 1, 13), new CmdTable("06   自选股", "06", 1,
					14),

			new CmdTable("61   沪Ａ涨幅排名", "61", 1, 61), new CmdTable("62   沪Ｂ涨幅排名", "62",
					1, 62), new CmdTable("63   深Ａ涨幅排名", "63", 1, 63), new CmdTable(
					"64   深Ｂ涨幅排名", "64", 1, 64), new CmdTable("65   沪债涨幅排名", "65", 1, 65),
			new CmdTable("66   深债涨幅排名", "66", 1, 66), new CmdTable("67   深沪Ａ涨幅排名",
					"67", 1, 67), new CmdTable("68   深沪Ｂ涨幅排名", "68", 1, 68), new CmdTable(
					"69   创业板涨幅排名", "69", 1, 69), new CmdTable("618  创业板涨幅排名", "618", 1,
					69),

			new CmdTable("", "", 0, 0) };

	/**
	 * Fourteen entries, all with 6044, whose third values run 0 to 13. SimTypeStr lists 14 short
	 * names in the same order, and lpnSysDomainType and lpsSysClassType have 13 entries each.
	 */
	public static EMBMENU[] GPDomainMenu = { new EMBMENU("上证Ａ股", 6044, 0),
			new EMBMENU("上证Ｂ股", 6044, 1), new EMBMENU("深证Ａ股", 6044, 2),
			new EMBMENU("深证Ｂ股", 6044, 3), new EMBMENU("上证债券", 6044, 4),
			new EMBMENU("深证债券", 6044, 5), new EMBMENU("深沪Ａ股", 6044, 6),
			new EMBMENU("深沪Ｂ股", 6044, 7), new EMBMENU("深沪债券", 6044, 8),
			new EMBMENU("深沪基金", 6044, 9), new EMBMENU("所有商品", 6044, 10),
			new EMBMENU("所有指数", 6044, 11), new EMBMENU("创业证券", 6044, 12) ,new EMBMENU("自选股", 6044, 13)};
	/**
	 * Computed from the array during static initialization. Java runs static initializers in
	 * textual order and rejects this simple-name forward reference, so the array must stay
	 * declared above its count.
	 */
	public static int GpDomainMenuNum = GPDomainMenu.length;
	/**
	 * Fixed menu item box length; it is not derived from the label text.
	 */
	public static int GpDomainMenuWidth = 60; /* 规定菜单项目框的长度 */

	/**
	 * All entries use 6045, with IDs 201 to 214 matching the ".201" to ".214" commands.
	 */
	public static EMBMENU[] GPSortMenu = {
			new EMBMENU("分类行情显示 ", 6045, 201), new EMBMENU("最大振幅", 6045, 202),
			new EMBMENU("今日强势股", 6045, 203), new EMBMENU("今日弱势股", 6045, 204),
			new EMBMENU("最大成交量", 6045, 205), new EMBMENU("最大成交金额", 6045, 206),
			new EMBMENU("量比排名", 6045, 207), new EMBMENU("委比排名", 6045, 208),
			new EMBMENU("现价排名", 6045, 209), new EMBMENU("涨速排名", 6045, 210),
			new EMBMENU("最新大笔排名", 6045, 211), new EMBMENU("活跃度排名", 6045, 212),
			new EMBMENU("强弱度排名", 6045, 213), new EMBMENU("每笔均量排名", 6045, 214) };
	/**
	 * Tracks GPSortMenu automatically when entries are added or removed.
	 */
	public static int GPSortMenuNum = GPSortMenu.length;
	public static int GPSortMenuWidth = 90; /* 规定菜单项目框的长度 */

	/**
	 * The IDs 0 to 6 run from 5 minutes up to monthly; g_nLastPeriod holds one of these IDs.
	 */
	public static EMBMENU[] PeriodMenu = { new EMBMENU("5分钟", 6025, 0),
			new EMBMENU("15分钟", 6025, 1), new EMBMENU("30分钟", 6025, 2),
			new EMBMENU("60分钟", 6025, 3), new EMBMENU("日线", 6025, 4),
			new EMBMENU("周线", 6025, 5), new EMBMENU("月线", 6025, 6) };
	public static int PeriodMenuNum = PeriodMenu.length;
	public static int PeriodMenuWidth = 60; /* 规定菜单项目框的长度 */

	/**
	 * Twenty entries, all 6046, with IDs 301 to 320. The trailing comma before the closing brace
	 * is legal Java and adds no element.
	 */
	public static EMBMENU[] ZbMenu = { new EMBMENU("ＭＡＣＤ趋向指标", 6046, 301),
			new EMBMENU("ＤＭＩ趋向指标", 6046, 302), new EMBMENU("ＤＭＡ趋向指标", 6046, 303),
			new EMBMENU("ＥＸＰＭＡ趋向指标", 6046, 304),
			new EMBMENU("ＴＲＩＸ趋向指标", 6046, 305), new EMBMENU("ＢＲＡＲ能量指标", 6046, 306),
			new EMBMENU("ＶＲ能量指标", 6046, 307), new EMBMENU("ＯＢＶ量价指标", 6046, 308),
			new EMBMENU("ＡＳＩ量价指标", 6046, 309), new EMBMENU("ＥＭＶ量价指标", 6046, 310),
			new EMBMENU("ＷＶＡＤ量价指标", 6046, 311), new EMBMENU("ＲＳＩ强弱指标", 6046, 312),
			new EMBMENU("Ｗ％Ｒ强弱指标", 6046, 313), new EMBMENU("ＳＡＲ停损指标", 6046, 314),
			new EMBMENU("ＫＤＪ超买超卖", 6046, 315), new EMBMENU("ＣＣＩ超买超卖", 6046, 316),
			new EMBMENU("ＲＯＣ超买超卖", 6046, 317), new EMBMENU("ＢＯＬＬ压力支撑", 6046, 318),
			new EMBMENU("ＰＳＹ心理线", 6046, 319),
			new EMBMENU("ＶＯＬ成交量", 6046, 320), };
	/**
	 * 6037 with IDs 400 and 401, one for the K-line MA parameters and one for indicator
	 * parameters.
	 */
	public static EMBMENU[] ParamMenu = { new EMBMENU("K线的MA参数", 6037, 400),
			new EMBMENU("指标参数", 6037, 401) };
	/**
	 * Index i is the short name of the ZbMenu entry with ID 301+i. For example, index 0 is ＭＡＣＤ
	 * (301) and index 19 is ＶＯＬ (320).
	 */
	public static String ZbJc[] = { "ＭＡＣＤ", "ＤＭＩ", "ＤＭＡ", "ＥＸＰＭＡ", "ＴＲＩＸ",
			"ＢＲＡＲ", "ＶＲ", "ＯＢＶ", "ＡＳＩ", "ＥＭＶ", "ＷＶＡＤ", "ＲＳＩ", "Ｗ％Ｒ",
			"ＳＡＲ", "ＫＤＪ", "ＣＣＩ", "ＲＯＣ", "ＢＯＬＬ", "ＰＳＹ", "ＶＯＬ" };
	/**
	 * Like the other counts, this relies on ZbMenu and ParamMenu being declared above it.
	 */
	public static int ZbMenuNum = ZbMenu.length;
	public static int ParamNum = ParamMenu.length;
	/**
	 * The indicator menu box is wider than the others because its labels are longer full-width
	 * strings.
	 */
	public static int ZbMenuWidth = 112; /* 规定菜单项目框的长度 */
	public static int ParamMenuWidth = 75; /* 规定菜单项目框的长度 */

	/**
	 * Starts as an empty, non-null string paired with g_nTmpSetCode.
	 */
	public static String g_strTmpCode = new String();
	public static short g_nTmpSetCode = 0;

	/**
	 * Five fixed pad labels; g_nNowPad and g_nLastPad default to 3.
	 */
	public static String[] PadStr = new String[] { "分笔", "走势", "分析", "行情", "多股" };
	/**
	 * Follows PadStr length, so adding a pad label raises the fixed button count.
	 */
	public static int g_FixedBtnNum = PadStr.length;
	public static int[] DynaButtonPosNum = new int[] { 0, 0, 0, 3, 3, 6, 9, 2,
			11, 0 };

	/**
	 * 动态按钮
	 */
	public static DYNABUTTON[] DynaButton = new DYNABUTTON[] {
			new DYNABUTTON("沪指", 0, 6042, 102, 0),
			new DYNABUTTON("深指", 0, 6042, 105, 0),
			new DYNABUTTON("创指", 0, 6042, 109, 0),
			new DYNABUTTON("周期", 1, 2, 0, 0),
			new DYNABUTTON("指标", 1, 3, 0, 0),
			new DYNABUTTON("左移", 0, 0X100, 37, 0),
			new DYNABUTTON("右移", 0, 0X100, 39, 0),
			new DYNABUTTON("放大", 0, 0X100, 1, 0),
			new DYNABUTTON("缩小", 0, 0X100, 40, 0),
			new DYNABUTTON("集合", 1, 0, 0, 0),
			new DYNABUTTON("排行", 1, 1, 0, 0),

			new DYNABUTTON("左移", 0, 0X100, 37, 0),
			new DYNABUTTON("右移", 0, 0X100, 39, 0),

	};
}
