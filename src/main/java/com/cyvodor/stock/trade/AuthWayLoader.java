/*
 * Turns a broker's login checks into calls on an AuthCallback: parse handles the one way the user
 * picked, and loadAuthWays walks every way the broker lists in its "AuthWays" info.
 */
package com.cyvodor.stock.trade;

/**
 * The broker's login checks. Codes: 2 trade password only, 3 dynamic password, 4 SMS password, 5 communication
 * password, 6 picture code. The broker lists the codes it offers (BrokerInfo "AuthWays", e.g. "3,4"); the one
 * the user picked is TradeSession.authType as "code:name".
 */
public class AuthWayLoader {

	/**
	 * Starts at "2", and parse resets it on every call, so a way from an earlier parse never
	 * carries over.
	 */
	private String authWay = "2";

	/**
	 * Calls back for the trade password and the picked way (authType "code:name"); a callback answers true when
	 * its input is missing, and onFinish follows only when none did.
	 */
	public void parse(String authType, AuthCallback callback) {
		authWay = "2";
		// Only a ':' after at least one character counts: "4:x" gives "4", while null, "4" or ":x"
		// keep "2".
		if (authType != null && authType.indexOf(':') > 0)
			authWay = authType.substring(0, authType.indexOf(':'));
		// onExchPass runs first every time; && binds tighter than ||, so the picked way's callback
		// runs only when that answered false and the way is not "2". A true from either call skips
		// onFinish.
		if (callback.onExchPass() || !"2".equals(authWay) && call(authWay, callback))
			return;
		callback.onFinish();
	}

	/** Calls back once for each way the broker offers, then onFinish. */
	public void loadAuthWays(String brokerId, AuthCallback callback) {
		// Return values are ignored here, so onFinish always follows.
		for (String code : ways(brokerId))
			call(code, callback);
		callback.onFinish();
	}

	public int countAuthWays(String brokerId) {
		return ways(brokerId).length;
	}

	/** The code parse found last. */
	public String getAuthWay() {
		return authWay;
	}

	private static String[] ways(String brokerId) {
		String ways = StockMerInfoLoader.info(brokerId, "AuthWays");
		return ways == null || ways.length() == 0 ? new String[0] : ways.split(",");
	}

	private static boolean call(String code, AuthCallback callback) {
		if ("3".equals(code))
			return callback.onDynamicPass();
		if ("4".equals(code))
			return callback.onSmsPass();
		if ("5".equals(code))
			return callback.onCommPass();
		if ("6".equals(code))
			return callback.onAuthCode();
		// Any code other than 3 to 6 falls back to the trade password callback.
		return callback.onExchPass();
	}
}
