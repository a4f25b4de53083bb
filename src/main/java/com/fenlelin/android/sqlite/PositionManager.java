/*
 * Keeps the local position table ub_current_position2 in step with position records and serves
 * queries over it. Batch writes go through updatePositionList, which upserts each PositionPojo by
 * position_id inside one transaction, while updatePositionPrice writes only market prices by local
 * row id. Readers fetch one position by position_id, the status-1 or status-3 positions of the
 * user and broker account held in Configuration, and the newest modified_time as a sync marker.
 * Every method gets the database from the DatabaseHelper singleton and releases its cursors
 * through closeCursor.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.Logg;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.PositionStatus;

// 操作持仓表
public class PositionManager {

	/**
	 * A null list is skipped. The loop runs inside one transaction, and setTransactionSuccessful
	 * comes after it, so an exception from any record jumps past that call. The catch block does
	 * not rethrow, so the caller returns normally either way.
	 */
	public static void updatePositionList(ArrayList<PositionPojo> list) {
		if (list != null) {
			DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication
					.getContext());
			SQLiteDatabase db = helper.getReadableDatabase();
			db.beginTransaction();
			try {
				for (PositionPojo pos : list) {
					updatePosition(pos, db);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// the whole batch is rolled back on failure
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Copies every column from the pojo, then queries by position_id to decide what to do. A
	 * matching row is updated in place. A missing row is inserted unless its status is
	 * PositionStatus.Status_Delete, in which case the table is left untouched and true is
	 * returned. A userId of zero or less is first replaced with the configured user id, which
	 * changes the caller's object.
	 */
	private static boolean updatePosition(PositionPojo pos, SQLiteDatabase db) {
		boolean result = true;
		ContentValues val = new ContentValues();
		if (pos.userId <= 0) {
			pos.userId = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserId();
		}
		val.put("user_id", pos.userId);
		val.put("position_id", pos.positionId);
		val.put("sell_amount", pos.sellAmount);
		val.put("symbol", pos.symbol);
		val.put("name", pos.name);
		val.put("portfolio_id", pos.portfolioId);
		val.put("buy_cost", pos.buyCost);
		val.put("market_price", pos.marketPrice);
		val.put("total_cost", pos.totalCost);
		val.put("broker_account_id", pos.brokerAccountId);
		val.put("total_quantity", pos.totalQuantity);
		val.put("now_quantity", pos.nowQuantity);
		val.put("happen_profit_value", pos.happenProfitValue);
		val.put("float_profit_value", pos.floatProfitValue);
		val.put("total_profit_rate", pos.totalProfitRate);
		val.put("security_type", pos.securityType);
		val.put("risk", pos.risk);
		val.put("weight", pos.weight);
		val.put("status", pos.status);
		val.put("market_type", pos.marketType);
		val.put("created_time", pos.createdTime);
		val.put("modified_time", pos.modifiedTime);
		val.put("start_date", pos.startDate);
		val.put("end_date", pos.endDate);
		val.put("earn_point", pos.earnPoint);
		val.put("cut_point", pos.cutPoint);
		val.put("currency_type", pos.currencyType);
		val.put("remarks", pos.remarks);
		Cursor cursor = db.query("ub_current_position2", null,
				"position_id=?", new String[] { pos.positionId + "" }, null,
				null, null);
		// The query result only decides between update and insert; none of its columns are read.
		if (cursor.moveToNext()) {
			// The where clause inlines the numeric positionId instead of using a bound argument.
			// Update returns the affected row count, so only the -1 that insert returns on error
			// produces false.
			if (db.update("ub_current_position2", val, "position_id="
					+ pos.positionId, null) >= 0) {
				result = true;
			} else {
				result = false;
			}
		} else {
			if(pos.status!=PositionStatus.Status_Delete){
			if (db.insert("ub_current_position2", null, val) >= 0) {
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
	 * Reads the first row whose position_id matches into a fully populated PositionPojo, or
	 * returns null when no row matches. positionId is taken from the argument, which the query
	 * guarantees equals the column value.
	 */
	public static PositionPojo getPositionByPosId(long position_id) {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("ub_current_position2", null,
				"position_id=?", new String[] { position_id +"" }, null, null,
				null);
		PositionPojo pos = null;
		// On a fresh cursor, moveToNext lands on the first row; any further matches are ignored.
		if (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			long portfolio_id  =cursor.getLong(cursor.getColumnIndex("portfolio_id"));
			long broker_account_id  =cursor.getLong(cursor.getColumnIndex("broker_account_id"));
			long user_id  =cursor.getLong(cursor.getColumnIndex("user_id"));
			String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String created_time = cursor.getString(cursor.getColumnIndex("created_time"));
			String modified_time = cursor.getString(cursor.getColumnIndex("modified_time"));
			String start_date = cursor.getString(cursor.getColumnIndex("start_date"));
			String end_date = cursor.getString(cursor.getColumnIndex("end_date"));
			String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
			double market_price = cursor.getDouble(cursor.getColumnIndex("market_price"));
			double buy_cost = cursor.getDouble(cursor.getColumnIndex("buy_cost"));
			double sell_amount = cursor.getDouble(cursor.getColumnIndex("sell_amount"));
			double earn_point  =cursor.getDouble(cursor.getColumnIndex("earn_point"));
			double cut_point  =cursor.getDouble(cursor.getColumnIndex("cut_point"));
			double total_cost  =cursor.getDouble(cursor.getColumnIndex("total_cost"));
			double happen_profit_value  =cursor.getDouble(cursor.getColumnIndex("happen_profit_value"));
			double float_profit_value  =cursor.getDouble(cursor.getColumnIndex("float_profit_value"));
			double total_profit_rate  =cursor.getDouble(cursor.getColumnIndex("total_profit_rate"));
			int currency_type  =cursor.getInt(cursor.getColumnIndex("currency_type"));
			int market_type  =cursor.getInt(cursor.getColumnIndex("market_type"));
			int status  =cursor.getInt(cursor.getColumnIndex("status"));
			int risk  =cursor.getInt(cursor.getColumnIndex("risk"));
			int weight  =cursor.getInt(cursor.getColumnIndex("weight"));
            int total_quantity  =cursor.getInt(cursor.getColumnIndex("total_quantity"));
            int now_quantity  =cursor.getInt(cursor.getColumnIndex("now_quantity"));
            int security_type  =cursor.getInt(cursor.getColumnIndex("security_type"));
     
			pos = new PositionPojo();
			pos.id = id;
			pos.positionId = position_id;
			pos.portfolioId = portfolio_id;
			pos.brokerAccountId = broker_account_id;
			pos.userId = user_id;
			pos.symbol = symbol;
			pos.name = name;
			pos.createdTime = created_time;
			pos.modifiedTime = modified_time;
			pos.startDate = start_date;
			pos.endDate = end_date;
			pos.remarks =remarks;
			pos.marketPrice = market_price;
			pos.buyCost = buy_cost;
			pos.earnPoint = earn_point;
			pos.cutPoint = cut_point;
			pos.totalCost = total_cost;
			pos.happenProfitValue = happen_profit_value;
			pos.floatProfitValue = float_profit_value;
			pos.totalProfitRate = total_profit_rate;
			pos.sellAmount = sell_amount;
			pos.currencyType = currency_type;
			pos.marketType = market_type;
			pos.status = status;
			pos.risk = risk;
			pos.weight = weight;
			pos.totalQuantity = total_quantity;
			pos.status = status;
			pos.nowQuantity =  now_quantity;
			pos.securityType = security_type;
		}
		closeCursor(cursor);
		return pos;
	}

	/**
	 * Lists rows with status 1 for the user and broker account from Configuration, in the order
	 * the query returns them. Only id, position_id, symbol, name, prices, costs, profits,
	 * quantities, security type and sell amount are read. brokerAccountId is filled from
	 * Configuration, while userId, status and portfolioId are not assigned.
	 */
	public static ArrayList<PositionPojo> getActivePosition() {
		ArrayList<PositionPojo> listPos = new ArrayList<PositionPojo>();
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserId();
		long broker_account_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getBrokerAccountId();
		Cursor cursor = db.query("ub_current_position2", null,
				"status=? and user_id=? and broker_account_id=?", new String[] { "1",
						user_id + "",broker_account_id+"" }, null, null, null);
		while(cursor.moveToNext()){
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			long position_id  =cursor.getLong(cursor.getColumnIndex("position_id"));
			String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			Logg.e("symbol="+symbol);
			Logg.e("name="+name);
			double market_price = cursor.getDouble(cursor.getColumnIndex("market_price"));
			double buy_cost = cursor.getDouble(cursor.getColumnIndex("buy_cost"));
			double total_cost  =cursor.getDouble(cursor.getColumnIndex("total_cost"));
			double happen_profit_value  =cursor.getDouble(cursor.getColumnIndex("happen_profit_value"));
			double float_profit_value  =cursor.getDouble(cursor.getColumnIndex("float_profit_value"));
			double total_profit_rate  =cursor.getDouble(cursor.getColumnIndex("total_profit_rate"));
			double sell_amount = cursor.getDouble(cursor.getColumnIndex("sell_amount"));
            int total_quantity  =cursor.getInt(cursor.getColumnIndex("total_quantity"));
            int now_quantity  =cursor.getInt(cursor.getColumnIndex("now_quantity"));
            int security_type  =cursor.getInt(cursor.getColumnIndex("security_type"));
			PositionPojo pos = new PositionPojo();
			pos.id = id;
			pos.brokerAccountId = broker_account_id;
			pos.positionId = position_id;
			pos.symbol = symbol;
			pos.name = name;
			pos.marketPrice = market_price;
			pos.buyCost = buy_cost;
			pos.totalCost = total_cost;
			pos.happenProfitValue = happen_profit_value;
			pos.floatProfitValue = float_profit_value;
			pos.totalProfitRate = total_profit_rate;
			pos.totalQuantity = total_quantity;
			pos.nowQuantity =  now_quantity;
			pos.securityType = security_type;
			pos.sellAmount = sell_amount;
			listPos.add(pos);
		}
		closeCursor(cursor);
		return listPos;
	}
	
	/**
	 * Same mapping as getActivePosition but for status 3, ordered by end_date descending so the
	 * latest-ended position comes first; here brokerAccountId is not assigned either.
	 */
	public static ArrayList<PositionPojo> getSelledPosition() {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserId();
		long broker_account_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getBrokerAccountId();
		Cursor cursor = db.query("ub_current_position2", null,
				"status=? and user_id=? and broker_account_id=?", new String[] { "3",
						user_id + "",broker_account_id+"" }, null, null, "end_date desc");
		ArrayList<PositionPojo> listPos = new ArrayList<PositionPojo>();
		while(cursor.moveToNext()){
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			long position_id  =cursor.getLong(cursor.getColumnIndex("position_id"));
			String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			double market_price = cursor.getDouble(cursor.getColumnIndex("market_price"));
			double buy_cost = cursor.getDouble(cursor.getColumnIndex("buy_cost"));
			double total_cost  =cursor.getDouble(cursor.getColumnIndex("total_cost"));
			double happen_profit_value  =cursor.getDouble(cursor.getColumnIndex("happen_profit_value"));
			double float_profit_value  =cursor.getDouble(cursor.getColumnIndex("float_profit_value"));
			double total_profit_rate  =cursor.getDouble(cursor.getColumnIndex("total_profit_rate"));
			double sell_amount = cursor.getDouble(cursor.getColumnIndex("sell_amount"));
			Logg.e("sell_amount="+sell_amount);
            int total_quantity  =cursor.getInt(cursor.getColumnIndex("total_quantity"));
            int now_quantity  =cursor.getInt(cursor.getColumnIndex("now_quantity"));
            int security_type  =cursor.getInt(cursor.getColumnIndex("security_type"));
			PositionPojo pos = new PositionPojo();
			pos.id = id;
			pos.positionId = position_id;
			pos.symbol = symbol;
			pos.name = name;
			pos.marketPrice = market_price;
			pos.buyCost = buy_cost;
			pos.totalCost = total_cost;
			pos.happenProfitValue = happen_profit_value;
			pos.floatProfitValue = float_profit_value;
			pos.totalProfitRate = total_profit_rate;
			pos.totalQuantity = total_quantity;
			pos.nowQuantity =  now_quantity;
			pos.securityType = security_type;
			pos.sellAmount = sell_amount;
			listPos.add(pos);
		}
		closeCursor(cursor);
		return listPos;
	}
	
	/**
	 * Returns the user's newest modified_time formatted by DateUtil.toTime, or the fixed default
	 * when the user has no rows. The column is read as text and parsed with Long.parseLong, so a
	 * non-numeric value throws a NumberFormatException to the caller. For example, rows holding
	 * 1000 and 2000 sort with 2000 first, and that value is converted.
	 */
	public static String getMaxModifiedTime(){
		// Fallback returned when no position row exists for the user, so callers always receive a
		// time string.
		String lastTime = "2000-01-01 00:00:01";
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserId();
		Cursor cursor = db.query("ub_current_position2", null,
				"user_id=?", new String[] {  user_id + "" }, null, null, " modified_time desc");
		if(cursor.moveToNext()){
			lastTime = DateUtil.toTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("modified_time"))));
		}
		closeCursor(cursor);
		return lastTime;
	}
	

	/**
	 * Writes market prices only. One ContentValues is reused, and each pass overwrites its single
	 * market_price key before updating the row whose local id matches. No transaction wraps the
	 * loop, so each update commits on its own, and a failing row is skipped while the rest
	 * continue. Unlike the upsert path, this uses getWritableDatabase and matches on id rather
	 * than position_id.
	 */
	public static void updatePositionPrice(ArrayList<PositionPojo> list) {
		if (list != null) {
			DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication
					.getContext());
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues val = new ContentValues();
			for (PositionPojo pos : list) {
					val.put("market_price", pos.marketPrice);
					try {
						db.update("ub_current_position2", val, "id=" + pos.id, null);
					} catch (Exception e) {

					}
				
			}
		}
	}
	
	/**
	 * Any exception from close, including the NullPointerException a null cursor would raise, is
	 * ignored, so callers need no try block of their own.
	 */
	public static void closeCursor(Cursor cursor){
		try {
			cursor.close();
		} catch (Exception e) {

		}
	}
}
