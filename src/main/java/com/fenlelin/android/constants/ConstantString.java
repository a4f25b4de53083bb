/*
 * Holds the string keys and codes used across the app: Intent extra names, period names, type and
 * error codes, fragment tags and broadcast action names. The nested interfaces only group them;
 * their fields are implicitly public static final compile-time constants, copied into callers, so
 * edits need those callers rebuilt. Values are matched as exact text, as SortAdapter does with
 * UserTypes and String.equals, so the spelling and case of each value is part of its contract.
 */
package com.fenlelin.android.constants;

public class ConstantString {

	public static final String Current_Version = "5.3.2";
	/**
	 * A fixed earliest timestamp in year-month-day hour:minute:second layout. Because every field
	 * is zero-padded, it sorts before any later timestamp written in the same layout, even under
	 * plain string comparison.
	 */
	public static final String Earest_Time = "2000-01-01 00:00:01";

	public static final String APP_NAME = "股票管家";
	public static final String Package_Name = "com.fenlelin.android";

	/**
	 * Key names for values passed between screens; the sender and the receiver must use the same
	 * constant.
	 */
	public static final String Target_Id = "target_id";
	public static final String Symbol = "symbol_code";
	public static final String Symbol_Name = "symbol_name";
	public static final String Porfolio_Name = "porfolio_name";
	public static final String Position_ID = "position_id";
	/**
	 * Position_TranLog_Id holds the same text as Position_ID, so an extra written under either key
	 * is read back by the other. Putting both into one Intent keeps only the last value.
	 */
	public static final String Position_TranLog_Id = "position_id";
	public static final String Which_Security = "security_type";
	public static final String Which_Fragment = "which_fragment";
	public static final String Cash_Quantity = "cash_quantity";
	public static final String Which_CashFlow = "which_cashflow";
	public static final String CashFlow_ID = "cashflow_id";
	public static final String Add_CashFlow = "add_cashflow";
	public static final String Edit_CashFlow = "edit_cashflow";

	/**
	 * Its value differs from BroadcastActions.Action_Exit_App, so a receiver registered for one of
	 * them does not get the other.
	 */
	public static final String EXIT_APP = "exit.application.fenlelin";

	/**
	 * Upper-case period names; compare them with exact case.
	 */
	public static final String Period_Day = "DAY";
	public static final String Period_Week = "WEEK";
	public static final String Period_Month = "MONTH";
	
	/**
	 * Text forms of the nine transaction kinds, in the same order as the numbers in
	 * ConstantInteger.TranType, where BUY is 1 and SHORTSELL is 9.
	 */
	public interface TranTypes {
		String Type_Buy = "BUY";
		String Type_Sell = "SELL";
		String Type_Dividend = "DIVIDEND";
		String Type_Allot_Buy = "ALLOTBUY";
		String Type_Bonus_Buy = "BONUSBUY";
		String Type_Long_Buy = "LONGBUY";
		String Type_Long_Sell = "LONGSELL";
		String Type_Short_Buy = "SHORTBUY";
		String Type_Short_Sell = "SHORTSELL";
	}
	
	public interface CurrencyTypes {
		String Type_Renmibi = "RMB";
		String Type_Gangbi = "DOLLAR";
		String Type_Meijin = "HKD";
	}

	/**
	 * Tags that identify fragments; every value in this group is distinct, so each tag names
	 * exactly one fragment.
	 */
	public interface FragmentTypes {
		String Type_Home = "home_fragment";
		String Type_S_Home01 = "home01_s_fragment";
		String Type_S_Home02 = "home02_s_fragment";
		String Type_S_Home03 = "home03_s_fragment";
		String Type_S_Home04 = "home04_s_fragment";
		String Type_S_Home05 = "home05_s_fragment";
		String Type_Partner = "partner_fragment";
		String Type_Portfolio_List = "portfolio_list_fragment";
		String Type_Watchlist = "watchlist_fragment";
		/**
		 * The value begins with "=", and any lookup by literal text must include it.
		 */
		String Type_Tran_Log = "=tran_log_fragment";
		String Type_Profit = "profit_fragment";
		String Type_Cash_Flow = "cash_flow_fragment";
		String Type_User_Center = "user_center_fragment";
		String Type_Setting = "setting_fragment";
		String Type_Import = "import_fragment";
		String Type_Choose_Type = "choose_type_fragment";
		String Type_Stock_Study = "stock_study_fragment";
		String Type_Shake = "shake_fragment";
		String Type_Zhangba = "zhangba_fragment";
		String Type_Contacts = "contacts_fragment";
		String Type_Lately_Chat = "lately_chat_fragment";
		String Type_Me = "me_fragment";
		String Type_Shop = "shop_fragment";
	}

	public interface PortfolioTypes {
		String Type_Porfolio_All = "PUBLIC";
		String Type_Subscribed_Porfolio = "SUBSCRIBED";
	}
	
	/**
	 * Category codes compared with UserPojo.category in SortAdapter to choose a screen. GROUP and
	 * PORTFOLIO open chat, MASTER opens the user home, STOCK opens a stock topic, and BROKER and
	 * PE open the broker home when verified. EDITOR, CSR and INVESTOR are not tested there, so
	 * they take the user-home branch.
	 */
	public interface UserTypes {
		String Type_Group = "GROUP";
		String Type_Portfolio = "PORTFOLIO";
		String Type_Master = "MASTER";
		String Type_Broker = "BROKER";
		String Type_PE = "PE";
		String Type_Stock = "STOCK";
		String Type_Editor = "EDITOR";
		String Type_CSR = "CSR";
		String Type_Investor = "INVESTOR";
	}
	
	public interface CashFlowTypes{
		String Type_Gain = "CASHOUT";
		String Type_Invest = "CASHIN";
	}
	
	public interface GoodsTypes{
		String Type_Huiyuan_01 = "MEMBER";
		String Type_Tequan_02 = "PRIVILEGE";
		String Type_Dingyue_03 = "SUBSCRIPTION";
		String Type_Zijin_04 = "MONEY";
		String Type_Jiangpin_05 = "PRIZE";
	}

	public interface MissionTypes {
		String Type_Open = "OPEN";
		String Type_Share = "SHARE";
		String Type_Shake = "SHAKE";
		String Type_LookMall = "LOOKMALL";
		/**
		 * Type_Profolio holds the same text as UserTypes.Type_Portfolio, so only the surrounding
		 * context tells a mission code from a user category.
		 */
		String Type_Profolio = "PORTFOLIO";
		/**
		 * The value is "USECHAT", not a copy of the field name, so match it by the constant.
		 */
		String Type_UserChat = "USECHAT";
	}
	
	public interface ErrorTypes{
		String Type_Error_Username = "USER_NOT_FOUND";
		String Type_Wrong_Password = "WRONG_PASSWORD";
		String Type_Duplicated_Username = "DUPLICATED_USERNAME";
		String Type_Invalid_Code = "INVALID_CODE";
		String Type_Short_Interval = "SHORT_INTERVAL";
	}
	
	/**
	 * Action names for broadcasts; the sender and the receiver must use the same constant. Several
	 * values are spelled differently from their field names, for example Action_Add_Info_By_Group
	 * holds "action_ddd_info_by_group", so search for the constant rather than the text.
	 */
	public interface BroadcastActions {

		String Action_Exit_App = "action_exit_app";
		String Action_Switch_Fragment = "action_switch_fragment";
		String Action_Update_Portfolio_Detail = "action_update_portfolio_detail_activity";
		String Action_Update_Portfolio_DetailShowDialog = "action_update_portfolio_detail_activity_show_dialog";
		String Action_Update_Portfolio_Detail_Pay = "action_update_portfolio_detail_activity_pay";
		String Action_Update_Portfolio_Detail_aa = "action_update_portfolio_detail_activity_aa";
		String Action_Update_Portfolio_Detail_List = "action_update_portfolio_detail_list_activity";
		String Action_Update_Tips_Home01 = "action_update_tips_home01";
		String Action_Update_Tips_Home02 = "action_update_tips_home02";
		String Action_Update_Tips_Home02_New_Info = "action_update_tips_home02_new_info";
		String Action_Update_Tips_Home04 = "action_update_tips_home04";
		String Action_Update_Tips_Home_Update = "action_update_tips_home_update";
		String Action_Update_Portfolio_Mine = "update_portfolio_mine";
		String Action_Update_Portfolio_All = "update_portfolio_all";

		String Action_Red_Pack_Refalsh = "action_red_pack_refalsh";

		String Action_Update_Avatar = "action_update_avatar";
		String Action_Update_DisplayName = "action_update_display_name";
		String Action_Update_Home = "action_update_home";
		String Action_Update_Signatrue = "action_update_signatrue";
		String Action_BindSP = "action_bind_sp";
		String Action_Refalsh_Game = "action_refalsh_game";
		String Action_Time_Change = "action_time_change";
		String Action_Mobile_Select_Account_Id = "action_mobile_select_account_id";
		String Action_New_Msg_Write_Sqlite = "new_message_write_sqlite";
		String Action_Update_Sqlite_Message = "action_update_sqlite_message";

		String Action_Update_Group_Del_User = "action_update_group_del_user";
		String Action_Update_User_My_Name = "action_update_user_my_name";
		String Action_Update_Group_My_Name = "action_update_group_my_name";
		String Action_Update_Group_Desc = "action_update_group_desc";
		String Action_Update_Group_Public = "action_update_group_public";
		String Action_Update_Del_User = "action_update_del_user";
		String Action_Add_Info_By_Group = "action_ddd_info_by_group";
		String Action_Add_User_To_Group_Success = "action_ddd_user_to_group_success";
		String Action_Update_City = "action_update_city";

		/**
		 * Unlike most of its neighbours, this value has no "action_" prefix, so filters built on
		 * that prefix would miss it.
		 */
		String Action_Error_Net_Get_Data = "get_data_no_net";

		String Action_Update_Contacts = "action_update_contacts";
		String Action_Update_Contacts_Request = "action_update_contacts_request";
		String Action_Update_New_Message = "action_update_new_nessage";
		String Action_Update_New_Message_Allso = "action_update_new_nessage_allso";

		String Action_Voice_Adapter_Pause = "action_voice_adapter_pause";
		String Action_Voice_Adapter1_Pause = "action_voice_adapter1_pause";
		String Action_Voice_Adapter2_Pause = "action_voice_adapter2_pause";

		String Action_Comment_Topic_Success = "action_comment_topic_success";

		String Action_Jump_Chat = "action_jump_chat";
		String Action_Close_Chat = "action_close_chat";

		String Action_Finish_ChatActivity = "action_finish_ChatActivity";
		String Action_Update_Invest_Declaration = "action_update_invest_eclaration";
		String Action_Update_Invest_Experience = "action_update_invest_experience";
		String Action_Update_Master_Apply = "action_update_master_apply";
		String Action_Update_User_Group_Display_Name = "action_update_user_group_display_name";
		String Action_Update_User_Group_Display_Name_To_Refalsh = "action_update_user_group_display_name_to_refalsh";

		String Action_Update_New_Question = "action_update_new_question";
		String Action_Update_New_Dongtai = "action_update_new_dongtai";
		String Action_Update_New_Topic = "action_update_new_topic";

	}

}
