/*
 * Holds numeric codes grouped in nested interfaces, whose fields are implicitly public static
 * final. As compile-time constants their values are copied into the code that uses them, so
 * changing one means rebuilding those callers. TranType numbers the same nine transaction kinds
 * that ConstantString.TranTypes names, in the same order.
 */
package com.fenlelin.android.constants;

public class ConstantInteger {
	public static final long Service_Id = 3;

	public interface TranType {
		int Type_Buy = 1;
		int Type_Sell = 2;
		int Type_Dividend = 3;
		int Type_Allot_Buy = 4;
		int Type_Bonus_Buy = 5;
		int Type_Long_Buy = 6;
		int Type_Long_Sell = 7;
		int Type_Short_Buy = 8;
		int Type_Short_Sell = 9;
	}

	public interface CurrencyType {
		int Type_Renmibi = 1;
		int Type_Gangbi = 2;
		int Type_Meijin = 3;
	}

	public interface ActiveStatus {
		int Status_Active = 1;
		int Status_Delete = 2;
	}

	public interface MarketType {
		int Type_Market_Guo = 1;
		int Type_Market_Gang = 2;
		int Type_Market_Mei = 3;
	}

	public interface SecurityType {
		int Type_Stock = 1;
		int Type_Fund = 2;
		int Type_Qihuo = 3;
	}
	
	public interface SearchType {
		int Search_Watchlist = 1;
		int Search_Security = 2;
	}

	public interface CashFlowType{
		int Type_Out = 1;
		int Type_Int = 2;
	}

	public interface InvesterType {
		int Type_Invester = 1;
		int Type_Master = 2;
	}

	public interface MessageStatus {
		int Status_Unread = 0;
		int Status_Read = 1;
	}
	
	/**
	 * Status_Delete shares the value 2 with ActiveStatus.Status_Delete, so one comparison covers
	 * both groups.
	 */
	public interface PositionStatus{
		int Status_Active = 1;
		int Status_Delete = 2;
		int Status_Selled = 3;
	}

	public interface RemindType{
		int Type_Null = 0;
		int Type_Price = 1;
	}
	
	/**
	 * Status_Unbind and Status_Cancel_Bind hold the same value, so a numeric comparison cannot
	 * tell them apart.
	 */
	public interface PushBindStatus{
		int Status_Bind = 1;
		int Status_Unbind = 2;
		int Status_Cancel_Bind = 2;
	}
	
	public interface WinnerType{
		int Type_My_Winner = 1;
		int Type_All_Winner = 2;
	}
	
}
