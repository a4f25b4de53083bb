package com.cyvodor.stock.trade;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A broker's details (the 672 reply, ResponseParser): in use at once, and kept per broker in the preferences "xct_brokers" and put
 * into the session when that broker is used: trade-server list (also AppConfig's servers), branch mode, account types,
 * login checks.
 */
public class StockMerInfoLoader {

	static final String PREFS = "xct_brokers";

	/** The details of the broker in use, as the reply gave them. */
	static JSONObject current;

	private final Context context;

	public StockMerInfoLoader(Context context) {
		this.context = context;
		// Making a loader stores the broker in use under its QsID, so its details can be loaded
		// later.
		if (current != null)
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putString(current.optString("QsID"), current.toString()).commit();
	}

	static String info(String brokerId, String key) {
		// Returns null for any broker but the one in use, and for a key that broker's details
		// lack.
		if (current == null || brokerId == null || !brokerId.equals(current.optString("QsID")))
			return null;
		return current.optString(key, null);
	}

	/** Puts the saved details of brokerId into the session; false when none are saved. */
	public boolean load(String version, String brokerId) {
		// The broker in use takes precedence over the saved copy.
		if (current != null && current.optString("QsID").equals(brokerId)) {
			apply(current);
			return true;
		}
		String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(brokerId, null);
		if (saved == null)
			return false;
		try {
			// Saved text that is not valid JSON gives false.
			apply(new JSONObject(saved));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static void apply(JSONObject broker) {
		// current is set first, so info answers for this broker from now on.
		current = broker;
		TradeSession session = TradeSession.getInstance();
		session.brokerId = broker.optString("QsID");
		session.traderName = broker.optString("QsName");
		JSONArray ips = broker.optJSONArray("IpInfos");
		session.ipInfos = ips == null ? null : ips.toString();
		// Without IpInfos, the servers already in AppConfig stay, though ipInfos becomes null.
		if (ips != null) { // its trade servers, also for what is asked before the login (the branch list)
			AppConfig.serverIps = new String[ips.length()];
			// Both arrays have one length, so the socket task reads them by a single index. A
			// missing port gives 0.
			AppConfig.serverPorts = new Integer[ips.length()];
			for (int i = 0; i < ips.length(); i++) {
				AppConfig.serverIps[i] = ips.optJSONObject(i).optString("ip");
				AppConfig.serverPorts[i] = ips.optJSONObject(i).optInt("port");
			}
		}
		session.departMode = broker.optInt("DepartMode", 0);
		session.accTypeListStr = broker.optString("AccTypes", null);
		session.merInfoVersion = broker.optString("Version", null);
		// the broker's products: idle funds (and whether their income is shown), reverse repo
		session.idleTreasureFlag = broker.optInt("IdleFlag", 0);
		session.incomeFlag = broker.optInt("IncomeFlag", 0);
		// Only a LoanFlag of 1 counts as supported.
		session.loanSupported = broker.optInt("LoanFlag", 0) == 1;
	}
}
