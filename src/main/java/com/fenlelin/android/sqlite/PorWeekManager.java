/*
 * Stores and reads weekly portfolio results in ub_portfolio_weekly_rate2 using the same pattern as
 * the daily and monthly managers. updateWeekRateList applies every record inside one transaction
 * through updateWeekRate, an upsert keyed by por_week_id; getActiveWeekRateList returns the
 * status-1 rows of the configured user and broker account, newest week_date first;
 * getMaxModifiedTime reports the latest change time across all of the user's weekly rows.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.PorWeekRatePojo;
import com.fenlelin.android.util.DateUtil;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

public class PorWeekManager {

	/** 更新周收益 */
	public static void updateWeekRateList(ArrayList<PorWeekRatePojo> list) {
		// A null list is ignored; an empty one commits an empty transaction.
		if (list != null) {
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			database.beginTransaction(); // 手动设置开始事务
			try {
				for (PorWeekRatePojo por : list) {
					updateWeekRate(por, database);
				}
				database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			} catch (Exception e) {
				// A failure on any record is rethrown unchecked and, because the success mark was
				// skipped, endTransaction discards the writes already made for earlier records.
				throw new RuntimeException(e);
			} finally {

				database.endTransaction(); // 处理完成
			}

		}

	}

	/**
	 * Existing rows matching por_week_id are overwritten with all listed columns; new rows are
	 * inserted unless their status is the delete status, in which case nothing is written and true
	 * is returned.
	 */
	private static boolean updateWeekRate(PorWeekRatePojo porWeek, SQLiteDatabase db) {
		boolean flag = true;
		// Fills a non-positive user id from configuration, also changing the caller's object.
		if (porWeek.userId <= 0) {
			porWeek.userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		}
		Cursor cursor = db.query("ub_portfolio_weekly_rate2", null, "por_week_id=?",
				new String[] { porWeek.porWeekId + "" }, null, null, null);
		ContentValues values = new ContentValues();

		values.put("user_id", porWeek.userId);
		values.put("por_week_id", porWeek.porWeekId);
		values.put("broker_account_id", porWeek.brokerAccountId);
		values.put("profit", porWeek.profit);
		values.put("total_profit", porWeek.totalProfit);

		values.put("portfolio_id", porWeek.portfolioId);
		values.put("his_sum_profit", porWeek.hisSumProfit);
		values.put("rate", porWeek.rate);
		values.put("total_cost", porWeek.totalCost);
		values.put("status", porWeek.status);

		values.put("created_time", porWeek.createdTime);
		values.put("modified_time", porWeek.modifiedTime);
		values.put("week_date", porWeek.weekDate);

		if (cursor.moveToNext()) {
			long rtn = db.update("ub_portfolio_weekly_rate2", values, "por_week_id=?",
					new String[] { porWeek.porWeekId + "" });
			if (rtn >= 0) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			if (porWeek.status != ActiveStatus.Status_Delete) {
				long rtn = db.insert("ub_portfolio_weekly_rate2", null, values);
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
	 * Builds pojos from a subset of columns; portfolio id, status and time stamps stay unset.
	 * userId comes from configuration, which the filter makes equal to the stored one.
	 */
	public static ArrayList<PorWeekRatePojo> getActiveWeekRateList() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		long broker_account_id = Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId();

		Cursor cursor = database.query("ub_portfolio_weekly_rate2", null, "status=? and user_id=? and broker_account_id=?",
				new String[] { "1", user_id + "", broker_account_id + "" }, null, null, "week_date desc");
		ArrayList<PorWeekRatePojo> listWeek = new ArrayList<PorWeekRatePojo>();
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			double profit = cursor.getDouble(cursor.getColumnIndex("profit"));
			double totalProfit = cursor.getDouble(cursor.getColumnIndex("total_profit"));
			double rate = cursor.getDouble(cursor.getColumnIndex("rate"));
			double totalCost = cursor.getDouble(cursor.getColumnIndex("total_cost"));
			double hisSumProfit = cursor.getDouble(cursor.getColumnIndex("his_sum_profit"));
			String weekDate = cursor.getString(cursor.getColumnIndex("week_date"));

			PorWeekRatePojo pojo = new PorWeekRatePojo();
			pojo.id = id;
			pojo.userId = user_id;
			pojo.profit = profit;
			pojo.totalProfit = totalProfit;
			pojo.rate = rate;
			pojo.totalCost = totalCost;
			pojo.weekDate = weekDate;
			pojo.hisSumProfit = hisSumProfit;
			listWeek.add(pojo);
		}
		closeCursor(cursor);
		return listWeek;
	}

	/**
	 * Orders all of the user's weekly rows by modified_time descending and formats the first one's
	 * value with DateUtil.toTime after Long.parseLong, which throws NumberFormatException on text
	 * that is not a whole number; with no rows the fixed fallback string is returned.
	 */
	public static String getMaxModifiedTime() {
		String lastTime = "2000-01-01 00:00:01";
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		Cursor cursor = database.query("ub_portfolio_weekly_rate2", null, "user_id=?", new String[] { user_id + "" },
				null, null, " modified_time desc");
		while (cursor.moveToNext()) {
			lastTime = DateUtil.toTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("modified_time"))));
			break;
		}
		closeCursor(cursor);
		return lastTime;
	}

	/**
	 * Close failures are ignored so cleanup cannot change the caller's result.
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			cursor.close();
		} catch (Exception e) {

		}
	}

}
