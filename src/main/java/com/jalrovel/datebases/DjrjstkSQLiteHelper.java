/*
 * Opens the djrjstk.db SQLite file at schema version 1 for DjrjstkDatabaseHelper.
 */
package com.jalrovel.datebases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DjrjstkSQLiteHelper extends SQLiteOpenHelper  {
	private static int DB_VERSION = 1;
	public static final String DJRJSTK_DB_NAME = "djrjstk.db";
	public static final String TABLE_DJRJSTK = "djrjstk";
	public static final String DJRJSTK_NAME = "djrjstk";

	public DjrjstkSQLiteHelper(Context context) {
		super(context, DJRJSTK_DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Creates no tables and onUpgrade changes nothing, so queries on djrjstk only work when the
	 * file already holds that table; raising DB_VERSION would run the empty onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	private String[] columns = new String[] { "setcode", "code", "ssdate",
			"gxrq", "cwmonth", "zgb", "gjg", "fqrfrg", "frg", "zgg", "gzag",
			"ltag", "hg", "bg", "zpg", "zzc", "ldzc", "gdzc", "wxzc", "cqtz",
			"ldfz", "cqfz", "zbgjj", "yygjj", "mgjz", "gdqybl", "mggjj",
			"mgsy", "mgwfplr", "lrze", "jzc", "zysy", "zyly", "qtly", "yyly",
			"tzsy", "btsy", "yywsz", "snsytz", "lyze", "shly", "jly", "wfply",
			"tzmgjz", "gdrs", };


}
