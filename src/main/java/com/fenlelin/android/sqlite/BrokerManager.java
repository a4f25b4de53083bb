/*
 * Keeps the local ub_recent_broker_account2 table in step with broker account records and reads
 * them back as BrokerPojo objects or single column values. Writes enter through updateBrokerList,
 * which opens one transaction on the writable database and passes each record to updateBroker;
 * updateBroker updates the row with the same broker_account_id or inserts a new one. Reads take
 * the readable database from the shared DatabaseHelper singleton. Several queries filter by the
 * user id held in Configuration, while the lookups by id or broker account id do not. Each read
 * copies cursor columns by name and then releases the cursor through closeCursor.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.Logg;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

public class BrokerManager {

	/**
	 * A null list is ignored. All records share one transaction. endTransaction commits only if
	 * setTransactionSuccessful was reached, so an exception from any updateBroker call is caught
	 * here and undoes every write made earlier in the same batch.
	 */
	public static void updateBrokerList(ArrayList<BrokerPojo> brokerlist) {

		if (brokerlist != null) {

			DatabaseHelper dbHelper = DatabaseHelper
					.getInstance(FenlelinApplication.getContext());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (BrokerPojo broker : brokerlist) {
					updateBroker(broker, db);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				db.endTransaction();
			}
		}

	}

	/**
	 * Runs on the database the caller passes in, so it can join a transaction the caller already
	 * holds. A null where clause removes every row of the table, for all users and not only the
	 * current one.
	 */
	public static void deleteBorker(SQLiteDatabase db) {

		db.delete("ub_recent_broker_account2", null, null);

	}

	/**
	 * A userId of zero or less is replaced with Configuration's user id, and the new value is
	 * written back into the caller's pojo. Rows are matched by broker_account_id alone, so a
	 * stored row with that account id is overwritten whatever its user_id. Example:
	 * brokerAccountId 42 with no stored row is inserted unless its status equals
	 * ActiveStatus.Status_Delete. If a row for 42 already exists, it is updated even when the
	 * incoming status is the delete value, which keeps deletions visible to readers that filter on
	 * status.
	 */
	private static void updateBroker(BrokerPojo broker, SQLiteDatabase db) {

		if (broker.userId <= 0) {

			broker.userId = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserId();
		}

		ContentValues val = new ContentValues();
		val.put("user_id", broker.userId);
		val.put("broker_id", broker.brokerId);
		val.put("broker_account_id",
				broker.brokerAccountId);
		val.put("broker_name", broker.brokerName);
		val.put("broker_abbr", broker.brokerAbbr);
		val.put("broker_alias", broker.brokerAlias);
		val.put("commcode_type", broker.commcodeType);
		val.put("shop_index", broker.shopIndex);
		val.put("shop_name_type", broker.shopNameType);
		val.put("status", broker.status);
		val.put("import_status", broker.importStatus);
		val.put("status_reason", broker.statusReason);
		val.put("broker_name", broker.brokerName);
		val.put("shop_name", broker.shopName);
		val.put("account_balance", broker.accountBalance);
		val.put("shop_name", broker.shopName);
		val.put("last_time", broker.lastTime);
		val.put("modified_time", broker.modifiedTime);
		val.put("created_time", broker.createdTime);

		// This query only decides between update and insert. None of its columns are read.
		Cursor cursor = db.query("ub_recent_broker_account2", null,
				"broker_account_id=?", new String[] { ""
						+ broker.brokerAccountId }, null, null, null);
		if (cursor.moveToNext()) {
			db.update("ub_recent_broker_account2", val,
					"broker_account_id=?",
					new String[] { "" + broker.brokerAccountId });
		} else {
			// new rows with status 2 are not inserted
			if (broker.status != ActiveStatus.Status_Delete) {
				db.insert("ub_recent_broker_account2", null, val);
			}
		}
		// The cursor is closed after the write, and the cursor's own exceptions are ignored by
		// closeCursor.
		closeCursor(cursor);
	}

	// 读取账户列表
	public static ArrayList<BrokerPojo> getActiveBrokerlist() {

		// Returns one BrokerPojo for each of the current user's rows whose status column equals 1.
		// Rows come in no set order, because no ORDER BY is given. The list is empty, never null,
		// when nothing matches. userId on each pojo comes from Configuration rather than from the
		// row, but it is the same value because the query filters on it. modifiedTime and
		// createdTime are not copied and keep BrokerPojo's defaults.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		long userId = Configuration
				.getInstance(FenlelinApplication.getContext()).getUserId();

		Cursor cursor = null;

		cursor = db.query("ub_recent_broker_account2", null,
				"status=? and user_id=?", new String[] { "1",
						"" + userId }, null, null, null);

		ArrayList<BrokerPojo> listBroker = new ArrayList<BrokerPojo>();

		while (cursor.moveToNext()) {

			// Columns are looked up by name on every row. A renamed column makes getColumnIndex
			// return -1, and reading index -1 then fails.
			long id = cursor.getLong(cursor.getColumnIndex("id"));

			long broker_account_id = cursor.getLong(cursor
					.getColumnIndex("broker_account_id"));
			int broker_id = cursor.getInt(cursor
					.getColumnIndex("broker_id"));
			int shop_index = cursor.getInt(cursor
					.getColumnIndex("shop_index"));
			int commcode_type = cursor.getInt(cursor
					.getColumnIndex("commcode_type"));
			int shop_name_type = cursor.getInt(cursor
					.getColumnIndex("shop_name_type"));
			int status = cursor.getInt(cursor
					.getColumnIndex("status"));
			int import_status = cursor.getInt(cursor
					.getColumnIndex("import_status"));

			double account_balance = cursor.getDouble(cursor
					.getColumnIndex("account_balance"));

			String broker_abbr = cursor.getString(cursor
					.getColumnIndex("broker_abbr"));
			String broker_alias = cursor.getString(cursor
					.getColumnIndex("broker_alias"));
			String status_reason = cursor.getString(cursor
					.getColumnIndex("status_reason"));
			String broker_name = cursor.getString(cursor
					.getColumnIndex("broker_name"));
			String shop_name = cursor.getString(cursor
					.getColumnIndex("shop_name"));
			String last_time = cursor.getString(cursor
					.getColumnIndex("last_time"));

			BrokerPojo pojo = new BrokerPojo();

			pojo.id = id;
			pojo.userId = userId;
			pojo.brokerAccountId = broker_account_id;
			Logg.e("broker_account_id="+broker_account_id);
			pojo.accountBalance = account_balance;

			pojo.shopIndex = shop_index;
			pojo.brokerId = broker_id;
			pojo.brokerAlias = broker_alias;
			pojo.brokerName = broker_name;
			pojo.statusReason = status_reason;
			pojo.brokerAbbr = broker_abbr;
			pojo.commcodeType = commcode_type;
			pojo.shopName = shop_name;
			pojo.lastTime = last_time;
			pojo.importStatus = import_status;
			pojo.shopNameType = shop_name_type;
			pojo.status = status;

			listBroker.add(pojo);

		}

		closeCursor(cursor);

		return listBroker;
	}

	// 读取有效的并且有操作记录的账户
	public static ArrayList<BrokerPojo> getSuccessBrokerlist() {

		// Uses the same status and user filter as getActiveBrokerlist, and also requires
		// import_status 1 and a last_time that differs from the four-letter text bound as the
		// third argument. A row whose last_time is SQL NULL also fails that test, since a
		// comparison with NULL is never true in SQLite. Only id, account id, balance, alias, name,
		// last time and import status are filled on each pojo; the other fields keep their
		// defaults.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		long userId = Configuration
				.getInstance(FenlelinApplication.getContext()).getUserId();

		Cursor cursor = null;

		cursor = db
				.query("ub_recent_broker_account2",
						null,
						"status=? and user_id=? and last_time<>? and import_status=?",
						new String[] { "1",
								"" + userId,"null",
								"1" }, null, null, null);

		ArrayList<BrokerPojo> listBroker = new ArrayList<BrokerPojo>();

		while (cursor.moveToNext()) {

			long id = cursor.getLong(cursor.getColumnIndex("id"));

			long broker_account_id = cursor.getLong(cursor
					.getColumnIndex("broker_account_id"));

			int import_status = cursor.getInt(cursor
					.getColumnIndex("import_status"));

			double account_balance = cursor.getDouble(cursor
					.getColumnIndex("account_balance"));

			String broker_alias = cursor.getString(cursor
					.getColumnIndex("broker_alias"));
			String broker_name = cursor.getString(cursor
					.getColumnIndex("broker_name"));

			String last_time = cursor.getString(cursor
					.getColumnIndex("last_time"));

			BrokerPojo pojo = new BrokerPojo();

			pojo.id = id;
			pojo.userId = userId;
			pojo.brokerAccountId = broker_account_id;
			Logg.e("broker_account_id="+broker_account_id);
			pojo.accountBalance = account_balance;
			pojo.brokerAlias = broker_alias;
			pojo.brokerName = broker_name;
			pojo.lastTime = last_time;
			pojo.importStatus = import_status;

			listBroker.add(pojo);

		}

		closeCursor(cursor);

		return listBroker;
	}

	public static BrokerPojo getBrokerById(long id) {

		// Looks up a row by the table's id column without any user filter, and returns null when
		// no row matches. The loop keeps whichever row it reads last, so if several rows matched,
		// the last one would win. pojo.id is taken from the argument, which equals the matched
		// row's id.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("ub_recent_broker_account2", null,
				"id=?", new String[] { "" + id }, null, null,
				null);

		BrokerPojo pojo = null;
		while (cursor.moveToNext()) {

			long broker_account_id = cursor.getLong(cursor
					.getColumnIndex("broker_account_id"));
			long user_id = cursor.getLong(cursor
					.getColumnIndex("user_id"));

			int broker_id = cursor.getInt(cursor
					.getColumnIndex("broker_id"));
			int shop_index = cursor.getInt(cursor
					.getColumnIndex("shop_index"));
			int commcode_type = cursor.getInt(cursor
					.getColumnIndex("commcode_type"));
			int shop_name_type = cursor.getInt(cursor
					.getColumnIndex("shop_name_type"));
			int status = cursor.getInt(cursor
					.getColumnIndex("status"));
			int import_status = cursor.getInt(cursor
					.getColumnIndex("import_status"));

			double account_balance = cursor.getDouble(cursor
					.getColumnIndex("account_balance"));

			String broker_abbr = cursor.getString(cursor
					.getColumnIndex("broker_abbr"));
			String broker_alias = cursor.getString(cursor
					.getColumnIndex("broker_alias"));
			String status_reason = cursor.getString(cursor
					.getColumnIndex("status_reason"));
			String broker_name = cursor.getString(cursor
					.getColumnIndex("broker_name"));
			String shop_name = cursor.getString(cursor
					.getColumnIndex("shop_name"));
			String last_time = cursor.getString(cursor
					.getColumnIndex("last_time"));
			String modified_time = cursor.getString(cursor
					.getColumnIndex("modified_time"));
			String created_time = cursor.getString(cursor
					.getColumnIndex("created_time"));

			pojo = new BrokerPojo();

			pojo.id = id;
			pojo.userId = user_id;
			pojo.brokerAccountId = broker_account_id;
			pojo.accountBalance = account_balance;
			pojo.shopIndex = shop_index;
			pojo.brokerId = broker_id;
			pojo.brokerAlias = broker_alias;
			pojo.brokerName = broker_name;
			pojo.statusReason = status_reason;
			pojo.brokerAbbr = broker_abbr;
			pojo.commcodeType = commcode_type;
			pojo.shopName = shop_name;
			pojo.lastTime = last_time;

			pojo.createdTime = created_time;
			pojo.modifiedTime = modified_time;
			pojo.importStatus = import_status;
			pojo.shopNameType = shop_name_type;
			pojo.status = status;
		}

		closeCursor(cursor);

		return pojo;
	}

	public static BrokerPojo getBrokerByBrokerAccountId(
			long broker_account_id_) {

		// Uses the same field mapping as getBrokerById, but keyed by broker_account_id and without
		// a user filter. Returns null when no row has that account id. If several rows share it,
		// the last one read is returned.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("ub_recent_broker_account2", null,
				"broker_account_id=?",
				new String[] { "" + broker_account_id_ }, null, null, null);

		BrokerPojo pojo = null;
		while (cursor.moveToNext()) {

			long broker_account_id = cursor.getLong(cursor
					.getColumnIndex("broker_account_id"));
			long user_id = cursor.getLong(cursor
					.getColumnIndex("user_id"));

			int broker_id = cursor.getInt(cursor
					.getColumnIndex("broker_id"));
			int shop_index = cursor.getInt(cursor
					.getColumnIndex("shop_index"));
			int commcode_type = cursor.getInt(cursor
					.getColumnIndex("commcode_type"));
			int shop_name_type = cursor.getInt(cursor
					.getColumnIndex("shop_name_type"));
			int status = cursor.getInt(cursor
					.getColumnIndex("status"));
			int import_status = cursor.getInt(cursor
					.getColumnIndex("import_status"));

			double account_balance = cursor.getDouble(cursor
					.getColumnIndex("account_balance"));

			String broker_abbr = cursor.getString(cursor
					.getColumnIndex("broker_abbr"));
			String broker_alias = cursor.getString(cursor
					.getColumnIndex("broker_alias"));
			String status_reason = cursor.getString(cursor
					.getColumnIndex("status_reason"));
			String broker_name = cursor.getString(cursor
					.getColumnIndex("broker_name"));
			String shop_name = cursor.getString(cursor
					.getColumnIndex("shop_name"));
			String last_time = cursor.getString(cursor
					.getColumnIndex("last_time"));
			String modified_time = cursor.getString(cursor
					.getColumnIndex("modified_time"));
			String created_time = cursor.getString(cursor
					.getColumnIndex("created_time"));

			pojo = new BrokerPojo();

			// id is read from the row's id column, as in getBrokerById.
			pojo.id = cursor.getLong(cursor.getColumnIndex("id"));
			pojo.userId = user_id;
			pojo.brokerAccountId = broker_account_id;
			pojo.accountBalance = account_balance;
			pojo.shopIndex = shop_index;
			pojo.brokerId = broker_id;
			pojo.brokerAlias = broker_alias;
			pojo.brokerName = broker_name;
			pojo.statusReason = status_reason;
			pojo.brokerAbbr = broker_abbr;
			pojo.commcodeType = commcode_type;
			pojo.shopName = shop_name;
			pojo.lastTime = last_time;

			pojo.createdTime = created_time;
			pojo.modifiedTime = modified_time;
			pojo.importStatus = import_status;
			pojo.shopNameType = shop_name_type;
			pojo.status = status;

		}

		closeCursor(cursor);

		return pojo;
	}

	public static long getBrokerIdByBrokerAccountId(long broker_account_id_) {

		// Returns broker_id from the first row with this account id, or 0 when none matches. The
		// value is read with getInt and widened to long.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("ub_recent_broker_account2", null,
				"broker_account_id=?",
				new String[] { "" + broker_account_id_ }, null, null, null);

		long broker_id = 0;
		if (cursor.moveToNext()) {

			broker_id = cursor.getInt(cursor
					.getColumnIndex("broker_id"));
		}

		closeCursor(cursor);

		return broker_id;
	}

	public static boolean isExsitInByBrokerAlias(String alias_name_) {

		// Returns true only when the current user has a row with status 1 and exactly this alias.
		// A null alias returns false without opening the database. The alias is passed as a bound
		// argument, so quotes or other SQL characters in it are matched literally.
		boolean isContain = false;
		if (alias_name_ != null) {

			long userId = Configuration
					.getInstance(FenlelinApplication.getContext()).getUserId();

			DatabaseHelper dbHelper = DatabaseHelper
					.getInstance(FenlelinApplication.getContext());
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor = null;
			cursor = db.query("ub_recent_broker_account2", null,
					"status=?"
							+ " and "
							+ "broker_alias"
							+ "=? and "
							+ "user_id"
							+ "=?",
					new String[] { "1", alias_name_,
							"" + userId }, null, null, null);

			if (cursor.moveToNext()) {
				isContain = true;
			}

			closeCursor(cursor);
		}

		return isContain;
	}

	public static double getAccountBalanceByBrokerAccountId(
			long broker_account_id_) {

		// Returns the balance from the first row with this account id, or 0 when none matches. A
		// result of 0 therefore does not tell a missing account from one with a zero balance.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("ub_recent_broker_account2", null,
				"broker_account_id=?",
				new String[] { "" + broker_account_id_ }, null, null, null);

		double balance = 0;

		if (cursor.moveToNext()) {

			balance = cursor.getDouble(cursor
					.getColumnIndex("account_balance"));

		}

		closeCursor(cursor);

		return balance;
	}

	public static String getAliasNameByBrokerAccountId(long broker_account_id_) {

		// Returns the alias from the first row with this account id, or the empty string when none
		// matches. No user filter is applied.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("ub_recent_broker_account2", null,
				"broker_account_id=?",
				new String[] { "" + broker_account_id_ }, null, null, null);

		String broker_alias = "";

		if (cursor.moveToNext()) {

			broker_alias = cursor.getString(cursor
					.getColumnIndex("broker_alias"));

		}

		closeCursor(cursor);

		return broker_alias;
	}

	public static String getLastTimeByBrokerAccountId(long broker_account_id_) {

		// Returns last_time from the first row with this account id as stored text, or the empty
		// string when none matches.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("ub_recent_broker_account2", null,
				"broker_account_id=?",
				new String[] { "" + broker_account_id_ }, null, null, null);

		String last_time = "";

		if (cursor.moveToNext()) {
			last_time = cursor.getString(cursor
					.getColumnIndex("last_time"));
		}
		closeCursor(cursor);

		return last_time;
	}

	/**
	 * 获取最大的修改时间戳
	 * */
	public static String getMaxModifiedTime() {

		// Sorting the current user's rows by modified_time in descending order and leaving the
		// loop after the first row picks the highest value. The default text is returned only when
		// the user has no rows. The stored value is parsed as a long and turned into text by
		// DateUtil.toTime. A value that is not a plain integer string makes Long.parseLong throw
		// NumberFormatException, which reaches the caller.
		String lastTime = "2000-01-01 00:00:01";

		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		long user_id = Configuration.getInstance(
				FenlelinApplication.getContext()).getUserId();

		Cursor cursor = db.query("ub_recent_broker_account2", null,
				"user_id=?",
				new String[] { "" + user_id }, null, null,
				" modified_time desc");

		while (cursor.moveToNext()) {
			lastTime = DateUtil.toTime(Long.parseLong(cursor.getString(cursor
					.getColumnIndex("modified_time"))));
			break;
		}
		closeCursor(cursor);

		return lastTime;

	}

	public static void closeCursor(Cursor cursor) {
		// Any exception from close is ignored, including the NullPointerException raised when the
		// cursor is null. Callers can therefore call it unconditionally after their reads.
		try {
			cursor.close();
		} catch (Exception e) {

		}
	}
}
