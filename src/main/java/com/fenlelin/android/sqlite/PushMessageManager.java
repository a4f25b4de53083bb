/*
 * Static helpers over the ub_remote_message2 table for push notifications: insert one row, delete
 * a row by id, and read all rows newest id first into PushMessagePojo objects. Each call gets its
 * database from the DatabaseHelper singleton using the application context.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.PushMessagePojo;

import java.util.ArrayList;

public class PushMessageManager {

	/**
	 * 添加一条推送过来的信息
	 * @param msg 推送的实体类
	 * @return 是否成功
	 */
	public static boolean addMessage(PushMessagePojo msg) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues val = new ContentValues();
		// The id column is not set here and userId is not stored, so neither comes back from a
		// read.
		val.put("read_status", msg.readStatus);
		val.put("msg_time", msg.msgTime);
		val.put("url", msg.url);
		val.put("msg_title", msg.msgTitle);
		val.put("msg_content", msg.msgContent);
		// SQLiteDatabase.insert returns -1 on error, so only a negative row id is reported as
		// failure.
		long l = db.insert("ub_remote_message2", null, val);
		return l < 0 ? false : true;
	}

	/**
	 * 根据id删除一条通知
	 * @param id 通知的id
	 * @return 是否成功
	 */
	public static boolean deleteMessageById(long id) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// delete returns the number of rows removed, so an id that matches nothing removes zero
		// rows and still returns true.
		return db.delete("ub_remote_message2", "id=?",
				new String[] { "" + id }) < 0 ? false : true;
	}

	/**
	 * 返回所有通知, 按id倒序
	 * @return 通知列表
	 */
	public static ArrayList<PushMessagePojo> getLastest10Message() {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance(FenlelinApplication.getContext());
		// No limit is applied in the query; an empty table yields an empty list, never null.
		Cursor cursor = databaseHelper.getReadableDatabase().query(
				"ub_remote_message2", null, null, null, null, null,
				"id desc");
		ArrayList<PushMessagePojo> listMsg = new ArrayList<PushMessagePojo>();
		while (cursor.moveToNext()) {
			// Column indexes are looked up by name on every row, so this depends on these exact
			// column names existing.
			long id = cursor.getLong(cursor
					.getColumnIndex("id"));
			int readStatus = cursor.getInt(cursor
					.getColumnIndex("read_status"));
			String url = cursor.getString(cursor
					.getColumnIndex("url"));
			String msgTime = cursor.getString(cursor
					.getColumnIndex("msg_time"));
			String msgTitle = cursor.getString(cursor
					.getColumnIndex("msg_title"));
			String msgContent = cursor.getString(cursor
					.getColumnIndex("msg_content"));
			PushMessagePojo msg = new PushMessagePojo();
			msg.id = id;
			msg.readStatus = readStatus;
			msg.url = url;
			msg.msgTime = msgTime;
			msg.msgTitle = msgTitle;
			msg.msgContent = msgContent;
			listMsg.add(msg);
		}
		// The cursor is closed only after the loop finishes, and any error from close is ignored.
		closeCursor(cursor);
		return listMsg;
	}

	private static void closeCursor(Cursor cursor) {
		try {
			cursor.close();
		} catch (Exception e) {
		}
	}

}
