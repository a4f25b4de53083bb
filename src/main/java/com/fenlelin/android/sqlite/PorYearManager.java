/*
 * Syncs yearly portfolio rate records into the local SQLite table ub_portfolio_yearly_rate2 and
 * reads back the active ones for the current user and broker account. A batch writer wraps
 * per-record upserts in a single transaction. Each upsert queries by por_year_id to choose between
 * update and insert. A reader builds PorYearRatePojo objects from matching rows. Both paths get
 * the database from the DatabaseHelper singleton and the user id from Configuration, and every
 * cursor is released through closeCursor.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.PorYearRatePojo;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

public class PorYearManager {

	/**
	 * A null list is ignored. Otherwise every record is upserted inside one transaction, and
	 * setTransactionSuccessful is reached only if no record throws, so endTransaction commits all
	 * records or none; the exception is rethrown wrapped in a RuntimeException.
	 */
	public static void updateYearRateList(ArrayList<PorYearRatePojo> list) {
		if (list != null) {
			DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication
					.getContext());

			SQLiteDatabase db = helper.getReadableDatabase();
			db.beginTransaction();
			try {
				for (PorYearRatePojo year : list) {
					updateYearRate(year, db);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// the whole batch is rolled back on failure
				throw new RuntimeException(e);
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Upserts by por_year_id: an existing row is overwritten with all thirteen columns, and a
	 * missing row is inserted unless its status is Status_Delete, in which case nothing is written
	 * and true is returned. A userId of zero or less is first replaced by the configured user id,
	 * and that change is written back into the caller's object.
	 */
	private static boolean updateYearRate(PorYearRatePojo year, SQLiteDatabase db) {
		boolean result = true;
		if (year.userId <= 0) {
			year.userId = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserId();
		}
		Cursor cursor = db.query("ub_portfolio_yearly_rate2", null,
				"por_year_id=?", new String[] { year.porYearId + "" }, null, null,
				null);
		ContentValues val = new ContentValues();
		val.put("user_id", year.userId);
		val.put("por_year_id", year.porYearId);
		val.put("profit", year.profit);
		val.put("broker_account_id", year.brokerAccountId);
		val.put("total_profit", year.totalProfit);
		val.put("rate", year.rate);
		val.put("his_sum_profit", year.hisSumProfit);
		val.put("total_cost", year.totalCost);
		val.put("status", year.status);
		val.put("created_time", year.createdTime);
		val.put("modified_time", year.modifiedTime);
		val.put("portfolio_id", year.portfolioId);
		val.put("year", year.year);
		// db.update reports the affected row count, which is never negative, while db.insert
		// returns -1 on error, so only a failed insert makes the result false.
		if (cursor.moveToNext()) {
			if (db.update("ub_portfolio_yearly_rate2", val, "por_year_id=?",
					new String[] { year.porYearId + "" }) >= 0) {
				result = true;
			} else {
				result = false;
			}
		} else {
			if(year.status!=ActiveStatus.Status_Delete){
				if (db.insert("ub_portfolio_yearly_rate2", null, val) >= 0) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		closeCursor(cursor);
		return result;
	}

	/**
	 * Returns rows with status 1 for the user and broker account currently held in Configuration,
	 * newest year first, or an empty list when none match. Only id, the profit and cost amounts,
	 * rate and year are read from each row, and userId is filled from Configuration rather than
	 * from the column.
	 */
	public static ArrayList<PorYearRatePojo> getActiveYearRateList() {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserId();
		long broker_account_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getBrokerAccountId();
		Cursor cursor = db.query("ub_portfolio_yearly_rate2", null,
				"status=? and user_id=? and broker_account_id=?", new String[] { "1",
						user_id + "",broker_account_id+"" }, null, null, "year desc");
		ArrayList<PorYearRatePojo> listYear = new ArrayList<PorYearRatePojo>();
		while(cursor.moveToNext()){
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			double profit = cursor.getDouble(cursor.getColumnIndex("profit"));
			double rate = cursor.getDouble(cursor.getColumnIndex("rate"));
			double total_profit = cursor.getDouble(cursor.getColumnIndex("total_profit"));
			double his_sum_profit = cursor.getDouble(cursor.getColumnIndex("his_sum_profit"));
			double total_cost = cursor.getDouble(cursor.getColumnIndex("total_cost"));
			String sYear = cursor.getString(cursor.getColumnIndex("year"));
			PorYearRatePojo year = new PorYearRatePojo();
			year.id = id;
			year.userId = user_id;
			year.hisSumProfit = his_sum_profit;
			year.profit = profit;
			year.totalProfit = total_profit;
			year.rate = rate;
			year.totalCost = total_cost;
			year.year = sYear;
			listYear.add(year);
		}
		closeCursor(cursor);
		return listYear;
	}

	/**
	 * Any exception from close, including the NullPointerException a null cursor would raise, is
	 * swallowed.
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			cursor.close();
		} catch (Exception e) {

		}
	}
}
