/*
 * Mirrors cash-flow records into the ub_cashflow2 table and reads them back as CashFlowPojo
 * objects, following the same pattern as BrokerManager. updateCashFlowList writes a batch in one
 * transaction, and updateCashFlow matches each record to a row by cf_id. getActiveCashFlow lists
 * the current user's rows for the broker account id stored in Configuration. findCashFlowById
 * loads one row by its id, and getMaxModifiedTime gives the newest modification time for the user
 * as text.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.util.DateUtil;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

public class CashFlowManager {

	/**
	 * 获取最大的修改时间戳
	 * */
	public static String getMaxModifiedTime() {

		// Follows the same rule as BrokerManager.getMaxModifiedTime, applied to ub_cashflow2. It
		// returns the highest modified_time for the current user, converted from a numeric string
		// by DateUtil.toTime, or the default text when the user has no rows.
		String lastTime = "2000-01-01 00:00:01";

		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		long user_id = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();

		Cursor cursor = db.query("ub_cashflow2", null, "user_id=?", new String[] { "" + user_id }, null, null,
				" modified_time desc");

		while (cursor.moveToNext()) {
			lastTime = DateUtil.toTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("modified_time"))));
			break;
		}
		closeCursor(cursor);

		return lastTime;

	}

	public static void updateCashFlowList(ArrayList<CashFlowPojo> cashlist) {

		if (cashlist != null) {

			// Uses one transaction per batch. Any exception from updateCashFlow skips
			// setTransactionSuccessful, so endTransaction rolls back the whole batch. The boolean
			// each call returns is not checked here.
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (CashFlowPojo cash : cashlist) {
					updateCashFlow(cash, db);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				db.endTransaction();
			}
		}

	}

	private static boolean updateCashFlow(CashFlowPojo cash, SQLiteDatabase db) {

		// The result is false only when update returns a negative count or insert returns -1,
		// which SQLiteDatabase.insert does on error. Example: cfId 7 with no stored row and status
		// ActiveStatus.Status_Delete writes nothing and still returns true. A stored row for cfId
		// 7 is updated whatever the incoming status.
		boolean result = true;
		ContentValues val = new ContentValues();
		
		// A missing or non-positive userId is filled from Configuration and written back into the
		// caller's pojo, as BrokerManager.updateBroker does.
		if (cash.userId <= 0) {

			cash.userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		}

		val.put("cf_id", cash.cfId);
		val.put("user_id", cash.userId);
		val.put("broker_account_id", cash.brokerAccountId);
		val.put("amount", cash.amount);
		val.put("cashflow_type", cash.cashFlowType);
		val.put("currency_type", cash.currencyType);
		val.put("amount", cash.amount);
		val.put("source", cash.source);
		val.put("total_assets", cash.totalAssets);
		val.put("status", cash.status);

		val.put("happen_date", cash.happenDate);
		val.put("created_time", cash.createdTime);
		val.put("modified_time", cash.modifiedTime);
		val.put("remarks", cash.remarks);

		// The existence check uses cf_id alone, regardless of user or broker account.
		Cursor cursor = db.query("ub_cashflow2", null, "cf_id=?", new String[] { "" + cash.cfId }, null, null, null);
		if (cursor.moveToNext()) {
			if (db.update("ub_cashflow2", val, "cf_id=?", new String[] { "" + cash.cfId }) >= 0) {
				result = true;
			} else {
				result = false;
			}
		} else {
			// new rows with status 2 are not inserted
			if (cash.status != ActiveStatus.Status_Delete) {
				if (db.insert("ub_cashflow2", null, val) >= 0) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		closeCursor(cursor);

		return result;
	}

	// 取出所有有效的帐户明细
	public static ArrayList<CashFlowPojo> getActiveCashFlow() {

		// Returns rows with status 1 for the current user and the broker account held in
		// Configuration, ordered by happen_date ascending as stored. The list is empty, never
		// null, when nothing matches. Only id, cf_id, type, amount, total assets and happen date
		// are read from each row; userId and brokerAccountId are set from the query arguments.
		ArrayList<CashFlowPojo> listCash = new ArrayList<CashFlowPojo>();

		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		long user_id = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		long broker_account_id = Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId();

		Cursor cursor = db.query("ub_cashflow2", null, "status=? and user_id=? and "
				+ "broker_account_id=?", new String[] { "1", "" + user_id, "" + broker_account_id },
				null, null, "happen_date");

		while (cursor.moveToNext()) {

			long id = cursor.getLong(cursor.getColumnIndex("id"));
			long cf_id = cursor.getLong(cursor.getColumnIndex("cf_id"));
			int cashflow_type = cursor.getInt(cursor.getColumnIndex("cashflow_type"));
			double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
			double totalAssets = cursor.getDouble(cursor.getColumnIndex("total_assets"));

			String happenDate = cursor.getString(cursor.getColumnIndex("happen_date"));

			CashFlowPojo pojo = new CashFlowPojo();
			pojo.userId = user_id;
			pojo.id = id;
			pojo.cfId = cf_id;
			pojo.brokerAccountId = broker_account_id;
			pojo.cashFlowType = cashflow_type;
			pojo.amount = amount;
			pojo.totalAssets = totalAssets;
			pojo.happenDate = happenDate;

			listCash.add(pojo);

		}

		closeCursor(cursor);

		return listCash;
	}

	public static CashFlowPojo findCashFlowById(long id) {

		// Returns null when no row has this id. Otherwise it fills every column read here,
		// including status, currency type, timestamps and remarks. source is not read back, so it
		// keeps CashFlowPojo's default.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("ub_cashflow2", null, "id=?", new String[] { "" + id }, null, null, null);

		CashFlowPojo cash = null;

		if (cursor.moveToNext()) {

			long cf_id = cursor.getLong(cursor.getColumnIndex("cf_id"));
			long user_id = cursor.getLong(cursor.getColumnIndex("user_id"));
			long broker_account_id = cursor.getLong(cursor.getColumnIndex("broker_account_id"));

			int cashflow_type = cursor.getInt(cursor.getColumnIndex("cashflow_type"));
			int currency_type = cursor.getInt(cursor.getColumnIndex("currency_type"));

			int status = cursor.getInt(cursor.getColumnIndex("status"));

			double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
			double total_assets = cursor.getDouble(cursor.getColumnIndex("total_assets"));

			String happen_date = cursor.getString(cursor.getColumnIndex("happen_date"));
			
			String modified_time = cursor.getString(cursor.getColumnIndex("modified_time"));
			String created_time = cursor.getString(cursor.getColumnIndex("created_time"));

			String remarks = cursor.getString(cursor.getColumnIndex("remarks"));

			cash = new CashFlowPojo();

			cash.id = id;
			cash.brokerAccountId = broker_account_id;
			cash.userId = user_id;
			cash.cfId = cf_id;
			cash.cashFlowType = cashflow_type;
			cash.currencyType = currency_type;
			cash.amount = amount;
			cash.totalAssets = total_assets;
			cash.status = status;

			cash.happenDate = happen_date;
			cash.modifiedTime = modified_time;
			cash.createdTime = created_time;
			
			cash.remarks = remarks;

		}

		closeCursor(cursor);

		return cash;
	}

	public static void closeCursor(Cursor cursor) {
		// Works like BrokerManager.closeCursor. Any exception from close is ignored, including the
		// one raised for a null cursor.
		try {
			cursor.close();
		} catch (Exception e) {

		}
	}
}
