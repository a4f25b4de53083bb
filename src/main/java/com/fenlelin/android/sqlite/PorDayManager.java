/*
 * Keeps the local SQLite table ub_portfolio_dayly_rate2 of per-day portfolio results in step with
 * incoming records and reads them back for the signed-in account. updateDayRateList opens one
 * transaction and passes each record to updateDayRate, which updates the row sharing its
 * por_day_id or inserts a new one. The read methods take the user id and broker account id from
 * Configuration, keep only rows with status 1, and order by rate_date. getMaxModifiedTime instead
 * scans every row of the user, whatever its status or account, to report the newest modification
 * time.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.PorDayRatePojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.Logg;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

public class PorDayManager {

	/** 更新日收益 */
	public static void updateDayRateList(ArrayList<PorDayRatePojo> list) {
		// A null list is ignored without opening the database; an empty list opens and commits an
		// empty transaction.
		if (list != null) {
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			database.beginTransaction(); // 手动设置开始事务
			try {
				// Every record is written through the same database handle, so all writes join
				// this one transaction and are committed together or not at all.
				for (PorDayRatePojo por : list) {
					updateDayRate(por, database);
				}
				database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			} catch (Exception e) {
				Logg.e("updateDayRateList: " + e);
				// A failure on any single record is logged and rethrown unchecked, so the caller
				// gets the error and, because the success mark was never set, no record from the
				// list is kept.
				throw new RuntimeException(e);
			} finally {

				database.endTransaction(); // 处理完成
			}

		}

	}

	/**
	 * Upserts one record keyed by por_day_id: when a row with that id already exists every column
	 * below is overwritten, otherwise a new row is inserted. Returns false only when the insert or
	 * update reports a negative result.
	 */
	private static boolean updateDayRate(PorDayRatePojo porDay, SQLiteDatabase db) {
		boolean flag = true;
		// A missing user id (zero or negative) is replaced with the configured one, and the change
		// is written back into the caller's object as well as into the row.
		if (porDay.userId <= 0) {
			porDay.userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		}
		// The cursor only tests whether the id is already stored; it stays open until closeCursor
		// at the end.
		Cursor cursor = db.query("ub_portfolio_dayly_rate2", null, "por_day_id=?",
				new String[] { porDay.porDayId + "" }, null, null, null);
		ContentValues values = new ContentValues();

		values.put("user_id", porDay.userId);

		values.put("sh_index_float", porDay.shIndexFloat);
		values.put("sh_index_rate", porDay.shIndexRate);
		values.put("sh_index_value", porDay.shIndexValue);
		values.put("por_day_id", porDay.porDayId);
		values.put("broker_account_id", porDay.brokerAccountId);
		values.put("profit", porDay.profit);
		values.put("total_profit", porDay.totalProfit);
		values.put("portfolio_id", porDay.portfolioId);
		values.put("rate", porDay.rate);
		values.put("draw_down_rate", porDay.drawDownRate);
		values.put("status", porDay.status);

		values.put("created_time", porDay.createdTime);
		values.put("modified_time", porDay.modifiedTime);
		values.put("rate_date", porDay.rateDate);

		values.put("holding_weight", porDay.holdingWeight);
		values.put("holding_assets", porDay.holdingAssets);
		values.put("total_assets", porDay.totalAssets);
		values.put("balance", porDay.balance);
		values.put("float_profit", porDay.floatProfit);
		values.put("market_value", porDay.marketValue);
		values.put("relative_rate", porDay.relativeRate);

		// An existing row is updated even when the incoming status marks it deleted, so a deletion
		// reaches the local table as a status change rather than a removed row.
		if (cursor.moveToNext()) {
			long rtn = db.update("ub_portfolio_dayly_rate2", values, "por_day_id=?",
					new String[] { porDay.porDayId + "" });
			if (rtn >= 0) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			// A record that is new here and already marked deleted is skipped, leaving flag true.
			if (porDay.status != ActiveStatus.Status_Delete) {
				long rtn = db.insert("ub_portfolio_dayly_rate2", null, values);
				if (rtn >= 0) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}

		closeCursor(cursor);
		return flag;
	}

	/**
	 * Returns every status-1 row for the configured user and broker account, oldest rate_date
	 * first, as new pojos filled from a subset of the columns; fields such as portfolio id, status
	 * and the time stamps are not set. No match yields an empty list.
	 */
	public static ArrayList<PorDayRatePojo> getActiveDayRateList() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		long broker_account_id = Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId();

		Logg.e("user_id=" + user_id);
		Logg.e("broker_account_id=" + broker_account_id);

		Cursor cursor = database.query("ub_portfolio_dayly_rate2", null, "status=? and user_id=? and broker_account_id=?",
				new String[] { "1", user_id + "", broker_account_id + "" }, null, null, "rate_date");
		ArrayList<PorDayRatePojo> listDay = new ArrayList<PorDayRatePojo>();
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			double profit = cursor.getDouble(cursor.getColumnIndex("profit"));
			double shIndexFloat = cursor.getDouble(cursor.getColumnIndex("sh_index_float"));
			double shIndexRate = cursor.getDouble(cursor.getColumnIndex("sh_index_rate"));
			double shIndexValue = cursor.getDouble(cursor.getColumnIndex("sh_index_value"));

			double rate = cursor.getDouble(cursor.getColumnIndex("rate"));
			double balance = cursor.getDouble(cursor.getColumnIndex("balance"));

			double totalAssets = cursor.getDouble(cursor.getColumnIndex("total_assets"));
			double holdingAssets = cursor.getDouble(cursor.getColumnIndex("holding_assets"));
			double floatProfit = cursor.getDouble(cursor.getColumnIndex("float_profit"));
			double marketValue = cursor.getDouble(cursor.getColumnIndex("market_value"));
			double relativeRate = cursor.getDouble(cursor.getColumnIndex("relative_rate"));

			String rateDate = cursor.getString(cursor.getColumnIndex("rate_date"));

			PorDayRatePojo pojo = new PorDayRatePojo();
			pojo.id = id;
			// userId comes from configuration rather than the cursor; the query filter makes the
			// two equal.
			pojo.userId = user_id;
			pojo.profit = profit;
			pojo.rate = rate;
			pojo.shIndexFloat = shIndexFloat;
			pojo.shIndexRate = shIndexRate;
			pojo.shIndexValue = shIndexValue;
			pojo.balance = balance;
			pojo.rateDate = rateDate;
			pojo.totalAssets = totalAssets;
			pojo.holdingAssets = holdingAssets;
			pojo.floatProfit = floatProfit;
			pojo.marketValue = marketValue;
			pojo.relativeRate = relativeRate;
			listDay.add(pojo);
		}
		closeCursor(cursor);
		return listDay;
	}

	/**
	 * Same mapping as getActiveDayRateList, but the list holds at most one element: the row with
	 * the latest rate_date, or nothing when no row matches.
	 */
	public static ArrayList<PorDayRatePojo> getActiveDayRate() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		long broker_account_id = Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId();
		Logg.e("user_id=" + user_id);
		Logg.e("broker_account_id=" + broker_account_id);
		// The orderBy text is placed after ORDER BY in the built SQL, which is why appending limit
		// 1 here works.
		Cursor cursor = database.query("ub_portfolio_dayly_rate2", null, "status=? and user_id=? and broker_account_id=?",
				new String[] { "1", user_id + "", broker_account_id + "" }, null, null, "rate_date desc limit 1");// 加上limit语句，只查一条记录，效率更高
		ArrayList<PorDayRatePojo> listDay = new ArrayList<PorDayRatePojo>();
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			double profit = cursor.getDouble(cursor.getColumnIndex("profit"));
			double shIndexFloat = cursor.getDouble(cursor.getColumnIndex("sh_index_float"));
			double shIndexRate = cursor.getDouble(cursor.getColumnIndex("sh_index_rate"));
			double shIndexValue = cursor.getDouble(cursor.getColumnIndex("sh_index_value"));

			double rate = cursor.getDouble(cursor.getColumnIndex("rate"));
			double balance = cursor.getDouble(cursor.getColumnIndex("balance"));

			double totalAssets = cursor.getDouble(cursor.getColumnIndex("total_assets"));
			double holdingAssets = cursor.getDouble(cursor.getColumnIndex("holding_assets"));
			double floatProfit = cursor.getDouble(cursor.getColumnIndex("float_profit"));
			double marketValue = cursor.getDouble(cursor.getColumnIndex("market_value"));
			double relativeRate = cursor.getDouble(cursor.getColumnIndex("relative_rate"));

			String rateDate = cursor.getString(cursor.getColumnIndex("rate_date"));

			PorDayRatePojo pojo = new PorDayRatePojo();
			pojo.id = id;
			pojo.userId = user_id;
			pojo.profit = profit;
			pojo.rate = rate;
			pojo.shIndexFloat = shIndexFloat;
			pojo.shIndexRate = shIndexRate;
			pojo.shIndexValue = shIndexValue;
			pojo.balance = balance;
			pojo.rateDate = rateDate;
			pojo.totalAssets = totalAssets;
			pojo.holdingAssets = holdingAssets;
			pojo.floatProfit = floatProfit;
			pojo.marketValue = marketValue;
			pojo.relativeRate = relativeRate;
			listDay.add(pojo);
		}
		closeCursor(cursor);
		return listDay;
	}

	/**
	 * Walks all matching rows in ascending rate_date order and overwrites the result each time, so
	 * it ends with total_assets of the latest day. For example two rows with total_assets 100 then
	 * 120 give 120; with no rows it returns 0.
	 */
	public static double getYesterdayAssets() {
		double yesterdayAssets = 0;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		long broker_account_id = Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId();
		Cursor cursor = database.query("ub_portfolio_dayly_rate2", null, "status=? and user_id=? and broker_account_id=?",
				new String[] { "1", user_id + "", broker_account_id + "" }, null, null, "rate_date");
		while (cursor.moveToNext()) {
			yesterdayAssets = cursor.getDouble(cursor.getColumnIndex("total_assets"));
		}
		closeCursor(cursor);
		return yesterdayAssets;
	}

	/**
	 * Same scan as getYesterdayAssets but reads total_profit, so it returns the total_profit of
	 * the row with the latest rate_date, or 0 when nothing matches.
	 */
	public static double getYesterdayTotalProfit() {
		double yesterdayAssets = 0;
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		long broker_account_id = Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId();
		Cursor cursor = database.query("ub_portfolio_dayly_rate2", null, "status=? and user_id=? and broker_account_id=?",
				new String[] { "1", user_id + "", broker_account_id + "" }, null, null, "rate_date");
		while (cursor.moveToNext()) {
			yesterdayAssets = cursor.getDouble(cursor.getColumnIndex("total_profit"));
		}
		closeCursor(cursor);
		return yesterdayAssets;
	}

	/**
	 * Finds the newest modified_time among all of the user's rows, ignoring status and broker
	 * account, and returns it formatted by DateUtil.toTime; when the user has no rows the fixed
	 * fallback string is returned.
	 */
	public static String getMaxModifiedTime() {
		String lastTime = "2000-01-01 00:00:01";
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		Cursor cursor = database.query("ub_portfolio_dayly_rate2", null, "user_id=?", new String[] { user_id + "" },
				null, null, " modified_time desc");
		while (cursor.moveToNext()) {
			// modified_time is read as text and parsed as a long before formatting, so a value
			// that is not a whole number makes Long.parseLong throw NumberFormatException. The
			// break keeps only the first, newest row.
			lastTime = DateUtil.toTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("modified_time"))));
			break;
		}
		closeCursor(cursor);
		return lastTime;
	}

	/**
	 * Any exception from close is swallowed so cleanup never changes a method's outcome.
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			cursor.close();
		} catch (Exception e) {

		}
	}

}
