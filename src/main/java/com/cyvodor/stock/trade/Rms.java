/*
 * Opens the module's SQLite database, creating any missing tables each time, and gives small
 * helpers for the version table and for reading query results as string maps. Callers get their
 * connection from open and pass it back into version, setVersion and rows.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The module's database st_rms.db (FlashGridActv copies it from the assets): stock codes, market codes, messages. */
class Rms {

	static SQLiteDatabase open(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("st_rms.db", Context.MODE_PRIVATE, null);
		// IF NOT EXISTS leaves existing tables and their data untouched, so open can be called on
		// every use.
		db.execSQL("CREATE TABLE IF NOT EXISTS version (name TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS stock (stockNumber TEXT PRIMARY KEY, stockType TEXT, stockName TEXT, pinyin TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS history (account TEXT, stockNumber TEXT, stockType TEXT, stockName TEXT, pinyin TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS market_code (ID INTEGER PRIMARY KEY, Prefix TEXT, StockType TEXT, StockDescr TEXT,"
				+ " AccountType TEXT, AccountNum TEXT, Unit TEXT, Market TEXT, DecimalPlaces TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, time TEXT,"
				+ " read TEXT DEFAULT '0')");
		return db;
	}

	static String version(SQLiteDatabase db, String name) {
		android.database.Cursor c = db.rawQuery("SELECT value FROM version WHERE name = ?", new String[] { name });
		try {
			// Null when no row has this name; the cursor is closed either way.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	static void setVersion(SQLiteDatabase db, String name, String value) {
		// name is the primary key, so a second write replaces the value instead of adding a row.
		db.execSQL("INSERT OR REPLACE INTO version (name, value) VALUES (?, ?)", new Object[] { name, value });
	}

	static java.util.List<java.util.Map<String, String>> rows(SQLiteDatabase db, String sql, String... args) {
		java.util.List<java.util.Map<String, String>> list = new java.util.ArrayList<java.util.Map<String, String>>();
		android.database.Cursor c = db.rawQuery(sql, args);
		try {
			// Each row becomes a map from column name to text value; an empty result gives an
			// empty list.
			while (c.moveToNext()) {
				java.util.Map<String, String> row = new java.util.HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++)
					row.put(c.getColumnName(i), c.getString(i));
				list.add(row);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
