/*
 * Adds more operation names and addresses, plus a few small contracts for the user interface.
 * UserTypeMode groups numbered user levels. ListItems describes a list row that supplies its own
 * layout, view and clickability. OnPoPListening is a no-argument callback, and ScrollViewListener
 * receives offsets from ObservableScrollView. The only instance state is one callback field, set
 * through setPoPListening; everything else is static and needs no object.
 */
package com.fenlelin.android.constants;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenlelin.android.view.ObservableScrollView;

public class WebUrlsWu {

	/**
	 * Zero, below the UserTypeMode levels 1 to 4, so it never collides with any of them.
	 */
	public final static int User_Type_Default = 0;
	
	public final static String Op_Get_Recommend_Topic_Update = "MobileGetBannerMomentList";
	
	public final static String Op_Get_Mobile_Sun_Stock = "MobileSunStock";
	
	public static final String Op_User_Add_Tag = "MobileUserAddTag";
	
	/**
	 * Ends in a slash, so a media path is appended without adding one.
	 */
	public static final String Voice_URL = "http://media.stockhub.example/";
	
	/**
	 * Source types 1 and 2 are distinct; any other number matches neither.
	 */
	public static final int Sourse_Type_Voice = 1;
	
	public static final int Sourse_Type_Video = 2;
	
	/**
	 * Manager and interview settings each have a Set_ and a Cancel_ operation; the four values
	 * differ only in verb and subject.
	 */
	public static final String Mobile_Cancel_Manager_Config = "MobileCancelManagerConfig";
	
	public static final String Mobile_Cancel_Interview_Config = "MobileCancelInterviewConfig";
	
	public static final String Mobile_Set_Manager_Config = "MobileSetManagerConfig";
	
	public static final String Mobile_Set_Interview_Config = "MobileSetInterviewConfig";
	
	public static final String Mobile_Set_Remark_Name = "MobileSetRemarkName";

	public static final String Mobile_Exit_Group = "MobileExitGroup";
	
	public static final String Mobile_Re_Bind_Mobile= "MobileReBindMobile";
	
	public static final String Mobile_Get_Qiniu_Up_Token = "MobileGetQiniuUpToken";
	
	public static final String Mobile_Update_Stock_Push = "MobileUpdateStockPush";
	
	public static final String Mobile_Get_Stock_Push = "MobileGetStockPush";
	
	public static final String Mobile_Get_Stock_Friends = "MobileGetStockFriends";
	
	public static final String Mobile_Set_Group_Name = "MobileSetGroupName";
	
	public static final String Mobile_Set_Group_Public = "MobileSetGroupPublic";
	
	public static final String Mobile_Get_Group_Recommend_Stock = "MobileGetGroupRecommendStock";
	
	public static final String Mobile_Add_Group_Stock_Recommend = "MobileAddGroupStockRecommend";
	
	public static final String Mobile_Get_Group_Recommend_Stock_List = "MobileGetGroupRecommendStockList";
	
	public static final String Mobile_Get_Stock_Friends_Pagination = "MobileGetStockFriendsPagination";
	
	public static final String Mobile_Get_Public_Group_List = "MobileGetPublicGroupList";
	
	public static final String Mobile_Invite_Join_Group = "MobileInviteJoinGroup";
	
	public static final String Mobile_Get_Group_Member_List = "MobileGetGroupMemberList";
	
	public static final String Mobile_Get_Group_Friends_Member_List = "MobileGetGroupFriendsMemberList";
	
	public final static String Add_Recommend_Stock = "MobileAddStockRecommend";

	public final static String Get_Recommend_Stock= "MobileGetUserRecommendStock";
	
	public static final String Mobile_Get_Group_Member_Count = "MobileGetGroupMemberCount";

	/**
	 * Same value as WebUrls.Op_Get_SameStock_Detail, so both fields request one operation.
	 */
	public static final String Mobile_Get_Club_Detail ="MobileGetClubDetail";// 获取公共沙龙详情
	
	public static final String Mobile_Add_Online_Member = "MobileAddOnlineMember";
	
	public static final String Mobile_Get_Online_Member = "MobileGetOnlineMember";
	
	public static final String Mobile_Reduce_Online_Member = "MobileReduceOnlineMember";
	
	public static final String Mobile_Get_Activity_Bar = "MobileGetActivityBar";
	
	public static final String Mobile_Save_Getui_Push_Info = "MobileSaveGetuiPushInfo";
	
	public static final String Mobile_Query_Group_Members = "MobileQueryGroupMembers";// 群组成员
	
	public static final String Mobile_Get_Group_Member_Pagination = "MobileGetGroupMemberPagination";// 群组成员
	
	public static final String Mobile_Send_Group_RP = "MobileSendGroupRP";// 发送群组红包
	
	public static final String Mobile_Send_User_RP = "MobileSendUserRP";// 发送个人 红包

	public static final String Add_Mobile_Establish_Group = "MobileEstablishGroup";//创建私密

	public static final String Mobile_Shake_Genuis_Stock = "MobileShakeGenuisStock";//抖一抖
	
	public static final String Mobile_Get_Remind_News = "MobileGetRemindNews";//沙龙消息
	
	public static final String Mobile_Get_Coment_Pagination ="MobileGetComentPagination";
	
	/**
	 * Same value as WebUrls.Op_Get_More_Topic_New.
	 */
	public static final String Mobile_Get_Moment_Pagination ="MobileGetMomentPagination";
	
	public static final String Mobile_Get_Question_Coment_Pagination ="MobileGetQuestionComentPagination";
	
	/**
	 * 用户类型
	 *
	 */
	public interface UserTypeMode{
		/**
		 * Interface fields are implicitly public, static and final, so the explicit modifiers
		 * change nothing. The levels run from 1 to 4 with no gaps.
		 */
		public static final int User_Type1 = 1;//班长
		public static final int User_Type2 = 2;//副班长
		public static final int User_Type3= 3;//钻石
		public static final int User_Type4= 4;//家族长
	}
	
	public interface ListItems {

		public int getLayout();
		
		/**
		 * The convertView parameter lets an implementation reuse an existing view instead of
		 * inflating the layout from getLayout again.
		 */
		public View getView(Context context, View convertView, LayoutInflater inflater);

		public boolean isClickable();

	}
	
	/**
	 * Public and null until set, so code firing the callback must check for null first.
	 * setPoPListening replaces any earlier listener, and passing null clears it.
	 */
	public OnPoPListening mPoPListening=null;
	public void setPoPListening(OnPoPListening PoPListening){
		this.mPoPListening=PoPListening;
	}
	public interface OnPoPListening {
		/**
		 * Takes no arguments and returns nothing, so the listener learns only that the event
		 * happened.
		 */
		void PoPListening();
	}
	
	public interface ScrollViewListener {
		/**
		 * Receives current and previous positions, so a listener can derive the change; for
		 * example, y=120 after oldy=100 is a 20-pixel move down.
		 */
		void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
	
}
