/*
 * Opens, creates and upgrades the app's local SQLite database and hands out one shared connection.
 * getInstance keeps a single helper, and getWritableDatabase and getReadableDatabase cache the
 * opened handle in a static field that closeDB releases, so callers share one connection until it
 * is closed. onCreate builds the full version-9 schema in one pass, while onUpgrade walks older
 * files forward through the DatabaseUpManager steps. The static transaction helpers send raw
 * BEGIN, COMMIT and ROLLBACK statements to whatever handle the caller passes.
 */
package com.fenlelin.android.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name and version go to SQLiteOpenHelper, which compares DB_VERSION with the file's stored
     * version to choose between onCreate, onUpgrade or neither when the superclass first opens the
     * file.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Process-wide helper, created lazily by getInstance and never reset in this class.
     */
    private static DatabaseHelper instance;

    /**
     * Synchronized so two threads racing on first use cannot build two helpers. Only the context
     * from the first call is kept, and later calls ignore their argument.
     */
    public static final synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }


    /**
     * Sends a raw BEGIN to the given handle, and a null handle makes it a no-op. The caller must
     * end it with commitTransaction or rollbackTransaction on the same handle, because nothing in
     * this class records that a transaction is open.
     */
    public static void beginTransaction(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("BEGIN");
        }
    }

    /**
     * Makes permanent the changes since the matching BEGIN, and does nothing for a null handle.
     */
    public static void commitTransaction(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("COMMIT");
        }
    }

    /**
     * Discards the changes since the matching BEGIN, and does nothing for a null handle.
     */
    public static void rollbackTransaction(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("ROLLBACK");
        }
    }


    /**
     * Closes the shared handle and clears the static field, so the next getWritableDatabase or
     * getReadableDatabase call opens a new one. If the field is already null, close throws a
     * NullPointerException that the catch absorbs, and the field stays null.
     */
    public static void closeDB() {
        try {
            db.close();
            db = null;
        } catch (Exception e) {
            db = null;
        }
    }

    /**
     * File name under the app's databases directory, also used by the direct-open fallback path.
     */
    private static final String DB_NAME = "fenlelin2";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each bump
     * needs a matching DatabaseUpManager step and switch case.
     */
    private static final int DB_VERSION = 9;
    /**
     * Shared by every helper instance. Reads and writes both go through it, and closeDB is the
     * only place that clears it.
     */
    private static SQLiteDatabase db;
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Opens again only when nothing is cached or the cached handle was closed, so repeated
        // calls return the same object.
        if(db == null || !db.isOpen()){
            try {
                db = super.getWritableDatabase();
            } catch (Exception e) {
                // Reached when the helper's own open throws. The file is opened directly in
                // read-write mode, which skips onCreate and onUpgrade. Without CREATE_IF_NECESSARY
                // the file must already exist, or this call throws too.
                db = SQLiteDatabase.openDatabase("/data/data/com.fenlelin.android/databases/"+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            }
        }
        return db;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Returns the same cached read-write handle as getWritableDatabase and opens it the same
        // way, so there is no separate read-only connection.
        if(db == null || !db.isOpen()){
        try {
            db = super.getWritableDatabase();
        } catch (Exception e) {
            db = SQLiteDatabase.openDatabase("/data/data/com.fenlelin.android/databases/"+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        }
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a file with no stored version. The tables already hold every column the
        // upgrade steps add, so a fresh install starts at DB_VERSION without migrating.
        createDB_Version_1(db);
    }

    /**
     * Creates fourteen tables, each keyed by an autoincrement id. IF NOT EXISTS lets a statement
     * run against a file that already holds that table without throwing.
     */
    private void createDB_Version_1(SQLiteDatabase db) {
        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_cashflow2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, 'user_id' INTEGER, " +
                "'cf_id' INTEGER, 'broker_account_id' INTEGER, 'cashflow_type' INTEGER, 'currency_type' INTEGER, " +
                "'amount' DOUBLE, 'total_assets' DOUBLE, " +
                "'status' INTEGER, 'happen_date' DATETIME, 'modified_time' DATETIME DEFAULT (null), " +
                "'created_time' DATETIME, 'source' VARCHAR(40), 'remarks' VARCHAR(80))");

        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_watchlist2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, 'user_id' INTEGER, " +
                "'watch_id' INTEGER, 'remind_type' INTEGER, 'symbol_code' VARCHAR(20), 'earn_point' DOUBLE, " +
                "'price' DOUBLE, 'turnover_rate' DOUBLE, 'name' VARCHAR(40) ,'market_type' INTEGER DEFAULT '1'," +
                "'status' INTEGER ,'modified_time' DATETIME DEFAULT (null)," +
                "'created_time' DATETIME,'security_type' INTEGER,'float_rate' DOUBLE,'change_value' DOUBLE)");

        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_remote_message2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'user_id' INTEGER,'read_status' INTEGER, " +
                "'msg_time' VARCHAR(20), 'url' VARCHAR(20), 'msg_title' VARCHAR(20), " +
                "'msg_content' VARCHAR(100))");


        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_current_position2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'position_id' INTEGER, 'user_id' INTEGER, " +
                " 'portfolio_id' INTEGER, 'symbol' VARCHAR(20), 'name' VARCHAR(20)," +
                "'buy_cost' DOUBLE, 'total_cost' DOUBLE, " +
                "'total_quantity' INTEGER, 'now_quantity' INTEGER, " +
                "'happen_profit_value' DOUBLE,'float_profit_value' DOUBLE, " +
                "'currency_type' INTEGER,'total_profit_rate' DOUBLE, 'security_type' INTEGER, 'risk' INTEGER, " +
                "'status' INTEGER , 'market_price' DOUBLE, " +
                " 'sell_amount' DOUBLE, " +
                "'weight' INTEGER, 'broker_account_id' INTEGER," +
                "'remarks' VARCHAR(100), 'market_type' INTEGER DEFAULT '1', 'created_time' DATETIME, " +
                "'modified_time' DATETIME, 'start_date' DATETIME, 'end_date' DATETIME, 'earn_point' DOUBLE," +
                "'cut_point' DOUBLE)");

        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_tran_log2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, 'user_id' INTEGER, " +
                "'tran_id' INTEGER, 'broker_account_id' INTEGER, 'position_id' INTEGER, " +
                "'portfolio_id' INTEGER, 'symbol' VARCHAR(20),'name' VARCHAR(20), " +
                "'quantity' INTEGER, 'market_price' DOUBLE, 'tran_type' INTEGER, 'security_type' INTEGER," +
                "'happen_date' DATETIME, 'created_time' DATETIME,'modified_time' DATETIME, 'tax_fee' DOUBLE, " +
                "'change_fee' DOUBLE, 'tran_price' DOUBLE, 'commission_fee' DOUBLE," +
                "'status' INTEGER, 'remarks' VARCHAR(100),'market_type' INTEGER, 'currency_type' INTEGER, 'source' VARCHAR(40), 'dealcost' DOUBLE)");

        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_portfolio_analysis2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'user_id' INTEGER, 'broker_account_id' INTEGER, " +
                "'portfolio_id' INTEGER, 'win_rate' DOUBLE, 'lost_rate' DOUBLE," +
                "'last_week_rate' DOUBLE, 'his_sum_profit' DOUBLE, " +
                "'last_month_rate' DOUBLE, 'trans_frequency' DOUBLE, 'annual_rate' DOUBLE, " +
                "'risk_control' INTEGER, 'risk_level' INTEGER," +
                "'top_winner_stock' VARCHAR(100), 'top_winner_rate' DOUBLE," +
                "'topDayRate' DOUBLE,'sinceRate' DOUBLE,'sinceIncome' DOUBLE, " +
                "'top_loser_stock' VARCHAR(100),'top_loser_rate' DOUBLE, " +
                "'avg_rate' DOUBLE, 'drawdown_rate' DOUBLE, 'status' INTEGER DEFAULT '1', 'drawdown_days' INTEGER, " +
                "'standard_dev' DOUBLE,'sharp_rate' DOUBLE,'created_time' DATETIME DEFAULT (null), " +
                "'modified_time' DATETIME)");

        // float_profit, market_value and relative_rate are included here and are also what
        // version_8_9 adds to older files.
        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_portfolio_dayly_rate2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'user_id' INTEGER, 'por_day_id' INTEGER, " +
                "'broker_account_id' INTEGER, 'portfolio_id' INTEGER, 'balance' DOUBLE, " +
                "'rate' DOUBLE," +
                "'total_assets' DOUBLE, " +
                " 'holding_assets' DOUBLE, 'holding_weight' DOUBLE, 'draw_down_rate' DOUBLE, 'profit' DOUBLE, " +
                "'total_profit' DOUBLE, 'sh_index_float' DOUBLE, 'sh_index_rate' DOUBLE, " +
                "'sh_index_value' DOUBLE, 'status' INTEGER, " +
                "'created_time' DATETIME DEFAULT (null), 'modified_time' DATETIME, 'rate_date' DATETIME, " +
                "'float_profit' DOUBLE, 'market_value' DOUBLE, 'relative_rate' DOUBLE)");

        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_portfolio_weekly_rate2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'user_id' INTEGER, 'por_week_id' INTEGER, " +
                "'broker_account_id' INTEGER, 'portfolio_id' INTEGER, 'profit' DOUBLE," +
                "'rate' DOUBLE," +
                "'total_cost' DOUBLE, 'total_profit' DOUBLE, " +
                "'his_sum_profit' DOUBLE, 'status' INTEGER, " +
                "'created_time' DATETIME DEFAULT (null), 'modified_time' DATETIME, 'week_date' DATETIME)");

        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_portfolio_monthly_rate2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'user_id' INTEGER, 'por_month_id' INTEGER, " +
                "'broker_account_id' INTEGER, 'portfolio_id' INTEGER, 'profit' DOUBLE," +
                "'rate' DOUBLE," +
                "'total_cost' DOUBLE, " +
                "'his_sum_profit' DOUBLE, 'total_profit' DOUBLE, 'status' INTEGER, " +
                "'created_time' DATETIME DEFAULT (null), 'modified_time' DATETIME, 'yearmonth' DATETIME)");

        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_portfolio_yearly_rate2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'user_id' INTEGER, 'por_year_id' INTEGER, " +
                "'broker_account_id' INTEGER, 'portfolio_id' INTEGER, 'profit' DOUBLE," +
                "'rate' DOUBLE," +
                "'total_cost' DOUBLE, " +
                "'his_sum_profit' DOUBLE, 'total_profit' DOUBLE, 'status' INTEGER, " +
                "'created_time' DATETIME DEFAULT (null), 'modified_time' DATETIME, 'year' DATETIME)");

        // Already carries every column that the 1-2, 2-3, 3-4, 6-7 and 7-8 steps add, so those
        // ALTERs are never run against a table created here.
        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_chat_message2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'user_id' INTEGER, 'target_id' INTEGER, " +
                "'read_status' INTEGER, 'voice_read_status' INTEGER, "+
                "'sender_id' INTEGER, 'sender_name' VARCHAR(20), 'actual' INTEGER, " +
                "'level_name' VARCHAR(40), 'level_type' VARCHAR(40),'sender_avatar' VARCHAR(40), " +
                "'receiver_name' VARCHAR(20), 'content_type' INTEGER, " +
                " 'identity_type' INTEGER, 'message_id' INTEGER, " +
                "'user_enrolled_game' INTEGER, " +
                " 'agent_verified' INTEGER, 'sender_category' VARCHAR(40), " +
                "'receiver_type' VARCHAR(20), 'content' VARCHAR(100), " +
                "'created_time' DATETIME DEFAULT (null), 'modified_time' DATETIME, 'send_time' DATETIME)");

        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_contacts2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'contacts_id' INTEGER, " +
                "'group_owner_id' INTEGER, " +
                "'user_id' INTEGER, 'agent_verified' INTEGER, " +
                "'display_name' VARCHAR(20), " +
                "'category' VARCHAR(20), " +
                "'avatar_url' VARCHAR(20))");

        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_tran_moment( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'user_id' INTEGER, " +
                "'moment_id' INTEGER, " +
                "'moment_type' VARCHAR(40), " +
                "'comment_count' INTEGER, " +
                "'great_count' INTEGER, " +
                "'great_count_of_me' INTEGER, " +
                "'status' INTEGER, " +
                "'access_level' VARCHAR(15), " +
                "'content' VARCHAR(200), " +
                "'content_img_url' VARCHAR(40), " +
                "'sender_url' VARCHAR(40), " +
                "'sender_name' VARCHAR(40), " +
                "'user_device' VARCHAR(10), " +
                "'happen_time' DATETIME, " +
                "'sender_id' INTEGER, " +
                "'modified_time' DATETIME DEFAULT (null), 'created_time' DATETIME)");

        db.execSQL("CREATE  TABLE IF NOT EXISTS ub_recent_broker_account2( 'id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "'user_id' INTEGER, " +
                "'broker_id' INTEGER, 'broker_account_id' INTEGER, " +
                "'broker_abbr' VARCHAR(20), 'broker_alias' VARCHAR(20)," +
                "'shop_index' INTEGER, 'commcode_type' INTEGER, 'shop_name_type' INTEGER, " +
                "'status' INTEGER, 'import_status' INTEGER, 'status_reason' VARCHAR(20)," +
                "'account_balance' DOUBLE, 'broker_name' VARCHAR(20), 'shop_name' VARCHAR(30), " +
                "'last_time' VARCHAR(20), 'modified_time' DATETIME DEFAULT (null), " +
                "'created_time' DATETIME)");

    }


    /**
     * Example: a file at version 6 enters case 6 and runs version_6_7, version_7_8 and
     * version_8_9, ending at 9. An oldVersion outside 1 to 8 matches no case and changes nothing.
     * SQLiteOpenHelper runs this inside a transaction, so an exception from any step rolls back
     * all of them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each case falls through so every later migration step runs as well
        switch (oldVersion) {
            case 1:
                DatabaseUpManager.version_1_2(db);
            case 2:
                DatabaseUpManager.version_2_3(db);
            case 3:
                DatabaseUpManager.version_3_4(db);
            case 4:
                DatabaseUpManager.version_4_5(db);
            case 5:
                DatabaseUpManager.version_5_6(db);
            case 6:
                DatabaseUpManager.version_6_7(db);
            case 7:
                DatabaseUpManager.version_7_8(db);
            case 8:
                DatabaseUpManager.version_8_9(db);
        }
    }

    /**
     * Runs one statement and discards any exception, so the caller gets no sign of failure. A null
     * handle throws inside the try and is discarded the same way.
     */
    public void executeSQL(SQLiteDatabase db, String SQL) {
        try {
            db.execSQL(SQL);
        } catch (Exception e) {
        }
    }

}
