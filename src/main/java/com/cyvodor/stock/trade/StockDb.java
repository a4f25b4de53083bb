/*
 * Wraps the shared database for the stock-code table, its version entry and each account's search
 * history. A bulk update goes open, then clearRecords, saveRecords or deleteRecords with the
 * version, then commit and close, which ends the transaction. Lookups are prefix matches on code
 * or pinyin, and history is read newest first by rowid.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;

/**
 * Stock codes for the code search (stockNumber, stockType, stockName, pinyin) in st_rms.db, kept current by
 * CmdStockUpdate, and each account's recently searched stocks.
 */
public class StockDb {

	private static final String VERSION = "stock";

	private final SQLiteDatabase db;

	public StockDb(Context context) {
		db = Rms.open(context);
	}

	/**
	 * Starts a transaction; writes made before close are kept only if commit runs in between,
	 * since endTransaction otherwise rolls them back.
	 */
	public void open() {
		db.beginTransaction();
	}

	public void commit() {
		db.setTransactionSuccessful();
	}

	public void close() {
		// Ends the transaction only if one is open, so close without open does nothing.
		if (db.inTransaction())
			db.endTransaction();
	}

	public String getVersion() {
		return Rms.version(db, VERSION);
	}

	public void insertVersion(String version) {
		Rms.setVersion(db, VERSION, version);
	}

	/**
	 * Same statement as insertVersion; the version row is written whether or not it exists.
	 */
	public void replaceVersion(String version) {
		Rms.setVersion(db, VERSION, version);
	}

	public void clearRecords() {
		db.execSQL("DELETE FROM stock");
	}

	public void saveRecords(List records) {
		for (Object o : records) {
			Map row = (Map) o;
			// stockNumber is the primary key, so an existing code gets its type, name and pinyin
			// overwritten.
			db.execSQL("INSERT OR REPLACE INTO stock (stockNumber, stockType, stockName, pinyin) VALUES (?, ?, ?, ?)",
					new Object[] { row.get("stockNumber"), row.get("stockType"), row.get("stockName"), row.get("pinyin") });
		}
	}

	public void deleteRecords(List records) {
		for (Object o : records)
			db.execSQL("DELETE FROM stock WHERE stockNumber = ?", new Object[] { ((Map) o).get("stockNumber") });
	}

	/** Stocks whose code starts with the typed digits. */
	public List<Map<String, String>> queryByCode(String code) {
		// E.g. "600" matches 600000 and 600036; at most 50 rows, in code order.
		return Rms.rows(db, "SELECT * FROM stock WHERE stockNumber LIKE ? ORDER BY stockNumber LIMIT 50", code + "%");
	}

	/** Stocks whose pinyin initials start with the typed letters. */
	public List<Map<String, String>> queryByPinyin(String pinyin) {
		// The typed letters are upper-cased before the prefix match.
		return Rms.rows(db, "SELECT * FROM stock WHERE pinyin LIKE ? ORDER BY stockNumber LIMIT 50",
				pinyin.toUpperCase() + "%");
	}

	public List<Map<String, String>> searchByCode(String code) {
		return queryByCode(code);
	}

	public List<Map<String, String>> searchByPinyin(String pinyin) {
		return queryByPinyin(pinyin);
	}

	/** Adds searched stocks to the history of the account each row names (exchMoneyBillno, see BillnoBuilder). */
	public void saveHistory(List rows) {
		for (Object o : rows) {
			Map row = (Map) o;
			// Deleting first keeps one row per account and code and gives a re-searched stock a
			// new rowid, so it comes first in loadHistory.
			db.execSQL("DELETE FROM history WHERE account = ? AND stockNumber = ?",
					new Object[] { row.get("exchMoneyBillno"), row.get("stockNumber") });
			db.execSQL("INSERT INTO history (account, stockNumber, stockType, stockName, pinyin) VALUES (?, ?, ?, ?, ?)",
					new Object[] { row.get("exchMoneyBillno"), row.get("stockNumber"), row.get("stockType"),
							row.get("stockName"), row.get("pinyin") });
		}
	}

	public List<Map<String, String>> loadHistory(String billno) {
		// The account key is built from billno by BillnoBuilder, so it has to equal the
		// exchMoneyBillno that saveHistory stored.
		return Rms.rows(db, "SELECT stockNumber, stockType, stockName, pinyin FROM history WHERE account = ?"
				+ " ORDER BY rowid DESC", new BillnoBuilder().build(billno));
	}

	public List<Map<String, String>> queryHistory(String billno) {
		return loadHistory(billno);
	}

	public int countHistory(String billno) {
		// Reads all of the account's rows just to count them.
		return loadHistory(billno).size();
	}

	public int deleteHistory(String billno) {
		// Returns how many history rows were removed for the account.
		return db.delete("history", "account = ?", new String[] { new BillnoBuilder().build(billno) });
	}
}
