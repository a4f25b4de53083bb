/*
 * Gathers string action identifiers as constants in one nested interface, S_BroadcastActions, so
 * code that emits an action and code that checks for it share a single spelling. The outer class
 * declares nothing itself. Interface fields are implicitly public, static and final, so each one
 * is read as IConstantActionsUtil.S_BroadcastActions.Name with no instance.
 */
package com.fenlelin.android.constants.update;

public class IConstantActionsUtil { 

	/*******************************新版本的action变量***************************************************/
	
 
    public interface S_BroadcastActions {
    	/**
    	 * The Reflash variant on the next line is a separate string, so a check for this action
    	 * does not match it.
    	 */
    	public final String Action_HoldPositionDate="action_hold_position_date"; // 进入股票持仓日期
    	public final String Action_HoldPositionDate_Reflash="action_hold_position_date_reflash";
    	public final String Action_Login_Success_To_Me="action_login_success_to_me"; // 登录成功，需要重新刷新本人窗口
    	
    	public final String Action_Hiden_Name1="action_hiden_name1";
    	public final String Action_Hiden_Name2="action_hiden_name2";
    	public final String Action_Portfolio_Point="action_portfolio_point"; // 股票组合积分
    	public final String Action_Pay_Success_Point="action_pay_success_point"; // 充值积分成功
    	public final String Action_Portfolio="action_portfolio"; // 组合刷新 
    	public final String Action_Red_Packet_Refelsh="action_red_packet_refelsh"; // 抢红包刷新
    	/**
    	 * Holds the same text as Action_Red_Packet_Refelsh, so no comparison of action strings can
    	 * tell these two constants apart. A check for either one matches both.
    	 */
    	public final String Action_History_Points_Refelsh="action_red_packet_refelsh"; // 积分刷新
    	

    	public final String Action_Show_Pro_View="action_show_pro_view"; // 显示遮罩
    	public final String Action_Refelash_Pro_View="action_refelash_pro_view"; // 隐藏遮罩
    	public final String Action_Update_City="action_update_city";
    	public final String Action_Update_Edite_State="action_update_edite_state";
    	public final String Action_Update_Edite_State_In_Main="action_update_edite_state_in_main";
    	
    	public final String Action_Choose_Pictor_Success="action_choose_pictor_success"; // 选取图片成功-个人中心标记
    	public final String Action_Upload_My_Heand="action_upload_my_heand"; // 刷新我的头像
    	public final String Action_Update_Sign="action_update_signatrue"; // 刷新签名
    	public final String Action_Update_Name="action_update_name"; // 刷新名字
    	public final String Action_Login_Set_Phone_Number="action_login_set_phone_number"; // 登录设置账号
    	
    	
    	/**
    	 * The value spells stocck, so any text written by hand instead of using this constant must
    	 * copy that spelling to match.
    	 */
    	public final String Action_Refelsh_Stock_Un_Read="action_refelsh_stocck_un_read"; // 刷新股票未读
    	public final String Action_Refelsh_Msg_Un_Read="action_refelsh_msg_un_read"; // 刷新消息未读
    	
    	public final String Action_Topic_List_Refelsh="action_topic_list_refelsh"; // 刷新列表
    	public final String Action_Topic_Item_Read_Refelsh="action_topic_item_read_refelsh"; // 刷新阅读数量
    	public final String Action_Topic_Item_Great_Refelsh="action_topic_item_great_refelsh"; // 刷新赞
    	public final String Action_Topic_Item_Chat_Refelsh="action_topic_item_chat_refelsh"; // 刷新回复
    	public final String Action_Topic_Item_Del_Refelsh="action_topic_item_del_refelsh"; // 刷新删除
    }
    
    
}
