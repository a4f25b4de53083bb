/*
 * Keeps a local SQLite copy of trade records in table ub_tran_log2 and reads it back for display.
 * Each public method gets the shared DatabaseHelper instance through the application context, and
 * several scope their queries to the current user id (and broker account) held by Configuration.
 * updateTranLogList writes a batch inside one transaction by upserting each record on tran_id. The
 * readers map cursor rows into TranLogPojo objects, and the section methods group those objects by
 * display name for a sectioned list. getMaxModifiedTime reports the newest stored modification
 * time for the user, or a fixed default when nothing is stored.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.SectionTranLog;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.util.DateUtil;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

/**
 * 交易数据管理
 */
public class TranLogManager {

	/**
	 * 更新多条交易记录
	 * 
	 * @param listTransPojos
	 */
	public static void updateTranLogList(ArrayList<TranLogPojo> listTransPojos) {

		// A null list is ignored; an empty list still opens and commits an empty transaction.
		if (listTransPojos == null) {
			return;
		}
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance(FenlelinApplication.getContext());

		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// All rows go in one transaction: if updateTranLog throws for any record,
		// setTransactionSuccessful is skipped, the exception is swallowed, and endTransaction
		// rolls back every row of the batch, not just the failing one.
		db.beginTransaction();
		try {
			for (TranLogPojo tran : listTransPojos) {
				updateTranLog(tran, db);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 更新交易记录
	 * 
	 * @param pojo
	 *            交易信息
	 */
	private static boolean updateTranLog(TranLogPojo pojo, SQLiteDatabase db) {
		boolean res = true;
		// Looks up by the server-side tran_id, not the local id column; whether a row comes back
		// decides between update and insert below.
		Cursor cursor = db.query("ub_tran_log2", null,
				"tran_id=?", new String[] { pojo.tranId + "" }, null, null,
				null);
		ContentValues values = new ContentValues();
		// A user id of zero or below is replaced by the logged-in user's id from Configuration,
		// and this also writes back into the caller's pojo.
		if (pojo.userId <= 0) {
			pojo.userId = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserId();
		}
		values.put("user_id", pojo.userId);
		values.put("tran_id", pojo.tranId);
		values.put("broker_account_id", pojo.brokerAccountId);
		values.put("portfolio_id", pojo.portfolioId);
		values.put("position_id", pojo.positionId);
		values.put("symbol", pojo.symbol);
		values.put("name", pojo.name);
		values.put("quantity", pojo.quantity);
		values.put("market_price", pojo.marketPrice);
		values.put("tran_type", pojo.tranType);
		values.put("security_type", pojo.securityType);
		values.put("happen_date", pojo.happenDate);
		values.put("created_time", pojo.createdTime);
		values.put("modified_time", pojo.modifiedTime);
		values.put("tax_fee", pojo.taxFee);
		values.put("change_fee", pojo.changeFee);
		values.put("tran_price", pojo.tranPrice);
		values.put("commission_fee", pojo.commissionFee);
		values.put("status", pojo.status);
		values.put("remarks", pojo.remarks);
		values.put("market_type", pojo.marketType);
		values.put("currency_type", pojo.currencyType);
		values.put("dealcost", pojo.dealcost);
		// Upsert: an existing tran_id row is overwritten with every column above. update returns
		// the affected row count, so any result, including 0, counts as success.
		if (cursor.moveToNext()) {
			if (db.update("ub_tran_log2", values, "tran_id="
					+ pojo.tranId, null) >= 0) {
				res = true;
			} else {
				res = false;
			}
		} else {
			// A record that is unknown locally and already marked Status_Delete is not inserted at
			// all; res stays true, so skipping it still reports success.
			if (pojo.status != ActiveStatus.Status_Delete) {
				// SQLiteDatabase.insert returns -1 on failure, the only case mapped to false here.
				if (db.insert("ub_tran_log2", null, values) >=0 ) {
					res = true;
				} else {
					res = false;
				}
			}
		}
		closeCursor(cursor);
		return res;
	}

	/**
	 * 根据id查询交易记录
	 * 
	 * @param id
	 * @return
	 */
	public static TranLogPojo findTranLogById(long id) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance(FenlelinApplication.getContext());

		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// Matches the local id column, unlike updateTranLog, which keys on tran_id. Only the first
		// row is read, and null is returned when nothing matches.
		Cursor cursor = db
				.query("ub_tran_log2", null, "id=?",
						new String[] { id + "" }, null, null, null);
		TranLogPojo pojo = null;
		if (cursor.moveToNext()) {

			// 取出列信息

			long broker_account_id = cursor.getLong(cursor
					.getColumnIndex("broker_account_id"));
			long position_id = cursor.getLong(cursor
					.getColumnIndex("position_id"));
			long user_id = cursor.getLong(cursor.getColumnIndex("user_id"));
			long tran_id = cursor.getLong(cursor.getColumnIndex("tran_id"));
			long portfolio_id = cursor.getLong(cursor
					.getColumnIndex("portfolio_id"));

			String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String happen_date = cursor.getString(cursor
					.getColumnIndex("happen_date"));
			String remarks = cursor
					.getString(cursor.getColumnIndex("remarks"));
			String created_time = cursor.getString(cursor
					.getColumnIndex("created_time"));
			String modified_time = cursor.getString(cursor
					.getColumnIndex("modified_time"));

			double market_price = cursor.getDouble(cursor
					.getColumnIndex("market_price"));
			double tran_price = cursor.getDouble(cursor
					.getColumnIndex("tran_price"));
			double dealcost = cursor.getDouble(cursor
					.getColumnIndex("dealcost"));
			double commission_fee = cursor.getDouble(cursor
					.getColumnIndex("commission_fee"));
			double tax_fee = cursor.getDouble(cursor
					.getColumnIndex("tax_fee"));
			double change_fee = cursor.getDouble(cursor
					.getColumnIndex("change_fee"));
			int quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
			int security_type = cursor.getInt(cursor
					.getColumnIndex("security_type"));
			int tran_type = cursor.getInt(cursor.getColumnIndex("tran_type"));
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			int market_type = cursor.getInt(cursor
					.getColumnIndex("market_type"));
			int currency_type = cursor.getInt(cursor
					.getColumnIndex("currency_type"));

			// 组装pojo

			pojo = new TranLogPojo();
			// id comes from the argument rather than the cursor; the id=? filter makes them equal.
			pojo.id = id;
			pojo.brokerAccountId = broker_account_id;
			pojo.userId = user_id;
			pojo.tranId = tran_id;
			pojo.positionId = position_id;
			pojo.portfolioId = portfolio_id;
			pojo.symbol = symbol;
			pojo.name = name;
			pojo.happenDate = happen_date;
			pojo.remarks = remarks;
			pojo.createdTime = created_time;
			pojo.modifiedTime = modified_time;
			pojo.marketPrice = market_price;
			pojo.tranPrice = tran_price;
			pojo.dealcost = dealcost;
			pojo.commissionFee = commission_fee;
			pojo.taxFee = tax_fee;
			pojo.changeFee = change_fee;
			pojo.quantity = quantity;
			pojo.securityType = security_type;
			pojo.tranType = tran_type;
			pojo.status = status;
			pojo.marketType = market_type;
			pojo.currencyType = currency_type;

		}
		closeCursor(cursor);
		return pojo;
	}

	
	/**
	 * 根据持仓记录id，获取所有交易纪录
	 * @param position_id
	 * @return
	 */
	public static  ArrayList<TranLogPojo> getTranLogByPosId(long position_id){
		
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		
		// Only rows with status 1 for this position, newest happen_date first; user and broker
		// account are not part of the filter, unlike getActiveTranLog.
		Cursor cursor = db.query("ub_tran_log2", null, "status=? and position_id=?", new String[]{"1", position_id+""}, null, null, " happen_date desc");
		
		ArrayList<TranLogPojo> listTran = new ArrayList<TranLogPojo>();
		TranLogPojo pojo ;
		while(cursor.moveToNext()){
			
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			long tran_id = cursor.getLong(cursor.getColumnIndex("tran_id"));
			String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String happen_date = cursor.getString(cursor.getColumnIndex("happen_date"));

			double market_price = cursor.getDouble(cursor.getColumnIndex("market_price"));
			double tran_price = cursor.getDouble(cursor.getColumnIndex("tran_price"));
			double dealcost = cursor.getDouble(cursor.getColumnIndex("dealcost"));

			int quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
			int security_type = cursor.getInt(cursor.getColumnIndex("security_type"));
			int tran_type = cursor.getInt(cursor.getColumnIndex("tran_type"));
			
			// Only a subset of columns is copied; user, portfolio, fee, time and status fields
			// keep the TranLogPojo defaults.
			pojo = new TranLogPojo();
			pojo.id = id;
			pojo.tranId = tran_id;
			// positionId is taken from the argument, which the filter guarantees equals the row's
			// value.
			pojo.positionId = position_id;
			
			pojo.symbol = symbol;
			pojo.name = name;
			pojo.happenDate = happen_date;

			pojo.marketPrice = market_price;
			pojo.tranPrice = tran_price;
			pojo.dealcost = dealcost;
			pojo.quantity = quantity;
			pojo.securityType = security_type;
			pojo.tranType = tran_type;
			listTran.add(pojo);
			
		}
		closeCursor(cursor);
		
		return listTran;
	}
	/**
	 * 获得所有的交易记录
	 * 
	 * @return
	 */
	public static ArrayList<TranLogPojo> getActiveTranLog() {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance(FenlelinApplication.getContext());

		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// User and broker account are read from Configuration at call time, so the result follows
		// whichever account is current.
		long user_id = Configuration
				.getInstance(FenlelinApplication.getContext()).getUserId();
		long broker_account_id = Configuration
				.getInstance(FenlelinApplication.getContext())
				.getBrokerAccountId();
		// Rows with status 1 for that user and account, newest happen_date first; this order is
		// kept inside each section built by getSectionTranLogs.
		Cursor cursor = db.query("ub_tran_log2", null,
				"status=? and user_id=? and broker_account_id=?",
				new String[] { "1", user_id + "", broker_account_id + "" },
				null, null, " happen_date desc");
		ArrayList<TranLogPojo> listTran = new ArrayList<TranLogPojo>();
		TranLogPojo pojo;
		while (cursor.moveToNext()) {

			// 取出值

			long id = cursor.getLong(cursor.getColumnIndex("id"));
			long tran_id = cursor.getLong(cursor.getColumnIndex("tran_id"));
			long position_id = cursor.getLong(cursor
					.getColumnIndex("position_id"));
			String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String happen_date = cursor.getString(cursor
					.getColumnIndex("happen_date"));

			double market_price = cursor.getDouble(cursor
					.getColumnIndex("market_price"));
			double tran_price = cursor.getDouble(cursor
					.getColumnIndex("tran_price"));
			double dealcost = cursor.getDouble(cursor
					.getColumnIndex("dealcost"));

			int quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
			int security_type = cursor.getInt(cursor
					.getColumnIndex("security_type"));
			int tran_type = cursor.getInt(cursor.getColumnIndex("tran_type"));

			// 组装查询返回值对象

			pojo = new TranLogPojo();
			pojo.id = id;
			pojo.tranId = tran_id;
			pojo.positionId = position_id;

			pojo.symbol = symbol;
			pojo.name = name;
			pojo.happenDate = happen_date;

			pojo.marketPrice = market_price;
			pojo.tranPrice = tran_price;
			pojo.dealcost = dealcost;
			pojo.quantity = quantity;
			pojo.securityType = security_type;
			pojo.tranType = tran_type;
			listTran.add(pojo);

		}
		closeCursor(cursor);
		return listTran;
	}

	/**
	 * 获取分组后的交易记录
	 * 
	 * @return
	 */
	public static ArrayList<SectionTranLog> getSectionTranLogs() {

		// Groups the active records by the key name(numberSymbol), keeping sections in order of
		// first appearance and records in query order. Example: records keyed A(1), B(2), A(1)
		// give two sections, A(1) holding the first and third record and B(2) the second. Each
		// record scans all existing sections, so cost grows with records times sections.
		ArrayList<SectionTranLog> listSection = new ArrayList<SectionTranLog>();
		SectionTranLog itemSection = null;

		ArrayList<TranLogPojo> listTrans = getActiveTranLog();

		int size = listTrans.size();

		for (int i = 0; i < size; i++) {

			TranLogPojo pojo = listTrans.get(i);
			// A null name becomes the text null in the key, so such records still group together.
			String sectionName = pojo.name + "(" + pojo.getNumberSymbol() + ")";

			int sectionNum = listSection.size();
			if (sectionNum == 0) {
				itemSection = new SectionTranLog();
				itemSection.list.add(pojo);
				itemSection.sSectionName = sectionName;
				listSection.add(itemSection);
			} else {
				// isExits stays true only when no existing section has the same key, and then a
				// new section is appended.
				boolean isExits = true;
				for (int j = 0; j < sectionNum; j++) {
					SectionTranLog sec = listSection.get(j);
					String name = sec.sSectionName;
					if (sectionName.equals(name)) {
						isExits = false;
						sec.list.add(pojo);
						break;
					}
				}
				if (isExits) {
					itemSection = new SectionTranLog();
					itemSection.list.add(pojo);
					itemSection.sSectionName = sectionName;
					listSection.add(itemSection);
				}
			}
		}
		return listSection;
	}

	/**
	 * 获得特定条件下的分组后的交易记录
	 * 
	 * @param listTrans
	 * @return
	 */
	public static ArrayList<SectionTranLog> getSectionTranLogs(
			ArrayList<TranLogPojo> listTrans) {
		// Same grouping as the no-argument getSectionTranLogs but over a caller-supplied list;
		// null input gives null, and an empty list gives an empty result.
		if (listTrans == null) {
			return null;
		}
		ArrayList<SectionTranLog> listSection = new ArrayList<SectionTranLog>();
		SectionTranLog itemSection = null;
		int size = listTrans.size();

		for (int i = 0; i < size; i++) {

			TranLogPojo pojo = listTrans.get(i);

			String sectionName = pojo.name + "(" + pojo.getNumberSymbol() + ")";

			int sectionNum = listSection.size();
			if (sectionNum == 0) {
				itemSection = new SectionTranLog();
				itemSection.list.add(pojo);
				itemSection.sSectionName = sectionName;
				listSection.add(itemSection);
			} else {
				boolean isExits = true;
				for (int j = 0; j < sectionNum; j++) {
					SectionTranLog sec = listSection.get(j);
					String name = sec.sSectionName;
					if (sectionName.equals(name)) {
						isExits = false;
						sec.list.add(pojo);
						break;
					}
				}
				if (isExits) {
					itemSection = new SectionTranLog();
					itemSection.list.add(pojo);
					itemSection.sSectionName = sectionName;
					listSection.add(itemSection);
				}
			}

		}
		return listSection;
	}

	/**
	 * 从给定的交易分组结果中，根据关键字，查找显示信息
	 * 
	 * @param listSource
	 * @param keyword
	 * @return
	 */
	public static ArrayList<SectionTranLog> getSectionTranLogsByKeyword(
			ArrayList<SectionTranLog> listSource, String keyword) {

		// Returns null for a null source or keyword; otherwise a new list holding the same
		// SectionTranLog objects, not copies, whose name contains the keyword.
		ArrayList<SectionTranLog> listResult = null;

		if (listSource == null) {
			return listResult;
		}
		if (keyword == null) {
			return listResult;
		}
		listResult = new ArrayList<SectionTranLog>();
		int size = listSource.size();
		for (int i = 0; i < size; i++) {
			SectionTranLog sec = listSource.get(i);
			// String.contains is case-sensitive, and an empty keyword matches every section.
			if (sec.sSectionName.contains(keyword)) {
				listResult.add(sec);
			}
		}
		return listResult;
	}
	/**
	 * 获取记录中最新的时间
	 * @return
	 */
	public static String getMaxModifiedTime() {
		// Fallback returned when the user has no stored records.
		String lastTime = "2000-01-01 00:00:01";
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance(FenlelinApplication.getContext());

		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		long user_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserId();
		// Sorted by modified_time descending, so the first row holds the newest value for this
		// user, whatever its status.
		Cursor cursor = db.query("ub_tran_log2", null,
				"user_id=?", new String[] { user_id + "" }, null, null,
				" modified_time desc");

		if (cursor.moveToNext()) {
			String time = cursor.getString(cursor
					.getColumnIndex("modified_time"));
			// The column must hold text that Long.parseLong accepts; a non-numeric value throws
			// NumberFormatException to the caller, otherwise DateUtil.toTime turns the number into
			// the returned text.
			lastTime = DateUtil.toTime(Long.parseLong(time));
		}
		closeCursor(cursor);
		return lastTime;

	}


	/**
	 * Closes the cursor and discards any exception from close, so callers still return their
	 * result.
	 */
	private static void closeCursor(Cursor cursor){
		try {
			cursor.close();
		} catch (Exception e) {
		}
	}
}
