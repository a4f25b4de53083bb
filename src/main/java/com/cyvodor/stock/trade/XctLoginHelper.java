/*
 * Keeps one trading account in the private preferences file "xct_user" and mirrors its login state
 * into TradeSession. login saves the phone and password as the account, then sets TradeSession's
 * static account name and the singleton's isXctLoggedIn flag; clear wipes the file and resets that
 * flag. read hands back the saved pair only after an account has been saved. saveLoginInfo and
 * saveSession both write "phone" and "userId", so the later call's values are the ones kept.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** The XCT account of this device (preferences "xct_user"): phone/account, password and what the login returned. */
public class XctLoginHelper {

	private final SharedPreferences prefs;

	public XctLoginHelper(Context context) {
		prefs = context.getSharedPreferences("xct_user", Context.MODE_PRIVATE);
	}

	public void saveAccount(String xctAcc, String xctPass) {
		// commit writes at once, so a read() right after this call sees both values.
		prefs.edit().putString("xctAcc", xctAcc).putString("xctPass", xctPass).commit();
	}

	/** The account logged in with phone and password. */
	public void login(String phone, String password) {
		saveAccount(phone, password);
		TradeSession.accountName = phone;
		TradeSession.getInstance().isXctLoggedIn = true;
	}

	public void saveLoginInfo(String userId, String userName, String phone, String userFlag, String loginType) {
		prefs.edit().putString("userId", userId).putString("userName", userName).putString("phone", phone)
				.putString("userFlag", userFlag).putString("loginType", loginType).commit();
	}

	public void saveSession(String brokerId, String clientPwd, String phone, String clientType, String userId) {
		prefs.edit().putString("brokerId", brokerId).putString("clientPwd", clientPwd).putString("phone", phone)
				.putString("clientType", clientType).putString("userId", userId).commit();
	}

	public void clear() {
		// Removes every key in the file, login info and session included, not just the account
		// pair.
		prefs.edit().clear().commit();
		TradeSession.getInstance().isXctLoggedIn = false;
	}

	/** xctAcc and xctPass, or null when no account is saved. */
	public Map<String, String> read() {
		// Only xctAcc is tested, so xctPass is read with a null default and may be null in the
		// map.
		if (!prefs.contains("xctAcc"))
			return null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("xctAcc", prefs.getString("xctAcc", null));
		map.put("xctPass", prefs.getString("xctPass", null));
		return map;
	}
}
