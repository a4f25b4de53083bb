/*
 * Holds the constants for the app's SQLite database: its directory path, file name, current schema
 * version, numbered version constants, and table names such as Table_Name_Contacts, which
 * ContactsManager queries.
 */
package com.fenlelin.android.sqlite;

public class DBConfig {
	public static final String path="/data/data/com.fenlelin.android/databases/";	
	public static final String Database_Name="fenlelin2";
	/**
	 * version equals VERSION_9, the highest numbered constant, so both must change together to
	 * stay consistent.
	 */
	public static final int version=9;
	
	public static final int VERSION_1=1;
	public static final int VERSION_2=2;
	public static final int VERSION_3=3;
	public static final int VERSION_4=4;
	public static final int VERSION_5=5;
	public static final int VERSION_6=6;
	public static final int VERSION_7=7;
	public static final int VERSION_8=8;
	public static final int VERSION_9=9;
	
	/**
	 * These strings are the actual SQLite table names that queries use, so renaming one points
	 * code at a different table. All of them except Table_Name_Moment end in 2.
	 */
	public static final String Table_Name_Watchlist="ub_watchlist2";
	public static final String Table_Name_Portfolio_Day_Rate="ub_portfolio_dayly_rate2";
	public static final String Table_Name_Portfolio_Week_Rate="ub_portfolio_weekly_rate2";
	public static final String Table_Name_Portfolio_Month_Rate="ub_portfolio_monthly_rate2";
	public static final String Table_Name_Portfolio_Year_Rate="ub_portfolio_yearly_rate2";
	public static final String Table_Name_Position="ub_current_position2";
	public static final String Table_Name_CashFlow="ub_cashflow2";
	public static final String Table_Name_Portfolio_Analysis="ub_portfolio_analysis2";
	public static final String Table_Name_Push_Message="ub_remote_message2";
	public static final String Table_Name_Chat_Message="ub_chat_message2";
	public static final String Table_Name_Recent_Broker_Account="ub_recent_broker_account2";
	public static final String Table_Name_Contacts="ub_contacts2";
	public static final String Table_Name_Moment="ub_tran_moment";
	public static final String Table_Name_Tran_Log="ub_tran_log2";
}
