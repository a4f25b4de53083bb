/*
 * Reads and writes string values in the "lthjsettings" preferences. The array overloads join their
 * values with ',' before storing, and save(Object[]) appends each record to the single
 * "loginRecords" value.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.content.SharedPreferences;

/** The module's settings and small records (preferences "lthjsettings"); a list of values is kept joined by ','. */
public class PrefStore {

	static final String PREFS = "lthjsettings";

	private final SharedPreferences prefs;

	public PrefStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		new PrefStore(context).saveValue(key, value);
	}

	public void saveValue(String key, String value) {
		// commit writes synchronously, so the value is stored by the time the call returns.
		prefs.edit().putString(key, value).commit();
	}

	public void save(String key, Object[] values) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				text.append(',');
			// StringBuilder.append writes a null element as "null"; {"a", 1} is stored as "a,1".
			text.append(values[i]);
		}
		saveValue(key, text.toString());
	}

	public void saveValues(String key, Object[] values) {
		save(key, values);
	}

	/** The first value is the key's; e.g. the guide's "isFirst" flag. */
	public void saveArray(String[] values) {
		// Stores the whole array, joined, under "isFirst".
		save("isFirst", values);
	}

	/** A login record (account, date, time, place) added to the records kept here. */
	public void save(Object[] record) {
		// Records are separated by ';' and their fields by ',': after the records {a,1} and {b,2}
		// the value is "a,1;b,2".
		StringBuilder text = new StringBuilder(prefs.getString("loginRecords", ""));
		if (text.length() > 0)
			text.append(';');
		for (int i = 0; i < record.length; i++) {
			if (i > 0)
				text.append(',');
			text.append(record[i]);
		}
		saveValue("loginRecords", text.toString());
	}

	public void upload(Object[] record) {
		save(record);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	/**
	 * section is not used; the value is stored under key alone.
	 */
	public void putString(String section, String key, String value) {
		saveValue(key, value);
	}

	/** The broker account chosen last, when its broker is tradeId. */
	public TradeAccount loadTradeAccount(String tradeId) {
		// Gives an account only for the broker id that TradeSession currently holds in brokerId;
		// any other id, or null, gives null.
		return tradeId != null && tradeId.equals(TradeSession.getInstance().brokerId) ? new TradeAccount(tradeId) : null;
	}
}
