/*
 * Mirrors the daily manager for monthly portfolio results in ub_portfolio_monthly_rate2.
 * updateMonthRateList runs one transaction in which updateMonthRate updates the row whose
 * por_month_id matches or inserts a new one, and getActiveMonthRateList reads the status-1 rows of
 * the configured user and broker account back, newest yearmonth first.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.PorMonthRatePojo;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

public class PorMonthManager {

	/** 更新月收益 */
	public static void updateMonthRateList(ArrayList<PorMonthRatePojo> list) {
		// A null list is ignored without touching the database.
		if (list != null) {
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			database.beginTransaction(); // 手动设置开始事务
			try {
				for (PorMonthRatePojo por : list) {
					updateMonthRate(por, database);
				}
				database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			} catch (Exception e) {
				// Unlike the daily manager nothing is logged; the exception is wrapped unchecked
				// and, since the success mark was never set, endTransaction discards every record
				// already written from the list.
				throw new RuntimeException(e);
			} finally {

				database.endTransaction(); // 处理完成
			}

		}

	}

	/**
	 * Upserts by por_month_id; a record absent from the table whose status is the delete status is
	 * not inserted, while an existing row takes any status, deletion included. A non-positive user
	 * id is replaced in place with the configured one, so the caller's object changes too.
	 */
	private static boolean updateMonthRate(PorMonthRatePojo porMonth, SQLiteDatabase db) {
		boolean flag = true;
		if (porMonth.userId <= 0) {
			porMonth.userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		}
		Cursor cursor = db.query("ub_portfolio_monthly_rate2", null, "por_month_id=?",
				new String[] { porMonth.porMonthId + "" }, null, null, null);
		ContentValues values = new ContentValues();

		values.put("user_id", porMonth.userId);
		values.put("por_month_id", porMonth.porMonthId);
		values.put("profit", porMonth.profit);
		values.put("broker_account_id", porMonth.brokerAccountId);
		values.put("portfolio_id", porMonth.portfolioId);
		values.put("total_profit", porMonth.totalProfit);
		values.put("his_sum_profit", porMonth.hisSumProfit);
		values.put("rate", porMonth.rate);
		values.put("total_cost", porMonth.totalCost);
		values.put("status", porMonth.status);

		values.put("created_time", porMonth.createdTime);
		values.put("modified_time", porMonth.modifiedTime);
		values.put("yearmonth", porMonth.yearmonth);

		if (cursor.moveToNext()) {
			long rtn = db.update("ub_portfolio_monthly_rate2", values, "por_month_id=?",
					new String[] { porMonth.porMonthId + "" });
			if (rtn >= 0) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			if (porMonth.status != ActiveStatus.Status_Delete) {
				long rtn = db.insert("ub_portfolio_monthly_rate2", null, values);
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
	 * Only id, profit, total profit, rate, total cost, his_sum_profit and yearmonth are read back,
	 * with userId taken from configuration; other pojo fields are not set. Returns an empty list
	 * when nothing matches.
	 */
	public static ArrayList<PorMonthRatePojo> getActiveMonthRateList() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		long broker_account_id = Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId();

		Cursor cursor = database.query("ub_portfolio_monthly_rate2", null, "status=? and user_id=? and broker_account_id=?",
				new String[] { "1", user_id + "", broker_account_id + "" }, null, null, "yearmonth desc");
		ArrayList<PorMonthRatePojo> listMonth = new ArrayList<PorMonthRatePojo>();
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			double profit = cursor.getDouble(cursor.getColumnIndex("profit"));
			double totalProfit = cursor.getDouble(cursor.getColumnIndex("total_profit"));
			double rate = cursor.getDouble(cursor.getColumnIndex("rate"));
			double totalCost = cursor.getDouble(cursor.getColumnIndex("total_cost"));
			double hisSumProfit = cursor.getDouble(cursor.getColumnIndex("his_sum_profit"));
			String yearmonth = cursor.getString(cursor.getColumnIndex("yearmonth"));

			PorMonthRatePojo pojo = new PorMonthRatePojo();
			pojo.id = id;
			pojo.userId = user_id;
			pojo.profit = profit;
			pojo.totalProfit = totalProfit;
			pojo.rate = rate;
			pojo.totalCost = totalCost;
			pojo.yearmonth = yearmonth;
			pojo.hisSumProfit = hisSumProfit;
			listMonth.add(pojo);
		}
		closeCursor(cursor);
		return listMonth;
	}

	/**
	 * Close failures are swallowed so they never escape the calling method.
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			cursor.close();
		} catch (Exception e) {

		}
	}

}
