/*
 * Reads and updates per-security counters in the codeattr table of hqinfo.db through one shared
 * instance. getHqinfoDB finds a row by setcode and code and maps it with createInfo into an
 * hqinfodb. updateHqInfo writes the four peeks counters of such an object back to the row with the
 * same key. Both methods are synchronized on the single instance.
 */
package com.jalrovel.datebases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrovel.stock.bean.hqinfodb;

public class HqinfoDatabaseHelper {
	public static final String HQINFO_NAME = "hqinfo";
	public static final String TABLE_CODEATTR = "codeattr";
	private HqinfoSQLiteHelper mHqinfoSQLiteHelper;
	/**
	 * Looks columns up by name, so their order in the table does not matter; the cursor must
	 * already sit on a row.
	 */
	private hqinfodb createInfo(Cursor cursor){
		hqinfodb dbinfo = new hqinfodb();
		dbinfo.setcode = cursor.getShort(cursor.getColumnIndex("setcode"));
		dbinfo.code = cursor.getString(cursor.getColumnIndex("code"));
		dbinfo.cwpeeks = cursor.getInt(cursor.getColumnIndex("cwpeeks"));
		dbinfo.gbpeeks = cursor.getInt(cursor.getColumnIndex("gbpeeks"));
		dbinfo.dypeeks = cursor.getInt(cursor.getColumnIndex("dypeeks"));
		dbinfo.hypeeks = cursor.getInt(cursor.getColumnIndex("hypeeks"));
		return dbinfo;
	}
		
	private HqinfoDatabaseHelper(Context context) {
		mHqinfoSQLiteHelper = new HqinfoSQLiteHelper(context);
	}

	private static HqinfoDatabaseHelper sInstance = null;

	/**
	 * Keeps the first Context passed; later arguments are ignored.
	 */
	public static HqinfoDatabaseHelper getInstance(Context context) {
			if (sInstance == null) {
				sInstance = new HqinfoDatabaseHelper(context);
			}
			return sInstance;
		}
	
	/**
	 * Returns the last matching row, or null when none matches; the cursor and database are closed
	 * before returning.
	 */
	public synchronized hqinfodb getHqinfoDB(short setcode,String Code){
		SQLiteDatabase db = mHqinfoSQLiteHelper.getWritableDatabase();
		hqinfodb result = null;
		if (db != null) {					
				Cursor cursor = db.rawQuery("select * from " + TABLE_CODEATTR + " where setcode =" + setcode + " and code = ?", new String[] { String.valueOf(Code) });
				while(cursor.moveToNext()){
					result = createInfo(cursor);
				}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			return result;	
		}
		return result;	
	}
	
	public synchronized void updateHqInfo(hqinfodb info){
		SQLiteDatabase db = mHqinfoSQLiteHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("cwpeeks", info.cwpeeks);
			values.put("gbpeeks", info.gbpeeks);
			values.put("dypeeks", info.dypeeks);
			values.put("hypeeks", info.hypeeks);
			String where = "setcode = ? and code = ?";
			// The trimmed code must equal the stored value exactly; when no row has that key the
			// update changes nothing.
			String[] whereValue = { Integer.toString(info.setcode),new String(info.code).trim()};
			db.update(TABLE_CODEATTR, values, where, whereValue);
	}
	
}
