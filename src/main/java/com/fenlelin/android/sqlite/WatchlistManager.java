/*
 * Keeps the user's watch list in SQLite table ub_watchlist2 and reads it back. Every method gets
 * the DatabaseHelper instance through the application context, and several scope rows to the
 * current user id from Configuration. updateWatchlist upserts full records keyed on watch_id
 * inside one transaction, while updateWatchlistPrice only refreshes quote columns on rows found by
 * local id. getActiveWatchlist and isExsitInSqlite read rows with status 1, and getMaxModifiedTime
 * returns the newest stored modification time or a fixed default.
 */
package com.fenlelin.android.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.WatchlistPojo;
import com.fenlelin.android.pojo.update.S_WatchlistPojo;
import com.fenlelin.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

/**
 * 自选股管理
 */
public class WatchlistManager {

    /**
     * Reports whether the current user has a status 1 watch entry with exactly this symbol code; a
     * null symbol returns false without touching the database.
     */
    public static boolean isExsitInSqlite(String symbol) {

        if (symbol == null) {
            return false;
        }
        boolean isExsit = false;
        DatabaseHelper databaseHelper = DatabaseHelper
                .getInstance(FenlelinApplication.getContext());
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        long userId = Configuration.getInstance(FenlelinApplication.getContext())
                .getUserId();
        Cursor cursor = db.query("ub_watchlist2", null,
                "status=? and symbol_code=? and user_id=?", new String[]{"1",
                        symbol, userId + ""}, null, null, null);
        if (cursor.moveToNext()) {
            isExsit = true;
        }
        closeCursor(cursor);
        return isExsit;
    }


    /**
     * 批量更新自选股价格
     *
     * @param rs
     */
    public static void updateWatchlistPrice(List<S_WatchlistPojo> rs) {
        if (rs == null) {
            return;
        }
        DatabaseHelper databaseHelper = DatabaseHelper
                .getInstance(FenlelinApplication.getContext());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The whole batch is one transaction; an exception in any update is swallowed and rolls
        // back every price change in it.
        db.beginTransaction();
        try {
            // One ContentValues is reused for all rows; each pass overwrites the same four keys,
            // so no value carries over from the previous row.
            ContentValues contentValues = new ContentValues();
            for (S_WatchlistPojo watch : rs) {
                contentValues.put("price", watch.price);
                contentValues.put("turnover_rate",
                        watch.turnoverRate);
                contentValues.put("float_rate", watch.floatRate);
                contentValues.put("change_value", watch.changeValue);

                // Keyed on the local id column via getId(); an id with no row updates nothing and
                // raises no error, and only these four columns change.
                db.update("ub_watchlist2", contentValues, "id="
                        + watch.getId(), null);

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新多条自选股记录
     *
     * @param listWatchlistPojos
     */
    public static void updateWatchlist(ArrayList<WatchlistPojo> listWatchlistPojos) {

        if (listWatchlistPojos == null) {
            return;
        }
        DatabaseHelper databaseHelper = DatabaseHelper
                .getInstance(FenlelinApplication.getContext());

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // All-or-nothing batch: a failure on any record skips setTransactionSuccessful and rolls
        // back the whole list.
        db.beginTransaction();
        try {
            for (WatchlistPojo watch : listWatchlistPojos) {
                updateWatch(watch, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新自选股记录
     *
     * @param watchlistPojo 自选股信息
     */
    private static boolean updateWatch(WatchlistPojo watchlistPojo,
                                       SQLiteDatabase db) {
        boolean res = true;
        // Whether a row with this watch_id exists decides between update and insert.
        Cursor cursor = db.query("ub_watchlist2", null,
                "watch_id=?", new String[]{watchlistPojo.watchId + ""}, null,
                null, null);
        ContentValues values = new ContentValues();
        // A user id of zero or below is replaced by the current user's id, which also changes the
        // caller's pojo.
        if (watchlistPojo.userId <= 0) {
            watchlistPojo.userId = Configuration.getInstance(
                    FenlelinApplication.getContext()).getUserId();
        }
        // float_rate and change_value are not written, so an update keeps the values last set by
        // updateWatchlistPrice.
        values.put("user_id", watchlistPojo.userId);
        values.put("watch_id", watchlistPojo.watchId);
        values.put("symbol_code", watchlistPojo.symbol);
        values.put("price", watchlistPojo.price);
        values.put("turnover_rate", watchlistPojo.turnoverRate);
        values.put("name", watchlistPojo.name);
        values.put("market_type", watchlistPojo.marketType);
        values.put("status", watchlistPojo.status);
        values.put("modified_time", watchlistPojo.modifiedTime);
        values.put("created_time", watchlistPojo.createdTime);
        values.put("security_type", watchlistPojo.securityType);
        values.put("remind_type", watchlistPojo.remindType);
        values.put("earn_point", watchlistPojo.earnPoint);
        if (cursor.moveToNext()) {
            if (db.update("ub_watchlist2", values,
                    "watch_id=" + watchlistPojo.watchId, null) >= 0) {
                res = true;
            } else {
                res = false;
            }
        } else {
            // Entries unknown locally and already marked Status_Delete are skipped, and res stays
            // true.
            if (watchlistPojo.status != ActiveStatus.Status_Delete) {
                // insert returns -1 on failure, the only case that yields false; update counts any
                // row total, even 0, as success.
                if (db.insert("ub_watchlist2", null, values) >= 0) {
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
     * 获取所有有效自选股
     *
     * @return
     */
    public static ArrayList<WatchlistPojo> getActiveWatchlist() {
        DatabaseHelper databaseHelper = DatabaseHelper
                .getInstance(FenlelinApplication.getContext());
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        long user_id = Configuration.getInstance(FenlelinApplication.getContext())
                .getUserId();
        // No order clause is given, so rows come back in whatever order SQLite returns.
        Cursor cursor = db.query("ub_watchlist2", null,
                "status=? and user_id=?", new String[]{"1", user_id + ""},
                null, null, null);


        ArrayList<WatchlistPojo> listWatch = new ArrayList<WatchlistPojo>();
        WatchlistPojo pojo;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            double turnoverRate = cursor.getDouble(cursor.getColumnIndex("turnover_rate"));
            double floatRate = cursor.getDouble(cursor.getColumnIndex("float_rate"));
            double price = cursor.getDouble(cursor.getColumnIndex("price"));

            String name = cursor.getString(cursor.getColumnIndex("name"));
            String symbolCode = cursor.getString(cursor.getColumnIndex("symbol_code"));

            int securityType = cursor.getInt(cursor.getColumnIndex("security_type"));


            // Only symbol, name, price, rates and security type are copied into each pojo.
            pojo = new WatchlistPojo();
            pojo.symbol = symbolCode;
            pojo.price = price;
            pojo.turnoverRate = turnoverRate;
            pojo.name = name;
            pojo.securityType = securityType;
            pojo.floatRate = floatRate;
            listWatch.add(pojo);

        }
        closeCursor(cursor);
        return listWatch;
    }


    /**
     * 从数据库中获取最新的自选股时间，来更新自选股数据
     *
     * @return
     */
    public static String getMaxModifiedTime() {
        // Fallback returned when the user has no watch rows.
        String lastTime = "2000-01-01 00:00:01";
        DatabaseHelper databaseHelper = DatabaseHelper
                .getInstance(FenlelinApplication.getContext());

        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        long user_id = Configuration.getInstance(FenlelinApplication.getContext())
                .getUserId();

        // Newest modified_time first, all statuses included, so the first row gives the latest
        // change for this user.
        Cursor cursor = db.query("ub_watchlist2", null,
                "user_id=?", new String[]{user_id + ""}, null, null,
                " modified_time desc");

        if (cursor.moveToNext()) {
            String time = cursor.getString(cursor
                    .getColumnIndex("modified_time"));
            // The stored value must parse as a long; DateUtil.toTime turns it into the returned
            // text.
            lastTime = DateUtil.toTime(Long.parseLong(time));
        }
        closeCursor(cursor);

        return lastTime;
    }

    /**
     * Closes the cursor and ignores any exception thrown by close.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            cursor.close();
        } catch (Exception e) {
        }
    }
}
