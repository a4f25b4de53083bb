/*
 * Holds the trading module's state in one lazily created instance whose public fields the screens
 * read and write directly, with no locking beyond getInstance. AccountStore and PrefStore read and
 * set the broker and account fields. The broker login fills accountList, marketCodes and the money
 * account, and prepareCmd and fillAccountInfo copy those into an ExchCmd; the many other fillers
 * only call these two. init drops the broker login but keeps the chosen broker and the screen
 * settings. The broker list is cached as text in the "xct_traders" preferences.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norvevia.ExchCmd;

/**
 * The trading module's session: the broker and account chosen, what the broker login returned, the settings
 * of the screens, and the fillers that put the logged-in account into a command before it is sent.
 */
public class TradeSession {

	private static final String TRADERS = "xct_traders";

	private static TradeSession instance;

	/**
	 * Synchronized so that two threads cannot each create an instance; getSession and session
	 * return this same object.
	 */
	public static synchronized TradeSession getInstance() {
		if (instance == null)
			instance = new TradeSession();
		return instance;
	}

	public static TradeSession getSession() {
		return getInstance();
	}

	public static TradeSession session() {
		return getInstance();
	}

	/** the XCT account's phone, as typed on the account login */
	public static String accountName;

	// start and device
	public boolean firstLaunch = true;
	public boolean tradeRunning;
	public boolean hasStockParam;
	public String launchAction;
	public String appVersion;
	public String subscriberId;
	public String deviceId;
	public int screenWidth;
	public int screenHeight;
	public String stockCode;
	public int tradeDirection = -1;
	public boolean withOrderInfo;
	public boolean pendingIntent;
	public boolean pendingTrade;
	public boolean isTradeJumpPending;
	public boolean needSelectTrader;
	public int jumpState;
	public String errorMessage;
	public Activity currentActivity;
	public UiObserver currentUi;

	// XCT account
	public boolean isXctLoggedIn;
	public boolean loginSuccess;
	public boolean firstLogin;
	public int retryCount;
	public String tradeLoginType;
	public String abnormalBrokerUrl;
	public String brokerListVersion;
	public String stockAssociationVersion;
	public Vector announcementList;
	public Vector priceSwitchList;
	public Vector brokerageRules;

	// broker, branch, account type, auth way
	public String brokerId;
	/**
	 * Copied into each saved account by AccountStore.saveAccount, along with departName, loginType
	 * and authType.
	 */
	public String traderName;
	public String brokerImage = "";
	public String brokerVersion;
	public String merInfoVersion;
	public String departId;
	public String departName;
	public int departMode;
	public int departGroupMode;
	/**
	 * The key in the "xct_traders" preferences under which loadTraderInfos reads and
	 * saveBrokerList writes the broker list; changing it switches which cached list is used.
	 */
	public String cacheKey = "traders";
	public String routeFlagA;
	public String routeFlagB;
	public boolean agreeLocation;
	public boolean agreeExceptions;
	public boolean locationEnabled;
	public boolean locationReady;
	public String accType;
	public Vector<String> accTypeList;
	public String accTypeListStr;
	public Vector accTypeEntries;
	public String selectedAccType;
	/**
	 * resetMarginParams clears it, together with accType and accTypeList.
	 */
	public String authType;
	public String selectedAuthType;
	public String ipInfos;
	public Vector notices;
	public Vector yybList;
	public Vector<String> traderYybList;
	public boolean guideEnabled;
	public boolean guideFirstShow = true;
	public String marketCodeVersion;
	public String marketCodeErrorVersion = "0";
	public String requestedMarketCodeVersion;
	/**
	 * Maps holding a "Prefix" key; getMarketInfo searches them.
	 */
	public List marketCodes;

	// broker login
	public int loginMode;
	public String loginType = "0";
	public int buySellLoginType;
	/**
	 * Set by AccountStore.setCurrentAccount, together with brokerId.
	 */
	public String loginAccount;
	/**
	 * loginTradePwd, moneyBillNo and marketCode are what prepareCmd copies into every command.
	 */
	public String loginTradePwd;
	public String moneyBillNo;
	public String marketCode;
	public String mktType;
	public String deptNo;
	public short accountNum;
	/**
	 * Maps holding "StkAcnt" and "AcntType"; fillAccountInfo picks one by index, and init sets the
	 * list back to null.
	 */
	public Vector accountList;
	public List bankInfos;
	public String userName;
	public String seatNo;
	public Object extra = "";
	public boolean needElectronicSign;
	public String electronicSignMsg;
	public String electronicTreaty;
	/**
	 * isLogin reports this flag, and init clears it.
	 */
	public boolean loggedIn;
	public boolean sessionValid;
	public boolean sessionActive;
	public boolean tradeActive;
	public boolean online;
	public int loginState;
	public int sessionState;
	public boolean bootPending;
	public String accountToken;
	public String accountKey;
	public String accountId;
	public String currentTradeId;
	public String accountType = "0";
	public String publicKey;
	public int imsgFlag;

	// screens: orders, assets, queries
	public int currentAccountIndex;
	public int currentShopIndex;
	public String currentStockCode;
	public String stockAccount;
	public String refreshInfo;
	public Vector queryQuotList = new Vector();
	public Object delistedWarnInfo;
	public String drawCap;
	public String avaliableCap;
	public String fundsBalance;
	public List moneyType;
	public List moneyTypeList;
	public Map savedPasswords = new java.util.HashMap();
	public int bankTransferMode;
	public boolean clearOnError;
	public boolean clearRevokeOnError;
	public boolean queryFlag;
	public String queryDate;
	public String selectedDate;
	public String currentPage = "0";
	public List numberList;
	public List luckyNumberList;
	public List fUnderlSecList;
	public List sUnderlSecList;
	public Vector accountKeys;
	public String currentAccountKey;
	public String loginNumber;
	public String password;
	public String creditLoginNumber;
	public String loginMarketCode;
	public String seatName;
	public String transferAmount;
	public String exchangeKeyText = "";
	public List recentStocks;
	public List sessionList;
	public Object sessionObject;
	public int pendingCount;
	public List tradeMenus;
	public int tradeMenuIndex;
	public List queryMenus;
	public Object currentQueryMenu;
	public boolean loaded;

	// idle funds and products
	public List productList;
	public String[] productKeys;
	public int selectedIndex;
	public List fundInfoList;
	public String[] fundInfoKeys;
	public List fundList;
	public List idleProductList;
	public String[] idleProductKeys;
	public List linkedStocks;
	public List stateList = new ArrayList();
	public String stateText;
	public int idleTreasureFlag;
	/**
	 * isIncomeEnabled is true only for 1.
	 */
	public int incomeFlag;
	public boolean loanSupported;

	// settings
	public String refreshRate = "不刷新";
	public String homeStyle;
	public String skinMode = "1";
	public String skinEnabled;

	// messages and feedback
	public String feedbackContent = "";
	public String feedbackContact = "";

	/** A new start of the module: forgets the broker login. */
	public void init() {
		// Only the login flags, accountList, bankInfos and extra are reset; brokerId, the account
		// fields and all settings stay.
		loggedIn = false;
		sessionValid = false;
		accountList = null;
		bankInfos = null;
		extra = "";
	}

	public void clear() {
		init();
	}

	public void clearSession() {
		init();
	}

	public void reset() {
		init();
	}

	public void resetMarginParams() {
		accTypeList = null;
		accType = null;
		authType = null;
	}

	public boolean isLogin() {
		return loggedIn;
	}

	public boolean isIncomeEnabled() {
		return incomeFlag == 1;
	}

	/** Puts the logged-in account's money account, trade password and market into cmd. */
	public void prepareCmd(ExchCmd cmd) {
		// Copies the fields as they stand, so a money account or password that was never set
		// reaches the command as null.
		cmd.strStockMoneyBillno = moneyBillNo;
		cmd.strStockTradePwd = loginTradePwd;
		cmd.bMarketCode = marketCode;
	}

	/** prepareCmd, and the shareholder account at index of accountList. */
	public void fillAccountInfo(ExchCmd cmd, int index) {
		prepareCmd(cmd);
		// With an index outside accountList, or no list at all, the prepareCmd fields are still
		// set but no shareholder account is.
		if (accountList == null || index < 0 || index >= accountList.size())
			return;
		Map account = (Map) accountList.get(index);
		cmd.m_strEntAccnt = (String) account.get("StkAcnt");
		cmd.m_bEntAcntType = (String) account.get("AcntType");
		stockAccount = cmd.m_strEntAccnt;
	}

	/** The index in accounts of the first account of the market numbered marketNum, or -1. */
	public int findAccountIndex(List accounts, byte marketNum) {
		if (accounts == null)
			return -1;
		for (int i = 0; i < accounts.size(); i++) {
			String type = (String) ((Map) accounts.get(i)).get("AcntType");
			// Compares the first byte of AcntType in the platform charset, so marketNum is a
			// character code: AcntType "1..." matches only (byte) '1', which is 49, not 1.
			if (type != null && type.length() > 0 && type.getBytes()[0] == marketNum)
				return i;
		}
		return -1;
	}

	/** The market-code entry (MarketDb) whose prefix starts code, the longest one, or null. */
	public Map getMarketInfo(String code) {
		if (code == null || marketCodes == null)
			return null;
		Map found = null;
		int length = -1;
		for (Object item : marketCodes) {
			Map map = (Map) item;
			String prefix = (String) map.get("Prefix");
			// The longest prefix wins: with the prefixes "6" and "60", "600000" gets the "60"
			// entry. An empty prefix matches every code and is chosen only when nothing longer
			// does.
			if (prefix != null && code.startsWith(prefix) && prefix.length() > length) {
				found = map;
				length = prefix.length();
			}
		}
		return found;
	}

	/** The broker list kept from the last download (the "value" of each row), or an empty array. */
	public String[] loadTraderInfos(Context context) {
		// Reads under cacheKey, so rows that saveTraders stored under another key are read only
		// while cacheKey names that key.
		String saved = context.getSharedPreferences(TRADERS, Context.MODE_PRIVATE).getString(cacheKey, "");
		return saved.length() == 0 ? new String[0] : saved.split("\n");
	}

	public void saveTraders(Context context, List rows, String key) {
		StringBuilder text = new StringBuilder();
		for (Object row : rows) {
			if (text.length() > 0)
				text.append('\n');
			// Only each row's "value" is kept, one per line, which loadTraderInfos splits back
			// apart; StringBuilder writes a null value as "null".
			text.append(((Map) row).get("value"));
		}
		context.getSharedPreferences(TRADERS, Context.MODE_PRIVATE).edit().putString(key, text.toString()).commit();
	}

	public void saveBrokerList(Context context, List rows, String version) {
		saveTraders(context, rows, cacheKey);
		// A second, separate commit, so the rows are already stored by the time the version is
		// written.
		context.getSharedPreferences(TRADERS, Context.MODE_PRIVATE).edit().putString("version", version).commit();
	}

	// other names callers use for the fillers above

	public void setCurrentCmd(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void prepare(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void fillRequest(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void initCmd(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void setRequestInfo(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void prepareQuery(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void fillCmdHeader(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void setQueryCmd(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void setChangePassCmd(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void setIdlePositionQuery(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void fillLuckyNumberQuery(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void fillNumberQuery(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void sendCmd(ExchCmd cmd) {
		prepareCmd(cmd);
	}

	public void fillRequest(ExchCmd cmd, int index) {
		fillAccountInfo(cmd, index);
	}

	public void prepareWithAccount(ExchCmd cmd, int index) {
		fillAccountInfo(cmd, index);
	}

	public void setAccountInfo(ExchCmd cmd, int index) {
		fillAccountInfo(cmd, index);
	}

	public void fillAccount(ExchCmd cmd, int index) {
		fillAccountInfo(cmd, index);
	}

	public void request(ExchCmd cmd, int index) {
		fillAccountInfo(cmd, index);
	}

	public void fillEntrust(ExchCmd cmd, int index) {
		fillAccountInfo(cmd, index);
	}

	public void sendCmd(ExchCmd cmd, int index) {
		fillAccountInfo(cmd, index);
	}

	/**
	 * The same first-match search as findAccountIndex, giving -1 when nothing matches.
	 */
	public int findShopIndex(List accounts, byte marketNum) {
		return findAccountIndex(accounts, marketNum);
	}

	/**
	 * Returns the same market-code entry as getMarketInfo.
	 */
	public Map findAccount(String code) {
		return getMarketInfo(code);
	}

	public Map getStockInfo(String code) {
		return getMarketInfo(code);
	}

	public Map getAccountByCode(String code) {
		return getMarketInfo(code);
	}
}
