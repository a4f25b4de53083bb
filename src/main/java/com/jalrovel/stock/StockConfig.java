/*
 * Holds the program's shared settings and lookup tables as mutable public static fields on a final
 * class. Callers read and write one copy directly, with no locking. Parallel arrays define menus,
 * shortcut codes, toolbar buttons and column widths. Several counts are taken from array lengths
 * during class initialization. The only method, nextRequestId, advances a wrapping request
 * counter, and implementing CONST lets that interface's constants be used here unqualified.
 */
package com.jalrovel.stock;

import com.jalrovel.stock.bean.DYNABUTTON;
import com.jalrovel.stock.bean.EMBMENU;
import com.jalrovel.stock.bean.NAnsHead;
import com.jalrovel.stock.bean.hostmore_ans;
import com.jalrovel.stock.bean.sim_hqinfo;

public final class StockConfig implements CONST {
    public static hostmore_ans hostMoreAns = new hostmore_ans();

    public static boolean busy = false;
    public static short tabIndex = 0;
    /**
     * Last value handed out by nextRequestId. It starts at 0, so the first id returned is 1.
     */
    public static short requestSeq = 0;
    public static short pageIndex = 0;
    public static short defaultPeriod = 1;
    public static int refreshTimes = 1;
    /**
     * Starts as null, so readers must test it before dereferencing.
     */
    public static NAnsHead headerAns = null;
    public static short screenWidth = 800;
    public static short screenHeight = 600;
    public static boolean autoRefresh = false;
    public static boolean debugMode = false;
    public static int refreshInterval = 30;
    public static int columnCount = 4;
    public static short selectedRow = 0;
    public static short selectedTab = 1;
    public static short[] periodMinutes = {5, 15, 30, 60, 1, 1, 1, 1, 10, 10};
    public static short[] sessionTimes = {570, 690, 780, 900, 900, 900, 900, 900};
    /**
     * A separate array holding the same values as sessionTimes, so writing an element of one
     * leaves the other unchanged.
     */
    public static short[] sessionTimesAlt = {570, 690, 780, 900, 900, 900, 900, 900};
    public static String caption = "金策略就是趋势";
    public static short marketCount = 6;
    public static short defaultMenuId = 201;
    public static short lastMenuId = 0;
    public static short lastPeriod = 0;
    public static short lastMarket = 0;
    public static String[] indexCodes = {"999999", "399001", "399006"};
    /**
     * menuTypes and menuFlags each have 13 entries, the same count as toolbarButtons.
     */
    public static int[] menuTypes = {1, 1, 0, 0, 1, 0, 3, 3, 3, 3, 3, 3, 0};
    public static short[] menuFlags = {5, 2, 5, 2, 120, 120, 5, 2, 120, 4, 0, 153, 128};
    public static String[] marketLabels = {"上Ａ", "上Ｂ", "深Ａ", "深Ｂ", "上债", "深债", "Ａ股", "Ｂ股", "债券", "基金", "所有", "指数", "创业", "自选"};
    public static float[] columnWidths = {6.0f, 8.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 5.0f, 6.0f, 8.0f, 9.0f, 6.0f, 7.0f, 7.0f, 7.0f, 6.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 7.0f, 6.0f, 10.0f, 9.0f, 9.0f, 9.0f, 9.0f, 8.0f, 7.0f, 7.0f, 9.0f};
    /**
     * Its 38 entries are distinct values from 0 to 43, skipping 35 to 39 and 41. That matches the
     * index range of columnWidths' 44 entries, and menuIdMap is sized to the same 38.
     */
    public static int[] menuIndexMap = {0, 1, 6, 7, 8, 12, 14, 9, 4, 5, 11, 3, 10, 2, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 28, 29, 26, 27, 30, 31, 32, 33, 34, 40, 42, 43};
    /**
     * Several shortcuts share one final number (".5", ".501", "FST" and "ZST" all give 501), so a
     * lookup by that number is not unique. From the VR entries on, the shortcut digits are one
     * above the final number (".308" gives 307), and the final number is the one that equals the
     * ids in indicatorMenu. The last entry holds empty strings and zeros, unlike every other
     * entry.
     */
    public static CodeEntry[] menuItems = {new CodeEntry("05   类型切换", "05", 0, 5), new CodeEntry(".5   个股分时走势", ".5", 0, 501), new CodeEntry(".501 个股分时走势", ".501", 0, 501), new CodeEntry("FST  个股分时走势", "FST", 0, 501), new CodeEntry("ZST  个股分时走势", "ZST", 0, 501), new CodeEntry(".300 技术分析", ".300", 0, 300), new CodeEntry("FXT  技术分析", "FXT", 0, 300), new CodeEntry(".101 上证180走势   ", ".101", 2, 101), new CodeEntry(".102 上证综指走势 ", ".102", 2, 102), new CodeEntry("03   上证领先指标 ", "03", 2, 102), new CodeEntry(".103 上证A股走势  ", ".103", 2, 103), new CodeEntry(".104 上证B股走势  ", ".104", 2, 104), new CodeEntry(".105 深证成份走势 ", ".105", 2, 105), new CodeEntry("04   深证领先指标 ", "04", 2, 105), new CodeEntry(".106 深证综指走势 ", ".106", 2, 106), new CodeEntry(".107 深证A股走势  ", ".107", 2, 107), new CodeEntry(".108 深证B股走势  ", ".108", 2, 108), new CodeEntry(".109 创业指数走势  ", ".109", 2, 109), new CodeEntry(".201 分类行情显示 ", ".201", 1, 201), new CodeEntry("HQT   分类行情显示 ", "HQT", 1, 201), new CodeEntry(".202 最大振幅", ".202", 1, 202), new CodeEntry(".203 今日强势股", ".203", 1, 203), new CodeEntry(".204 今日弱势股", ".204", 1, 204), new CodeEntry(".205 最大成交量", ".205", 1, 205), new CodeEntry(".206 最大成交金额", ".206", 1, 206), new CodeEntry(".207 量比排名", ".207", 1, 207), new CodeEntry(".208 委比排名", ".208", 1, 208), new CodeEntry(".209 现价排名", ".209", 1, 209), new CodeEntry(".210 涨速排名", ".210", 1, 210), new CodeEntry(".211 最新大笔排名", ".211", 1, 211), new CodeEntry(".212 活跃度排名", ".212", 1, 212), new CodeEntry(".213 强弱度排名", ".213", 1, 213), new CodeEntry(".214 每笔均量排名", ".214", 1, 214), new CodeEntry("08    切换周期", "08", 3, 8), new CodeEntry("ＭＡＣＤ趋向指标", ".301", 3, 301), new CodeEntry("ＭＡＣＤ趋向指标", "MACD", 3, 301), new CodeEntry("ＤＭＩ趋向指标", ".302", 3, 302), new CodeEntry("ＤＭＩ趋向指标", "DMI", 3, 302), new CodeEntry("ＤＭＡ趋向指标", ".303", 3, 303), new CodeEntry("ＤＭＡ趋向指标", "DMA", 3, 303), new CodeEntry("ＥＸＰＭＡ趋向指标", ".304", 3, 304), new CodeEntry("ＥＸＰＭＡ趋向指标", "EXPMA", 3, 304), new CodeEntry("ＴＲＩＸ趋向指标", ".305", 3, 305), new CodeEntry("ＴＲＩＸ趋向指标", "TRIX", 3, 305), new CodeEntry("ＢＲＡＲ能量指标", ".306", 3, 306), new CodeEntry("ＢＲＡＲ能量指标", "BRAR", 3, 306), new CodeEntry("ＶＲ能量指标", ".308", 3, 307), new CodeEntry("ＶＲ能量指标", "VR", 3, 307), new CodeEntry("ＯＢＶ量价指标", ".309", 3, 308), new CodeEntry("ＯＢＶ量价指标", "OBV", 3, 308), new CodeEntry("ＡＳＩ量价指标", ".310", 3, 309), new CodeEntry("ＡＳＩ量价指标", "ASI", 3, 309), new CodeEntry("ＥＭＶ量价指标", ".311", 3, 310), new CodeEntry("ＥＭＶ量价指标", "EMV", 3, 310), new CodeEntry("ＷＶＡＤ量价指标", ".312", 3, 311), new CodeEntry("ＷＶＡＤ量价指标", "WVAD", 3, 311), new CodeEntry("ＲＳＩ强弱指标", ".313", 3, 312), new CodeEntry("ＲＳＩ强弱指标", "RSI", 3, 312), new CodeEntry("Ｗ％Ｒ强弱指标", ".314", 3, 313), new CodeEntry("Ｗ％Ｒ强弱指标", "WR", 3, 313), new CodeEntry("ＳＡＲ停损指标", ".315", 3, 314), new CodeEntry("ＳＡＲ停损指标", "SAR", 3, 314), new CodeEntry("ＫＤＪ超买超卖", ".316", 3, 315), new CodeEntry("ＫＤＪ超买超卖", "KDJ", 3, 315), new CodeEntry("ＣＣＩ超买超卖", ".317", 3, 316), new CodeEntry("ＣＣＩ超买超卖", "CCI", 3, 316), new CodeEntry("ＲＯＣ超买超卖", ".318", 3, 317), new CodeEntry("ＲＯＣ超买超卖", "ROC", 3, 317), new CodeEntry("ＢＯＬＬ压力支撑", ".319", 3, 318), new CodeEntry("ＢＯＬＬ压力支撑", "BOLL", 3, 318), new CodeEntry("ＰＳＹ心理线", ".320", 3, 319), new CodeEntry("ＰＳＹ心理线", "PSY", 3, 319), new CodeEntry("ＶＯＬ成交量", ".321", 3, 320), new CodeEntry("ＶＯＬ成交量", "VOL", 3, 320), new CodeEntry("1    上证Ａ股", "1", 1, 1), new CodeEntry("2    上证Ｂ股", "2", 1, 2), new CodeEntry("3    深证Ａ股", "3", 1, 3), new CodeEntry("4    深证Ｂ股", "4", 1, 4), new CodeEntry("5    上证债券", "5", 1, 5), new CodeEntry("6    深证债券", "6", 1, 6), new CodeEntry("7    深沪Ａ股", "7", 1, 7), new CodeEntry("8    深沪Ｂ股", "8", 1, 8), new CodeEntry("9    创业证券", "9", 1, 13), new CodeEntry("18   创业证券", "18", 1, 13), new CodeEntry("CYZQ   创业证券", "CYZQ", 1, 13), new CodeEntry("06   自选股", "06", 1, 14), new CodeEntry("61   沪Ａ涨幅排名", "61", 1, 61), new CodeEntry("62   沪Ｂ涨幅排名", "62", 1, 62), new CodeEntry("63   深Ａ涨幅排名", "63", 1, 63), new CodeEntry("64   深Ｂ涨幅排名", "64", 1, 64), new CodeEntry("65   沪债涨幅排名", "65", 1, 65), new CodeEntry("66   深债涨幅排名", "66", 1, 66), new CodeEntry("67   深沪Ａ涨幅排名", "67", 1, 67), new CodeEntry("68   深沪Ｂ涨幅排名", "68", 1, 68), new CodeEntry("69   创业板涨幅排名", "69", 1, 69), new CodeEntry("618  创业板涨幅排名", "618", 1, 69), new CodeEntry("", "", 0, 0)};
    public static EMBMENU[] marketMenu = {new EMBMENU("上证Ａ股", 6044, 0), new EMBMENU("上证Ｂ股", 6044, 1), new EMBMENU("深证Ａ股", 6044, 2), new EMBMENU("深证Ｂ股", 6044, 3), new EMBMENU("上证债券", 6044, 4), new EMBMENU("深证债券", 6044, 5), new EMBMENU("深沪Ａ股", 6044, 6), new EMBMENU("深沪Ｂ股", 6044, 7), new EMBMENU("深沪债券", 6044, 8), new EMBMENU("深沪基金", 6044, 9), new EMBMENU("所有商品", 6044, 10), new EMBMENU("所有指数", 6044, 11), new EMBMENU("创业证券", 6044, 12), new EMBMENU("自选股", 6044, 13)};
    /**
     * This count reads marketMenu.length (14) during static initialization, which runs in
     * declaration order. It must stay below the array, or marketMenu would still be null here and
     * class loading would fail; the other count fields follow the same rule.
     */
    public static int marketMenuCount = marketMenu.length;
    public static int marketMenuHeight = 60;
    /**
     * The ids 201 to 214 equal the final numbers of the ".201" to ".214" shortcuts in menuItems,
     * and defaultMenuId's 201 is the first of them.
     */
    public static EMBMENU[] periodMenu = {new EMBMENU("分类行情显示 ", 6045, 201), new EMBMENU("最大振幅", 6045, 202), new EMBMENU("今日强势股", 6045, 203), new EMBMENU("今日弱势股", 6045, 204), new EMBMENU("最大成交量", 6045, 205), new EMBMENU("最大成交金额", 6045, 206), new EMBMENU("量比排名", 6045, 207), new EMBMENU("委比排名", 6045, 208), new EMBMENU("现价排名", 6045, 209), new EMBMENU("涨速排名", 6045, 210), new EMBMENU("最新大笔排名", 6045, 211), new EMBMENU("活跃度排名", 6045, 212), new EMBMENU("强弱度排名", 6045, 213), new EMBMENU("每笔均量排名", 6045, 214)};
    public static int periodMenuCount = periodMenu.length;
    public static int periodMenuHeight = 90;
    /**
     * The third arguments run 0 to 6, one per entry, in the same order as the labels.
     */
    public static EMBMENU[] klinePeriodMenu = {new EMBMENU("5分钟", 6025, 0), new EMBMENU("15分钟", 6025, 1), new EMBMENU("30分钟", 6025, 2), new EMBMENU("60分钟", 6025, 3), new EMBMENU("日线", 6025, 4), new EMBMENU("周线", 6025, 5), new EMBMENU("月线", 6025, 6)};
    public static int klinePeriodMenuCount = klinePeriodMenu.length;
    public static int klinePeriodMenuHeight = 60;
    public static EMBMENU[] indicatorMenu = new EMBMENU[]{new EMBMENU("ＭＡＣＤ趋向指标", 6046, 301), new EMBMENU("ＤＭＩ趋向指标", 6046, 302), new EMBMENU("ＤＭＡ趋向指标", 6046, 303), new EMBMENU("ＥＸＰＭＡ趋向指标", 6046, 304), new EMBMENU("ＴＲＩＸ趋向指标", 6046, 305), new EMBMENU("ＢＲＡＲ能量指标", 6046, 306), new EMBMENU("ＶＲ能量指标", 6046, 307), new EMBMENU("ＯＢＶ量价指标", 6046, 308), new EMBMENU("ＡＳＩ量价指标", 6046, 309), new EMBMENU("ＥＭＶ量价指标", 6046, 310), new EMBMENU("ＷＶＡＤ量价指标", 6046, 311), new EMBMENU("ＲＳＩ强弱指标", 6046, 312), new EMBMENU("Ｗ％Ｒ强弱指标", 6046, 313), new EMBMENU("ＳＡＲ停损指标", 6046, 314), new EMBMENU("ＫＤＪ超买超卖", 6046, 315), new EMBMENU("ＣＣＩ超买超卖", 6046, 316), new EMBMENU("ＲＯＣ超买超卖", 6046, 317), new EMBMENU("ＢＯＬＬ压力支撑", 6046, 318), new EMBMENU("ＰＳＹ心理线", 6046, 319), new EMBMENU("ＶＯＬ成交量", 6046, 320)};
    public static EMBMENU[] parameterMenu = {new EMBMENU("K线的MA参数", 6037, 400), new EMBMENU("指标参数", 6037, 401)};
    /**
     * This array lines up position by position with indicatorMenu, 20 entries each. For example,
     * index 0 holds the MACD name and pairs with id 301, and index 19 pairs with 320.
     */
    public static String[] indicatorNames = {"ＭＡＣＤ", "ＤＭＩ", "ＤＭＡ", "ＥＸＰＭＡ", "ＴＲＩＸ", "ＢＲＡＲ", "ＶＲ", "ＯＢＶ", "ＡＳＩ", "ＥＭＶ", "ＷＶＡＤ", "ＲＳＩ", "Ｗ％Ｒ", "ＳＡＲ", "ＫＤＪ", "ＣＣＩ", "ＲＯＣ", "ＢＯＬＬ", "ＰＳＹ", "ＶＯＬ"};
    public static int indicatorMenuCount = indicatorMenu.length;
    public static int parameterMenuCount = parameterMenu.length;
    public static int buttonWidth = 112;
    public static int buttonHeight = 75;
    /**
     * This is a distinct empty String object, not the interned literal, so comparing it to "" with
     * == gives false; use equals.
     */
    public static String emptyText = new String();
    public static short statusCode = 0;
    public static String[] tabLabels = new String[]{"分笔", "走势", "分析", "行情", "多股"};
    public static int tabLabelCount = tabLabels.length;
    public static int[] tabGroupIds = new int[]{0, 0, 0, 3, 3, 6, 9, 2, 11, 0};
    public static String serverHost = "192.168.0.188";
    public static int serverPort = 80;
    public static String userName = "";
    public static String accountId = "";
    /**
     * Three separate instances, the same count as indexCodes, so no two slots share state.
     */
    public static sim_hqinfo[] simEntries = new sim_hqinfo[]{new sim_hqinfo(), new sim_hqinfo(), new sim_hqinfo()};
    /**
     * Its length matches menuIndexMap's 38 entries, and every element is 0 until some code writes
     * it.
     */
    public static int[] menuIdMap = new int[38];
    /**
     * Where the second argument is 1, the third is a small value (2, 3, 0 or 1). Where it is 0,
     * the third is 6042 or 256. The fourth values of the three 6042 buttons, 102, 105 and 109,
     * match the ".102", ".105" and ".109" entries in menuItems. The two move buttons appear twice
     * with identical arguments, at positions 5 and 6 and again at 11 and 12.
     */
    public static DYNABUTTON[] toolbarButtons = new DYNABUTTON[]{new DYNABUTTON("沪指", 0, 6042, 102, 0), new DYNABUTTON("深指", 0, 6042, 105, 0), new DYNABUTTON("创指", 0, 6042, 109, 0), new DYNABUTTON("周期", 1, 2, 0, 0), new DYNABUTTON("指标", 1, 3, 0, 0), new DYNABUTTON("左移", 0, 256, 37, 0), new DYNABUTTON("右移", 0, 256, 39, 0), new DYNABUTTON("放大", 0, 256, 1, 0), new DYNABUTTON("缩小", 0, 256, 40, 0), new DYNABUTTON("集合", 1, 0, 0, 0), new DYNABUTTON("排行", 1, 1, 0, 0), new DYNABUTTON("左移", 0, 256, 37, 0), new DYNABUTTON("右移", 0, 256, 39, 0)};
    public static short[] dataBuffer = new short[3000];
    public static short dataCount = 0;
    public static short indicatorCount = 19;
    public static short currentPage = 1;
    public static boolean showGrid = true;
    public static int priceDecimals = 3;
    public static int volumeDecimals = 3;
    public static boolean tradingOpen = false;

    /**
     * Returns ids from 1 to 9999 and then 0, repeating. The shared field is updated before
     * returning, so any code reading requestSeq afterward sees the same id.
     */
    public static short nextRequestId() {
        // The pre-increment runs before the modulo. For example, 9999 becomes 10000, 10000 % 10000
        // is 0, and 0 is stored and returned. The result always fits in a short because it stays
        // below 10000.
        requestSeq = (short) (++requestSeq % 10000);
        return requestSeq;
    }
}
