/*
 * Holds one schema step per version bump, and each step adds columns with ALTER TABLE ADD COLUMN.
 * onUpgrade calls the steps in ascending order, starting at the stored version. Each step assumes
 * the earlier ones already ran. SQLite throws for a column that already exists, so a step must not
 * run against a table that already has its columns.
 */
package com.fenlelin.android.sqlite;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseUpManager {
    public static void version_1_2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ub_chat_message2 ADD COLUMN 'content_type' INTEGER");
        db.execSQL("ALTER TABLE ub_chat_message2 ADD COLUMN 'sender_category' VARCHAR(40)");
    }

    /**
     * Touches five tables. If any statement throws, the statements after it in this method do not
     * run.
     */
    public static void version_2_3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ub_current_position2 ADD COLUMN 'sell_amount' DOUBLE");
        db.execSQL("ALTER TABLE ub_portfolio_analysis2 ADD COLUMN 'his_sum_profit' DOUBLE");
        db.execSQL("ALTER TABLE ub_portfolio_weekly_rate2 ADD COLUMN 'his_sum_profit' DOUBLE");
        db.execSQL("ALTER TABLE ub_portfolio_monthly_rate2 ADD COLUMN 'his_sum_profit' DOUBLE");
        db.execSQL("ALTER TABLE ub_portfolio_yearly_rate2 ADD COLUMN 'his_sum_profit' DOUBLE");
        db.execSQL("ALTER TABLE ub_chat_message2 ADD COLUMN 'actual' INTEGER");
        db.execSQL("ALTER TABLE ub_chat_message2 ADD COLUMN 'level_name' VARCHAR(40)");
        db.execSQL("ALTER TABLE ub_chat_message2 ADD COLUMN 'level_type' VARCHAR(40)");
    }

    public static void version_3_4(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ub_chat_message2 ADD COLUMN 'user_enrolled_game' INTEGER");
        db.execSQL("ALTER TABLE ub_chat_message2 ADD COLUMN 'agent_verified' INTEGER");
    }

    /**
     * Both this step and version_5_6 alter ub_contacts2, and version_4_5 has to run first when
     * both apply.
     */
    public static void version_4_5(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ub_contacts2 ADD COLUMN 'agent_verified' INTEGER");
    }

    public static void version_5_6(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ub_contacts2 ADD COLUMN 'group_owner_id' INTEGER");
    }

    public static void version_6_7(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ub_chat_message2 ADD COLUMN 'message_id' INTEGER");
        db.execSQL("ALTER TABLE ub_chat_message2 ADD COLUMN 'identity_type' INTEGER");
    }

    public static void version_7_8(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ub_chat_message2 ADD COLUMN 'voice_read_status' INTEGER");
    }

    /**
     * Example: a file stored at version 8 runs only this step, which adds three columns to the
     * daily rate table.
     */
    public static void version_8_9(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE ub_portfolio_dayly_rate2 ADD COLUMN 'float_profit' DOUBLE");
        db.execSQL("ALTER TABLE ub_portfolio_dayly_rate2 ADD COLUMN 'market_value' DOUBLE");
        db.execSQL("ALTER TABLE ub_portfolio_dayly_rate2 ADD COLUMN 'relative_rate' DOUBLE");
    }
}
