/*
 * Stores portfolio analysis figures in the ub_portfolio_analysis2 table, one row per pair of
 * broker account and user, and reads the active ones back. updateAnalysisList applies
 * updateAnalysis to each item inside one transaction, and updateAnalysis updates the row for the
 * item's pair or inserts a new one. getActiveAnalysis returns the rows with status 1 for the user
 * and broker account currently held in Configuration. Both paths get the database from the shared
 * DatabaseHelper instance and close their cursors through the private closeCursor.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.PorAnalysisPojo;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

public class PorAnalysisManager {

	/**
	 * Save the analysis list in one transaction
	 * 
	 * @param list
	 */
	public static void updateAnalysisList(ArrayList<PorAnalysisPojo> list) {
		// A null list writes nothing and opens no transaction.
		if (list == null) {
			return;
		}
		DatabaseHelper mDb = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase mSQDb = mDb.getReadableDatabase();

		mSQDb.beginTransaction();

		try {
			// Populate the list of statements to run in a
			// transaction
			for (PorAnalysisPojo analysisPojo : list) {
				// A throw from any item skips setTransactionSuccessful, so endTransaction rolls
				// back every row of the batch; the catch then discards the exception, so the
				// method returns normally and the caller cannot tell the batch was dropped.
				updateAnalysis(analysisPojo, mSQDb);
			}
			// Reached once every item has been applied; the boolean from updateAnalysis is not
			// checked, so an insert that returned false does not stop the rest of the batch from
			// committing.
			mSQDb.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			// Commits when marked successful, rolls back otherwise, and runs on the normal path
			// and the exception path alike.
			mSQDb.endTransaction();
		}

	}

	/**
	 * update analysis by broker account and user, deleted ones are not inserted
	 * 
	 * @param analysis
	 * @param mSQDb
	 */
	private static boolean updateAnalysis(PorAnalysisPojo analysis,
			SQLiteDatabase mSQDb) {
		boolean result = true;

		// A non-positive user id is replaced by the user id from Configuration; this changes the
		// caller's pojo, and the new id is used both in the lookup key and in the stored column.
		if (analysis.userId <= 0) {
			analysis.userId = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserId();
		}
		// A row is matched by the pair of broker account and user, so broker account 7 for user 3
		// and broker account 7 for user 4 are kept as separate rows.
		Cursor cursor = mSQDb.query("ub_portfolio_analysis2", null,
				"broker_account_id=? and user_id=?", new String[] {
						analysis.brokerAccountId + "", analysis.userId + "" },
				null, null, null);

		// Every listed column, status included, is written on both update and insert, so an
		// incoming item replaces all stored figures for its pair; the id column is not written.
		ContentValues val = new ContentValues();
		val.put("user_id", analysis.userId);
		val.put("portfolio_id", analysis.portfolioId);
		val.put("broker_account_id", analysis.brokerAccountId);
		val.put("win_rate", analysis.winRate);
		val.put("lost_rate", analysis.lostRate);
		val.put("last_week_rate", analysis.lastWeekRate);
		val.put("last_month_rate", analysis.lastMonthRate);
		val.put("trans_frequency", analysis.transFrequency);
		val.put("annual_rate", analysis.annualRate);
		val.put("risk_control", analysis.riskControl);
		val.put("risk_level", analysis.riskLevel);
		val.put("top_winner_stock", analysis.topWinnerStock);
		val.put("top_winner_rate", analysis.topWinnerRate);
		val.put("top_loser_stock", analysis.topLoserStock);
		val.put("his_sum_profit", analysis.hisSumProfit);
		val.put("topDayRate", analysis.topDayRate);
		val.put("sinceRate", analysis.sinceRate);
		val.put("sinceIncome", analysis.sinceIncome);
		val.put("top_loser_rate", analysis.topLoserRate);
		val.put("avg_rate", analysis.avgRate);
		val.put("drawdown_rate", analysis.drawdownRate);
		val.put("drawdown_days", analysis.drawdownDays);
		val.put("standard_dev", analysis.standardDev);
		val.put("sharp_rate", analysis.sharpRate);
		val.put("created_time", analysis.createdTime);
		val.put("modified_time", analysis.modifiedTime);
		val.put("status", analysis.status);
		// An existing pair is updated even when the incoming status is deleted, so deletions mark
		// rows instead of removing them; update returns a row count that is never negative, so
		// result stays true here.
		if (cursor.moveToNext()) {
			if (mSQDb.update("ub_portfolio_analysis2", val,
					"broker_account_id=? and user_id=?", new String[] {
							analysis.brokerAccountId + "",
							analysis.userId + "" }) >= 0) {
				result = true;
			} else {
				result = false;
			}

		} else {
			// insert
			if (analysis.status != ActiveStatus.Status_Delete) {
				// insert returns -1 on failure, which sets result to false; a deleted item for a
				// pair with no stored row inserts nothing and result stays true.
				if (mSQDb.insert("ub_portfolio_analysis2", null, val) >= 0) {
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
	 * Returns an empty list when no row matches; no ordering is given, so rows come back in the
	 * order SQLite yields them.
	 */
	public static ArrayList<PorAnalysisPojo> getActiveAnalysis() {

		DatabaseHelper mDb = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase mSQDb = mDb.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserId();
		// Both ids are read once before the query and copied into every returned pojo, so userId
		// and brokerAccountId on the results are the filter values rather than values read from
		// each row.
		long broker_account_id = Configuration.getInstance(
				FenlelinApplication.getContext()).getBrokerAccountId();
		Cursor cursor = mSQDb.query("ub_portfolio_analysis2", null,
				"status=? and user_id=? and broker_account_id=?", new String[] {
						"1", user_id + "",
						broker_account_id + "" }, null, null, null);
		ArrayList<PorAnalysisPojo> listAnalysis = new ArrayList<PorAnalysisPojo>();
		// Each row is copied into a fresh PorAnalysisPojo, with numeric rates read as doubles and
		// risk control, risk level, drawdown days and status read as ints.
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			long portfolio_id = cursor.getLong(cursor
					.getColumnIndex("portfolio_id"));
			double win_rate = cursor.getDouble(cursor
					.getColumnIndex("win_rate"));
			double lost_rate = cursor.getDouble(cursor
					.getColumnIndex("lost_rate"));
			double last_week_rate = cursor.getDouble(cursor
					.getColumnIndex("last_week_rate"));
			double last_month_rate = cursor.getDouble(cursor
					.getColumnIndex("last_month_rate"));
			double trans_frequency = cursor.getDouble(cursor
					.getColumnIndex("trans_frequency"));
			double annual_rate = cursor.getDouble(cursor
					.getColumnIndex("annual_rate"));
			double topDayRate = cursor.getDouble(cursor
					.getColumnIndex("topDayRate"));
			double sinceRate = cursor.getDouble(cursor
					.getColumnIndex("sinceRate"));
			double sinceIncome = cursor.getDouble(cursor
					.getColumnIndex("sinceIncome"));
			double top_loser_rate = cursor.getDouble(cursor
					.getColumnIndex("top_loser_rate"));
			double top_winner_rate = cursor.getDouble(cursor
					.getColumnIndex("top_winner_rate"));

			double avg_rate = cursor.getDouble(cursor
					.getColumnIndex("avg_rate"));
			double drawdown_rate = cursor.getDouble(cursor
					.getColumnIndex("drawdown_rate"));

			double standard_dev = cursor.getDouble(cursor
					.getColumnIndex("standard_dev"));
			double sharp_rate = cursor.getDouble(cursor
					.getColumnIndex("sharp_rate"));

			// 历史累计浮盈收益

			double his_sum_profit = cursor.getDouble(cursor
					.getColumnIndex("his_sum_profit"));

			int risk_control = cursor.getInt(cursor
					.getColumnIndex("risk_control"));
			int risk_level = cursor.getInt(cursor
					.getColumnIndex("risk_level"));
			
			int drawdown_days = cursor.getInt(cursor
					.getColumnIndex("drawdown_days"));

			int status = cursor.getInt(cursor.getColumnIndex("status"));

			String top_winner_stock = cursor.getString(cursor
					.getColumnIndex("top_winner_stock"));
			String top_loser_stock = cursor.getString(cursor
					.getColumnIndex("top_loser_stock"));

			String created_time = cursor.getString(cursor
					.getColumnIndex("created_time"));
			String modified_time = cursor.getString(cursor
					.getColumnIndex("modified_time"));

			PorAnalysisPojo analy = new PorAnalysisPojo();
			analy.id =id;
			analy.userId =user_id;
			analy.portfolioId =portfolio_id;
			analy.brokerAccountId =broker_account_id;
			analy.winRate =win_rate;
			analy.lostRate =lost_rate;
			analy.lastWeekRate =last_week_rate;
			analy.lastMonthRate =last_month_rate;
			analy.transFrequency =trans_frequency;
			analy.annualRate =annual_rate;
			
			analy.riskControl =risk_control;
			analy.riskLevel =risk_level;
			
			analy.topWinnerStock =top_winner_stock;
			analy.topWinnerRate =top_winner_rate;
			
			analy.hisSumProfit =his_sum_profit;
			
			analy.topLoserStock =top_loser_stock;
			analy.topDayRate =topDayRate;
			analy.sinceRate =sinceRate;
			analy.sinceIncome =sinceIncome;
			analy.topLoserRate =top_loser_rate;
			analy.avgRate =avg_rate;
			analy.drawdownRate =drawdown_rate;
			analy.drawdownDays =drawdown_days;
			analy.standardDev =standard_dev;
			analy.sharpRate =sharp_rate;
			analy.createdTime =created_time;
			analy.modifiedTime =modified_time;
			analy.status =status;
			
			listAnalysis.add(analy);
		}
		closeCursor(cursor);
		return listAnalysis;
	}

	/**
	 * close cursor
	 * 
	 * @param cursor
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			// Any exception from close, including one from a null cursor, is caught here, so
			// cleanup does not fail the caller.
			cursor.close();
		} catch (Exception e) {

		}
	}
}
