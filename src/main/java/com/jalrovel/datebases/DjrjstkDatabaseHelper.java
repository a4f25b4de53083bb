/*
 * Reads and rewrites per-security rows of the djrjstk table in djrjstk.db through one shared
 * instance. Rows are keyed by the pair setcode and code. getRemote_baseinfo2s maps a matching row
 * into a remote_baseinfo2 through createRemoteBaseInfo. updateCw writes the same thirty value
 * fields of such an object back to the row with that key. Both public methods lock the single
 * instance, so a read and an update never overlap.
 */
package com.jalrovel.datebases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrovel.stock.bean.remote_baseinfo2;

public class DjrjstkDatabaseHelper {
	
	/**
	 * Built once in the private constructor, so it is bound to the Context given to the first
	 * getInstance call.
	 */
	private DjrjstkSQLiteHelper mDjrjstkSQLiteHelper;
	public static final String TABLE_DJRJSTK = "djrjstk";
	public static final String DJRJSTK_NAME = "djrjstk";
	/**
	 * Copies the row the cursor sits on into a new remote_baseinfo2, finding each column by its
	 * name in columns; for example columns[13] is "bg", which fills J_bg. setcode is read as a
	 * short, code as raw bytes, gxrq as a long and the rest as floats. Names such as ssdate or
	 * cwmonth are not read here.
	 */
	private remote_baseinfo2 createRemoteBaseInfo(Cursor cursor) {
		remote_baseinfo2 Rdjrjstk = new remote_baseinfo2();
		Rdjrjstk.setcode = cursor.getShort(cursor.getColumnIndex(columns[0]));
		Rdjrjstk.Code = cursor.getBlob(cursor.getColumnIndex(columns[1]));
		Rdjrjstk.J_bg = cursor.getFloat(cursor.getColumnIndex(columns[13]));
		Rdjrjstk.J_btsy = cursor.getFloat(cursor.getColumnIndex(columns[36]));
		Rdjrjstk.J_cqfz = cursor.getFloat(cursor.getColumnIndex(columns[21]));
		Rdjrjstk.J_cqtz = cursor.getFloat(cursor.getColumnIndex(columns[19]));
		Rdjrjstk.J_fqrfrg = cursor.getFloat(cursor.getColumnIndex(columns[7]));
		Rdjrjstk.J_frg = cursor.getFloat(cursor.getColumnIndex(columns[8]));
		Rdjrjstk.J_gdzc = cursor.getFloat(cursor.getColumnIndex(columns[17]));
		Rdjrjstk.J_gjg = cursor.getFloat(cursor.getColumnIndex(columns[6]));
		Rdjrjstk.J_gxrq = cursor.getLong(cursor.getColumnIndex(columns[3]));
		Rdjrjstk.J_hg = cursor.getFloat(cursor.getColumnIndex(columns[12]));
		Rdjrjstk.J_jly = cursor.getFloat(cursor.getColumnIndex(columns[41]));
		Rdjrjstk.J_jzc = cursor.getFloat(cursor.getColumnIndex(columns[30]));
		Rdjrjstk.J_ldfz = cursor.getFloat(cursor.getColumnIndex(columns[20]));
		Rdjrjstk.J_ldzc = cursor.getFloat(cursor.getColumnIndex(columns[16]));
		Rdjrjstk.J_lyze = cursor.getFloat(cursor.getColumnIndex(columns[39]));
		Rdjrjstk.J_qtly = cursor.getFloat(cursor.getColumnIndex(columns[33]));
		Rdjrjstk.J_shly = cursor.getFloat(cursor.getColumnIndex(columns[40]));
		Rdjrjstk.J_snsytz = cursor.getFloat(cursor.getColumnIndex(columns[38]));
		Rdjrjstk.J_tzmgjz = cursor.getFloat(cursor.getColumnIndex(columns[43]));
		Rdjrjstk.J_tzsy = cursor.getFloat(cursor.getColumnIndex(columns[35]));
		Rdjrjstk.J_wfply = cursor.getFloat(cursor.getColumnIndex(columns[42]));
		Rdjrjstk.J_wxzc = cursor.getFloat(cursor.getColumnIndex(columns[18]));
		Rdjrjstk.J_yyly = cursor.getFloat(cursor.getColumnIndex(columns[34]));
		Rdjrjstk.J_yywsz = cursor.getFloat(cursor.getColumnIndex(columns[37]));
		Rdjrjstk.J_zbgjj = cursor.getFloat(cursor.getColumnIndex(columns[22]));
		Rdjrjstk.J_zgb = cursor.getFloat(cursor.getColumnIndex(columns[5]));
		Rdjrjstk.J_zgg = cursor.getFloat(cursor.getColumnIndex(columns[9]));
		Rdjrjstk.J_zyly = cursor.getFloat(cursor.getColumnIndex(columns[32]));
		Rdjrjstk.J_zysy = cursor.getFloat(cursor.getColumnIndex(columns[31]));
		Rdjrjstk.J_zzc = cursor.getFloat(cursor.getColumnIndex(columns[15]));
		return Rdjrjstk;
	}

	private DjrjstkDatabaseHelper(Context context) {
		mDjrjstkSQLiteHelper = new DjrjstkSQLiteHelper(context);
	}

	private static DjrjstkDatabaseHelper sInstance = null;

	/**
	 * Creates the single instance under the class lock, so threads calling at once still share one
	 * object; any later Context argument is ignored.
	 */
	public static DjrjstkDatabaseHelper getInstance(Context context) {
		synchronized (DjrjstkDatabaseHelper.class) {
			if (sInstance == null) {
				sInstance = new DjrjstkDatabaseHelper(context);
			}
			return sInstance;
		}
	}
	/**
	 * createRemoteBaseInfo reads by position in this array, so inserting or reordering a name
	 * changes which column feeds each field.
	 */
	private String[] columns = new String[] { "setcode", "code", "ssdate",
			"gxrq", "cwmonth", "zgb", "gjg", "fqrfrg", "frg", "zgg", "gzag",
			"ltag", "hg", "bg", "zpg", "zzc", "ldzc", "gdzc", "wxzc", "cqtz",
			"ldfz", "cqfz", "zbgjj", "yygjj", "mgjz", "gdqybl", "mggjj",
			"mgsy", "mgwfplr", "lrze", "jzc", "zysy", "zyly", "qtly", "yyly",
			"tzsy", "btsy", "yywsz", "snsytz", "lyze", "shly", "jly", "wfply",
			"tzmgjz", "gdrs", };
	
	

	/**
	 * Returns the matching row, or null when none matches; if several match, the loop keeps only
	 * the last. setcode is joined into the SQL text while code is bound as a parameter. The cursor
	 * and database are closed before returning, so the next call reopens the database through the
	 * helper.
	 */
	public synchronized remote_baseinfo2 getRemote_baseinfo2s(short setcode, String Code){
		SQLiteDatabase db = mDjrjstkSQLiteHelper.getWritableDatabase();
		remote_baseinfo2 Rdjrjstk = null ;
		if (db != null) {					
				Cursor cursor = db.rawQuery("select * from " + DJRJSTK_NAME + " where setcode =" + setcode + " and code = ?", new String[] { String.valueOf(Code) });
				while(cursor.moveToNext()){
					Rdjrjstk = createRemoteBaseInfo(cursor);
				}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			return Rdjrjstk;	
		}
		return Rdjrjstk;	
	}
	
	
	/**
	 * Updates only the row whose setcode and code equal the object's key; Code bytes are decoded
	 * with the default charset and trimmed first. When no row has that key nothing changes, since
	 * update does not insert. The columns written are exactly the value fields
	 * createRemoteBaseInfo reads.
	 */
	public void updateCw(remote_baseinfo2 Rdjrjstk){
		synchronized (this) {
			SQLiteDatabase db = mDjrjstkSQLiteHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("bg", Rdjrjstk.J_bg);
			values.put("btsy", Rdjrjstk.J_btsy);
			values.put("cqfz", Rdjrjstk.J_cqfz);
			values.put("cqtz", Rdjrjstk.J_cqtz);
			values.put("fqrfrg", Rdjrjstk.J_fqrfrg);
			values.put("frg", Rdjrjstk.J_frg);
			values.put("gdzc", Rdjrjstk.J_gdzc);
			values.put("gjg", Rdjrjstk.J_gjg);
			values.put("gxrq", Rdjrjstk.J_gxrq);
			values.put("hg", Rdjrjstk.J_hg);
			values.put("jly", Rdjrjstk.J_jly);
			values.put("jzc", Rdjrjstk.J_jzc);
			values.put("ldfz", Rdjrjstk.J_ldfz);
			values.put("ldzc", Rdjrjstk.J_ldzc);
			values.put("lyze", Rdjrjstk.J_lyze);
			values.put("qtly", Rdjrjstk.J_qtly);
			values.put("shly", Rdjrjstk.J_shly);
			values.put("snsytz", Rdjrjstk.J_snsytz);
			values.put("tzmgjz", Rdjrjstk.J_tzmgjz);
			values.put("tzsy", Rdjrjstk.J_tzsy);
			values.put("wfply", Rdjrjstk.J_wfply);
			values.put("wxzc", Rdjrjstk.J_wxzc);
			values.put("yyly", Rdjrjstk.J_yyly);
			values.put("yywsz", Rdjrjstk.J_yywsz);
			values.put("zbgjj", Rdjrjstk.J_zbgjj);
			values.put("zgb", Rdjrjstk.J_zgb);
			values.put("zgg", Rdjrjstk.J_zgg);
			values.put("zyly", Rdjrjstk.J_zyly);
			values.put("zysy", Rdjrjstk.J_zysy);
			values.put("zzc", Rdjrjstk.J_zzc);
			String where = "setcode = ? and code = ?";
			String[] whereValue = { Integer.toString(Rdjrjstk.setcode), new String(Rdjrjstk.Code).trim()};
			db.update(DJRJSTK_NAME, values, where, whereValue);
		}		
	}
	
}
