/*
 * Reads and writes the market_code table, and its version string, in the database that Rms opens.
 * applyChanges applies a batch of inserts, updates and deletes keyed by ID. getAll returns every
 * row ordered by ID.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;

/** The market-code table in st_rms.db and its version. */
public class MarketDb {

	/**
	 * The name under which Rms keeps this table's version string.
	 */
	private static final String VERSION = "market_code";

	private final SQLiteDatabase db;

	public MarketDb(Context context) {
		db = Rms.open(context);
	}

	public String getVersion() {
		return Rms.version(db, VERSION);
	}

	/**
	 * Does the same as updateVersion; both go through Rms.setVersion.
	 */
	public void insertVersion(String version) {
		Rms.setVersion(db, VERSION, version);
	}

	public void updateVersion(String version) {
		Rms.setVersion(db, VERSION, version);
	}

	/**
	 * Inserts and updates both run INSERT OR REPLACE, so an insert with an existing ID overwrites
	 * that row and an update of a missing ID adds one. Deletes run last, so an ID in both an
	 * upsert list and deleteList ends up deleted. No transaction wraps the loops, so if one
	 * statement fails, the rows before it stay written.
	 */
	public void applyChanges(List insertList, List updateList, List deleteList) {
		for (Object o : insertList)
			put((MarketCodeItem) o);
		for (Object o : updateList)
			put((MarketCodeItem) o);
		for (Object o : deleteList)
			db.execSQL("DELETE FROM market_code WHERE ID = ?", new Object[] { ((MarketCodeItem) o).id });
	}

	private void put(MarketCodeItem item) {
		// AccountNum and DecimalPlaces are bound as strings through String.valueOf.
		db.execSQL("INSERT OR REPLACE INTO market_code (ID, Prefix, StockType, StockDescr, AccountType, AccountNum, Unit,"
				+ " Market, DecimalPlaces) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { item.id, item.prefix,
				item.stockType, item.stockDescr, item.accountType, String.valueOf(item.accountNum), item.unit,
				item.market, String.valueOf(item.decimalPlaces) });
	}

	/** All rows as maps keyed by the reply's names (Prefix, AccountNum, Market, ...). */
	public List<Map<String, String>> getAll() {
		return Rms.rows(db, "SELECT * FROM market_code ORDER BY ID");
	}

	public List<Map<String, String>> load() {
		return getAll();
	}
}
