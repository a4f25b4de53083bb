/*
 * Keeps a local SQLite copy of moments in the ub_tran_moment table in step with moment lists
 * handed in by callers, and reads them back. Each method gets the shared DatabaseHelper instance
 * through the application context. The two bound queries, newest modified_time and smallest
 * moment_id, filter by the user id held in Configuration. Writes go through updateMomentList,
 * which runs one updateMoment call per item inside a single transaction. Reads return either a
 * page of active moments below a given moment_id or one row by its local id, and every cursor is
 * closed through closeCursor before the method returns.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.MomentPojo;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

public class MomentManager {
	/**
	 * Get maxModifiedTime from db
	 */
	public static String getMaxModifiedTime() {
		// Returned unchanged when the current user has no stored moments.
		String lastTime = "2000-01-01 00:00:01";
		DatabaseHelper mDb = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase mSQDb = mDb.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserId();

		// Sorting modified_time descending puts the latest row first; if the values are stored as
		// text, this matches time order only while every stored value keeps the same zero-padded
		// layout as the default above.
		Cursor cursor = mSQDb.query("ub_tran_moment", null, "user_id=?",
				new String[] { user_id + "" }, null, null,
				" modified_time desc");
		// Only the first row is read; the rest of the result is dropped when the cursor is closed.
		if (cursor.moveToNext()) {
			lastTime = cursor.getString(cursor.getColumnIndex("modified_time"));
		}
		closeCursor(cursor);
		return lastTime;
	}

	/**
	 * Get minMomentId from db
	 */
	public static long getMinMomentId() {
		// Stays 0 when the current user has no stored moments.
		long moment_id = 0;
		DatabaseHelper mDb = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase mSQDb = mDb.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserId();

		// Ascending order on moment_id makes the first row the smallest id; for example, stored
		// ids 305, 120 and 480 yield 120.
		Cursor cursor = mSQDb.query("ub_tran_moment", null, "user_id=?",
				new String[] { user_id + "" }, null, null, " moment_id");
		if (cursor.moveToNext()) {
			moment_id = cursor.getLong(cursor.getColumnIndex("moment_id"));
		}
		closeCursor(cursor);
		return moment_id;
	}

	/**
	 * Save the moment list in one transaction
	 * 
	 * @param list
	 */
	public static void updateMomentList(ArrayList<MomentPojo> list) {
		// A null list writes nothing and opens no transaction, while an empty list opens and
		// commits an empty one.
		if (list == null) {
			return;
		}
		DatabaseHelper mDb = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase mSQDb = mDb.getWritableDatabase();

		// All rows of the list share this one transaction, so the batch is stored as a whole or
		// not at all.
		mSQDb.beginTransaction();

		try {
			// Populate the list of statements to run in a
			// transaction
			for (MomentPojo momentPojo : list) {
				// If any row throws, the loop stops before setTransactionSuccessful, and
				// endTransaction then rolls back every earlier row in the batch. The exception is
				// passed on, so the caller is told.
				updateMoment(momentPojo, mSQDb);
			}
			// Reached only when every updateMoment call returned without throwing; a false result
			// from updateMoment does not stop the commit, because that result is not checked.
			mSQDb.setTransactionSuccessful();
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on both paths: it commits if the transaction was marked successful and rolls
			// back otherwise, so no transaction stays open after the method ends.
			mSQDb.endTransaction();
		}

	}

	/**
	 * update moment in db, deleted moments are not inserted
	 * 
	 * @param moment
	 * @param mSQDb
	 */
	private static boolean updateMoment(MomentPojo moment, SQLiteDatabase mSQDb) {
		boolean result = true;
		ContentValues val = new ContentValues();
		// A non-positive user id is replaced by the user id from Configuration; this changes the
		// caller's pojo too, and the new id is what gets stored.
		if (moment.userId <= 0) {
			moment.userId = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserId();
		}
		val.put("moment_id", moment.momentId);
		val.put("user_id", moment.userId);
		val.put("moment_type", moment.momentType);
		val.put("sender_id", moment.senderId);
		val.put("comment_count", moment.commentCount);
		val.put("great_count", moment.greatCount);
		val.put("great_count_of_me", moment.greatCountOfMe);
		val.put("status", moment.status);
		val.put("access_level", moment.accessLevel);
		val.put("content", moment.content);
		val.put("sender_url", moment.senderUrl);
		val.put("sender_name", moment.senderName);
		val.put("content_img_url", moment.contentImgUrl);
		val.put("user_device", moment.userDevice);
		val.put("happen_time", moment.happenTime);

		val.put("created_time", moment.createdTime);
		val.put("modified_time", moment.modifiedTime);

		// Existence is checked by moment_id alone, whatever the user_id, so an incoming moment
		// with the same moment_id overwrites that row.
		Cursor cursor = mSQDb.query("ub_tran_moment", null,
				"moment_id=?", new String[] { moment.momentId + "" }, null,
				null, null);
		// An existing row is overwritten with every column, deleted status included, so a deletion
		// that arrives later marks the stored row instead of removing it.
		if (cursor.moveToNext()) {
			// update returns the number of rows changed, so this test also holds when zero rows
			// match and result stays true on this path.
			if (mSQDb.update("ub_tran_moment", val,
					"moment_id=?", new String[] { moment.momentId + "" }) >= 0) {
				result = true;
			} else {
				result = false;
			}

		} else {
			// insert
			if (moment.status != ActiveStatus.Status_Delete) {
				// insert returns -1 on failure, which sets result to false; a deleted moment with
				// no stored row skips this branch entirely and result stays true.
				if (mSQDb.insert("ub_tran_moment", null, val) >= 0) {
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
	 * get active moments older than leastId from db
	 */
	public static ArrayList<MomentPojo> getActiveMoment(long leastId,
			int fetchCount) {

		ArrayList<MomentPojo> listMoment = new ArrayList<MomentPojo>();
		DatabaseHelper mDb = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase mSQDb = mDb.getReadableDatabase();
		long user_id = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserId();

		// Only rows with status 1 and a moment_id below leastId match, newest id first; this query
		// does not filter by user_id.
		Cursor cursor = mSQDb.query("ub_tran_moment", null,
				"status=? and moment_id<?",
				new String[] { "1", leastId + "" },
				null, null, "moment_id desc");

		// moveToNext runs before the count test, and the post-decrement compares the count before
		// lowering it, so fetchCount 2 admits rows while it reads 2, 1 and 0, giving up to three
		// rows; a negative fetchCount returns none.
		while (cursor.moveToNext() && fetchCount-- >= 0) {
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			long moment_id = cursor.getLong(cursor.getColumnIndex("moment_id"));
			long sender_id = cursor.getLong(cursor.getColumnIndex("sender_id"));
			int comment_count = cursor.getInt(cursor
					.getColumnIndex("comment_count"));
			int great_count = cursor.getInt(cursor
					.getColumnIndex("great_count"));
			int great_count_of_me = cursor.getInt(cursor
					.getColumnIndex("great_count_of_me"));

			String content = cursor.getString(cursor.getColumnIndex("content"));
			String sender_url = cursor.getString(cursor
					.getColumnIndex("sender_url"));
			String sender_name = cursor.getString(cursor
					.getColumnIndex("sender_name"));
			String content_img_url = cursor.getString(cursor
					.getColumnIndex("content_img_url"));
			String user_device = cursor.getString(cursor
					.getColumnIndex("user_device"));

			String happen_time = cursor.getString(cursor
					.getColumnIndex("happen_time"));

			MomentPojo item = new MomentPojo();
			item.id = id;
			// userId is taken from Configuration rather than the row, and status, type, access
			// level and the created and modified times are not filled on these items.
			item.userId = user_id;
			item.momentId = moment_id;
			item.senderId = sender_id;
			item.commentCount = comment_count;
			item.greatCount = great_count;
			item.greatCountOfMe = great_count_of_me;
			item.content = content;
			item.senderUrl = sender_url;
			item.senderName = sender_name;
			item.contentImgUrl = content_img_url;
			item.userDevice = user_device;
			item.happenTime = happen_time;
			listMoment.add(item);
		}
		closeCursor(cursor);
		return listMoment;
	}

	/**
	 * Looks up by the local id column, not by moment_id, and returns null when no row has that id;
	 * unlike getActiveMoment it copies every stored column, status and times included.
	 */
	public static MomentPojo findMomentById(long id) {
		DatabaseHelper mDb = DatabaseHelper.getInstance(FenlelinApplication
				.getContext());
		SQLiteDatabase mSQDb = mDb.getReadableDatabase();

		Cursor cursor = mSQDb.query("ub_tran_moment", null, "id=?",
				new String[] { id + "" }, null, null, null);

		MomentPojo item = null;
		if (cursor.moveToNext()) {
			long moment_id = cursor.getLong(cursor.getColumnIndex("moment_id"));
			long user_id = cursor.getLong(cursor.getColumnIndex("user_id"));
			long sender_id = cursor.getLong(cursor.getColumnIndex("sender_id"));
			int comment_count = cursor.getInt(cursor
					.getColumnIndex("comment_count"));
			int great_count = cursor.getInt(cursor
					.getColumnIndex("great_count"));
			int status = cursor.getInt(cursor.getColumnIndex("status"));

			int great_count_of_me = cursor.getInt(cursor
					.getColumnIndex("great_count_of_me"));
			String access_level = cursor.getString(cursor
					.getColumnIndex("access_level"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String sender_url = cursor.getString(cursor
					.getColumnIndex("sender_url"));
			String sender_name = cursor.getString(cursor
					.getColumnIndex("sender_name"));
			String content_img_url = cursor.getString(cursor
					.getColumnIndex("content_img_url"));
			String moment_type = cursor.getString(cursor
					.getColumnIndex("moment_type"));
			String user_device = cursor.getString(cursor
					.getColumnIndex("user_device"));
			String happen_time = cursor.getString(cursor
					.getColumnIndex("happen_time"));

			String modified_time = cursor.getString(cursor
					.getColumnIndex("modified_time"));
			String created_time = cursor.getString(cursor
					.getColumnIndex("created_time"));

			item = new MomentPojo();
			item.id = id;
			item.userId = user_id;
			item.momentId = moment_id;
			item.senderId = sender_id;
			item.status = status;
			item.accessLevel = access_level;
			item.momentType = moment_type;
			item.commentCount = comment_count;
			item.greatCount = great_count;
			item.greatCountOfMe = great_count_of_me;
			item.modifiedTime = modified_time;
			item.createdTime = created_time;
			item.content = content;
			item.senderUrl = sender_url;
			item.senderName = sender_name;
			item.contentImgUrl = content_img_url;
			item.userDevice = user_device;
			item.happenTime = happen_time;
		}
		closeCursor(cursor);
		return item;
	}

	/**
	 * close cursor
	 * 
	 * @param cursor
	 */
	public static void closeCursor(Cursor cursor) {
		// Any exception from close, including the NullPointerException a null cursor would raise,
		// is caught here, so a close failure does not reach the caller.
		try {
			cursor.close();
		} catch (Exception e) {

		}
	}

}
