/*
 * Opens the hqinfo.db SQLite file at schema version 1; onCreate and onUpgrade do nothing, so the
 * codeattr table must already exist in the file.
 */
package com.jalrovel.datebases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HqinfoSQLiteHelper extends SQLiteOpenHelper{
	private static int DB_VERSION = 1;
	public static final String HQINFO_DB_NAME = "hqinfo.db";
	public static final String TABLE_CODEATTR = "codeattr";
	public static final String HQINFO_NAME = "hqinfo";

	
	public HqinfoSQLiteHelper(Context context) {
		super(context, HQINFO_DB_NAME, null, DB_VERSION);
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	
	private static HqinfoSQLiteHelper sInstance = null;

	/**
	 * Keeps one lazily built instance, though HqinfoDatabaseHelper constructs its own with new
	 * instead of calling this.
	 */
	public static HqinfoSQLiteHelper getInstance(Context context) {
			if (sInstance == null) {
				sInstance = new HqinfoSQLiteHelper(context);
			}
			return sInstance;
		}
	

}
