/*
 * Keeps the list of broker accounts logged in on this device as one JSON array string under the
 * key "accounts", and reads the device's XCT account through XctLoginHelper. saveAccount writes a
 * row built from the caller's map plus the broker, branch, login type and auth type that
 * TradeSession holds at that moment, so the session must already hold the chosen broker when it is
 * called. getAccounts turns the stored rows into display maps, which findAccount and
 * setCurrentAccount search. setCurrentAccount then writes the match back into TradeSession.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The broker accounts logged in on this device (preferences "xct_accounts"), newest first, one per broker and
 * account number; and the XCT account of the device (XctLoginHelper).
 */
public class AccountStore {

	private static final String PREFS = "xct_accounts";

	private final SharedPreferences prefs;
	private final Context context;

	public AccountStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key gives "[]", and text that does not parse also gives an empty array, so the
	 * next saveAccount overwrites it with only the new row.
	 */
	private JSONArray saved() {
		try {
			return new JSONArray(prefs.getString("accounts", "[]"));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/** Saves (traderId, traderAccount, commPwd) as the newest account, with the session's broker, branch and login way. */
	public void saveAccount(Map<String, String> account) {
		try {
			JSONArray old = saved();
			JSONArray accounts = new JSONArray();
			JSONObject row = new JSONObject(account);
			row.put("traderName", TradeSession.getInstance().traderName);
			row.put("departName", TradeSession.getInstance().departName);
			row.put("loginType", TradeSession.getInstance().loginType);
			row.put("authType", TradeSession.getInstance().authType);
			// The new row goes first and the old rows follow in their order, which keeps the list
			// newest first.
			accounts.put(row);
			// Drops any older row with the same traderId and traderAccount, so saving an account
			// again moves it to the front: saved [(b1,100),(b2,200)] plus (b2,200) gives
			// [(b2,200),(b1,100)].
			for (int i = 0; i < old.length(); i++) {
				JSONObject o = old.getJSONObject(i);
				if (!(o.optString("traderId").equals(account.get("traderId"))
						&& o.optString("traderAccount").equals(account.get("traderAccount"))))
					accounts.put(o);
			}
			// Written only after the whole array is built, so an exception before this leaves the
			// stored list as it was and is only logged.
			prefs.edit().putString("accounts", accounts.toString()).commit();
		} catch (Exception e) {
			TradeLog.log("saveAccount " + e);
		}
	}

	/** Rows for the account lists: accText "broker:account", traderName, departName, tradeId, qsspash, loginType, authType, commPwd. */
	public List<Map<String, String>> getAccounts() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONArray accounts = saved();
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject o = accounts.optJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			// accText joins broker name and account number with ':', and findAccount and
			// setCurrentAccount match it by suffix; the broker id goes out under "tradeId", not
			// "traderId".
			row.put("accText", o.optString("traderName") + ":" + o.optString("traderAccount"));
			row.put("traderName", o.optString("traderName"));
			row.put("departName", o.optString("departName"));
			row.put("tradeId", o.optString("traderId"));
			row.put("qsspash", "");
			row.put("loginType", o.optString("loginType"));
			row.put("authType", o.optString("authType"));
			row.put("commPwd", o.optString("commPwd"));
			list.add(row);
		}
		return list;
	}

	/** The saved row of this broker's account, or null. */
	public Map<String, String> findAccount(String traderId, String traderAccount) {
		// Goes through getAccounts, so each call re-reads and re-parses the preferences.
		for (Map<String, String> row : getAccounts())
			if (row.get("tradeId").equals(traderId) && row.get("accText").endsWith(":" + traderAccount))
				return row;
		return null;
	}

	/** Makes the newest saved account of number accountNumber the session's account (and its broker). */
	public void setCurrentAccount(String accountNumber) {
		// The first match in the newest-first list wins and the broker is not compared; with no
		// match the session is left unchanged.
		for (Map<String, String> row : getAccounts())
			if (row.get("accText").endsWith(":" + accountNumber)) {
				TradeSession.getInstance().loginAccount = accountNumber;
				TradeSession.getInstance().brokerId = row.get("tradeId");
				return;
			}
	}

	/** The XCT account of the device: xctAcc, xctPass. */
	public Map<String, String> readAccountMap() {
		return new XctLoginHelper(context).read();
	}

	public Map<String, String> loadAccount() {
		return readAccountMap();
	}

	public Map<String, String> load() {
		return readAccountMap();
	}
}
