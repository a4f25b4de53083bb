/*
 * Holds the fixed strings the client uses to reach its servers and a few outside pages. Op_ fields
 * are bare operation names, the Api_Host fields give one service page over plain and secure
 * transport, and the rest are either complete page addresses or pieces meant to be joined into
 * one. Every field is static, so no instance is needed and no call order matters. Only PROD and
 * DEV can be reassigned. Every other field is final and, apart from IP_Type, a compile-time
 * constant that javac copies into each class reading it, so changing a value means rebuilding
 * those readers too.
 */
package com.fenlelin.android.constants;

public class WebUrls {

	/**
	 * PROD and DEV are public and not final, so any code can reassign them at run time. IP_Type
	 * copies PROD once, during class initialisation, and ignores any later reassignment.
	 */
	public static String PROD="prod",
			 DEV="dev";
	
	/**
	 * Each Op_ value is a bare operation name with no host, path or separator, so it has to be
	 * joined to an address before it can form a request.
	 */
	public static final String Op_Set_Public_Push = "MobileUpdatePublicPush";
	public static final String Op_Get_Public_Push = "MobileGetPublicPush";

	public static final String Op_Get_User_Rate = "MobileGetUserHomePageRate";
	
	public static final String Op_Get_Rate_Rank = "MobileCompareUserIncomeRate";
	
	public static final String Op_Get_Rate_Rank_User_Income_Rate_New = "MobileCompareUserIncomeRateNew";

	public static final String Op_Get_Rate_Rank_New = "MobileGetUserProceedsList";
	
	public static final String Op_Get_Recommend_Winner = "MobileGetWinnerMasterByRank";
	
	public static final String Op_Get_Recommend_Topic = "MobileGetBannerMomentDetail";
	
	public final static String Op_Get_Recommend_Stock = "MobileGetDayRecommendStock";
	
	public final static String Op_Get_Broker_List = "MobileQueryBrokerInfos";
	
	public final static String Op_Get_Broker_Shop_List = "MobileQueryBrokerShopInfos";
	
	public final static String Op_Get_Broker_Home_Base = "MobileGetPublicUserHomePage";
	
	public static final String Op_Get_User_Rate_New = "MobileGetParticipantHomePageRate";
	
	public static final String Op_Get_User_Home_Base = "MobileGetUserHomePage";
	
	/**
	 * The _New variants in this group name different operations rather than adding a suffix; for
	 * example, this one swaps User for Participant in the value. A plain name and its _New partner
	 * cannot be derived from each other.
	 */
	public static final String Op_Get_User_Home_Base_New = "MobileGetParticipantHomePage";
	
	public static final String Op_Get_User_Info = "MobileQueryUserInfo";
	
	public static final String Op_Get_User_Profile_Info = "MobileGetUserProfileInfo";
	
	public static final String Op_Save_User_Profile_Info = "MobileSaveUserProfileInfo";
	
	public static final String Op_Add_Friend = "MobileAddFriendRequests";
	
	public static final String Op_Agree_Friend_Request = "MobileAddFriendAgreeResponse";
	
	public static final String Op_Refuse_Friend_Request = "MobileAddFriendRefuseResponse";
	
	public static final String Op_Delete_Friend = "MobileDeleteFriendRequests";
	
	public static final String Op_Query_Friend_Request = "MobileQueryFriendRequests";

	public static final String Op_Upload_Avatar = "MobileUploadAvatar";
	
	public static final String Op_Find_User = "MobileQueryUserByUserName";
	
	public static final String Op_Bind_Mobile = "MobileBindMobile";
	
	public static final String Op_Bind_Zhongshan_Broker = "MobileGetBindZSUrlRSA";
	
	public static final String Op_Broker_Portfolio_List = "MobileGetMyPortfolioListPublic";
	
	public static final String Op_Get_Broker_Deal= "MobileGetBrokerDeal";

	public static final String Op_CanCel_Broker = "MobileCancelRelateBrokers";
	
	public static final String Op_Delete_Broker = "MobileDeleteRelateBrokers";
	
	public static final String Op_Import_Broker = "MobileIBA";
	
	public static final String Op_Statistics_Kaihu = "MobileStatisticsOpenAccountCount";
	
	public static final String Op_Message_Kaihu = "MobileGreenBroker";
	
	public static final String Op_Close_Query = "MobileCloseIR";
	
	public static final String Op_Query_Message_New = "MobileQueryChatMessage";//new
	
	public static final String Op_Modify_Cashflow = "MobileModifyCashflow";
	
	public static final String Op_MobileQueryGroupChatRecordDetail="MobileQueryGroupChatRecordDetail";
	
	public static final String Op_Query_Message = "MobileQueryMessage";//old

	public final static String Op_Get_Portfolio_TranLog_List = "MobileGetPortfolioTrans";

	public final static String Op_Modify_Position = "MobileUserModifyPosition";//自编持仓

	public static final String Op_Set_Online_Status = "MobileSettingOnlineStatus";

	public static final String Op_Send_Message = "MobileSendChatMsg";
	
	public static final String Op_Query_Import_Status = "MobileQueryIR";
	
	/**
	 * Unlike the Op_ names around it, this is a complete page address. Both kinds are mixed
	 * throughout the class, so the field prefix and the value tell them apart, not the position.
	 */
	public static final String Fenlelin_Partner = "http://api.stockhub.example/cooperation.html";
	
	public static final String Op_Save_Push_Info = "MobileSavePushInfo";
	
	public static final String Op_Update_TranLog = "MobileUserUpdateTransNew";
	
	/**
	 * Api_Host_Temp and Api_Host_Temp_S hold the same strings as Api_Host and Api_Host_S. Each
	 * pair differs only in scheme, http versus https, with the same host and path.
	 */
	public static final String Api_Host_Temp = "http://api.stockhub.example/app/service.jsp";
	
	public static final String Api_Host_Temp_S = "https://api.stockhub.example/app/service.jsp";

	/**
	 * Not a compile-time constant, because PROD is not final. Any outside access to PROD first
	 * runs this class's initialiser, which sets PROD and then this field in textual order. IP_Type
	 * is therefore always "prod", whatever is later written to PROD.
	 */
	public static final String IP_Type = PROD;

	public static final String Api_Host_S = "https://api.stockhub.example/app/service.jsp";

	public static final String Api_Host = "http://api.stockhub.example/app/service.jsp";
	
	/**
	 * javac folds the three literals into one constant. The value ends in token=, so the caller
	 * appends the token itself.
	 */
	public static final String Api_ZhangBa = "http://ledger.example/index"+"mobile"+".html/login?token=";
	
	/**
	 * Private, so nothing outside this class can read it; it holds the same host as Main_Ip.
	 */
	private static final String Main_Ip_Temp = "api.stockhub.example";//api
	
	public static final String Main_Ip = "api.stockhub.example";//api
	
	/**
	 * This is the scheme prefix only. Http followed by Main_Ip yields a base with no trailing
	 * slash, so any path appended after it needs its own leading slash.
	 */
	public static final String Http = "http://";
	
	/**
	 * The six Kline_Template_ pieces form one query when joined in numbered order. 01, 02, 03 and
	 * 05 each end in a parameter name with =, so a value must follow each of them; 04 and 06 are
	 * complete parameters. For example, 01 + op + 02 + code + 03 + period + 04 + 05 + date + 06
	 * fills every parameter. Leaving a value out keeps its parameter in the query, but empty.
	 */
	public static final String Kline_Template_01 = "http://api.stockhub.example/app/kchart.jsp?op=";
	
	public static final String Kline_Template_02 = "&fullcode=";
	
	public static final String Kline_Template_03 = "&period=";
	
	/**
	 * The count 60 is fixed inside the string, so a different count needs a new constant rather
	 * than a caller-supplied value.
	 */
	public static final String Kline_Template_04 = "&num=60";
	
	public static final String Kline_Template_05 = "&date=";
	
	/**
	 * Carries three fixed parameters at once. Like 02 to 05, it starts with an ampersand, so it
	 * follows earlier parameters instead of opening the query.
	 */
	public static final String Kline_Template_06 = "&type=dwjz&bAnda=b&fast=true";
	
	/**
	 * Unlike most values here, this one has no Mobile prefix; neither do Op_Remote_Login and
	 * Op_Data_Sync. The prefix therefore cannot be added or stripped mechanically.
	 */
	public static final String Op_Request_Code = "SendCode";
	
	public static final String Op_Register= "MobileRegister";
	
	public static final String Op_Reset_Password= "MobileResetPassword";

	public static final String Op_Remote_Login = "RemoteLogin";
	
	public static final String Op_Login_Fast= "MobileEasyRegister";

	public static final String Op_Login = "MobileLogin";

	public static final String Op_Get_Portfolio = "MobileGetPortfolio";
	
	public static final String Op_Get_Portfolio_For_Trade = "MobileGetPortfolio4Trade";
	
	public static final String Op_Get_Opening_Status = "MobileGetOpeningStatus";
	
	public static final String Op_Data_Sync = "DataSync";

	public static final String Op_Get_Portfolio_Desc = "MobileGetPortfolioMeta";// 持仓描述

	public final static String Op_Get_Portfolio_Rate = "MobileGetPortfolioRate";

	public final static String Op_Get_Portfolio_Comment = "MobileGetPortfolioComments";
	
	public final static String Op_Get_Portfolio_List = "MobileGetMyPortfolioList";
	
	public final static String Op_Get_Portfolio_Master_Info = "MobileGetPortfolioMasterInfo";

	public final static String Op_Subscribe_Portfolio = "MobileSubscribePortfolio";

	public final static String Op_Get_MyPortfolio = "MobileGetMyPortfolio";
	
	public final static String Op_Get_Portfolio_PosAndOrders = "MobileGetPortfolioPosandOrders";
	
	public static final String Op_Get_Portfolio_History_Holdings = "MobileGetPortfolioHistoryHoldings";
	
	public final static String Op_Save_Portfolio = "MobileSavePortfolio";
	
	/**
	 * Holds exactly the same string as Op_Get_Portfolio_Desc, so both fields request one
	 * operation. Edit them together, or they will diverge.
	 */
	public final static String Op_Get_Portfolio_Meta = "MobileGetPortfolioMeta";// 获取持仓描述

	public static final String Op_Follow_Public = "MobileUserFollowPublic";

	public static final String Op_Cancel_Follow_Public = "MobileUserCancelFollowPublic";
	
	public static final String Op_Follow_Default_Stock = "MobileDefaultUserFollowStock";
	
	public static final String Op_Follow_Stock = "MobileUserFollowStock";

	public static final String Op_Delete_Follow_Stock = "MobileUserCancelFollowStock";

	public static final String Op_Follow_User = "MobileUserFollowUser";

	public static final String Op_Cancel_Follow_User = "MobileUserCancelFollowUser";

	public static final String Op_Add_WatchList = "MobileAddWatchList";

	public static final String Op_Delete_WatchList = "MobileDeleteWatchList";
	
	public static final String Op_Get_User_Contacts  ="MobileGetUserContacts";
	
	public static final String Op_Get_User_Part_Contacts  ="MobileGetUserPartContacts";

	public static final String Op_Get_All_Winner = "MobileGetAllWinnerMaster";

	public static final String Op_Get_My_Winner = "MobileMyWinner";
	
	public static final String Op_Get_Player_Transaction = "MobileGetPlayerTransaction";

	public static final String Op_Get_Moment_Feeds = "MobileGetUserMomentFeeds";
	
	public static final String Op_Get_The_New_Moment_Feeds = "MobileUserHasNewMomentFeeds";

	public static final String Op_Add_Moment = "MobileUserAddMoment";

	public static final String Op_Delete_Moment = "MobileUserDeleteMoment";

	public final static String Op_Get_Interview_List = "MobileGetInterviewInfos";

	public static final String Op_Get_Moment_Detail = "MobileUserMomentRates";

	public static final String Op_Great_Moment = "MobileUserRateMoment";

	public static final String Op_Great_Cancel_Moment = "MobileUserCancelRateMoment";
	
	public static final String Op_Add_Teacher_Comment = "MobileAddTeacherReview";
	
	public static final String Op_Get_Teacher_Comment = "MobileGetTeacherReview";
	
	public static final String Op_Is_Game_Teacher = "MobileGameTeacherByUser";

	public static final String Op_Add_Order = "MobileSendOrder";
	
	public static final String Op_Cancel_Order = "MobileCancelOrder";

	public static final String Op_Refresh_User_Rate = "MobileRefreshUserRate";

	public final static String Op_Get_Guba_List = "MobileGetSchoolBar";

	public final static String Op_Get_User_Dongtai_List = "MobileGetUserHomePageActivity";

	public final static String Op_Get_Broker_Dongtai = "MobileGetBrokerUserHomePageActivity";

	public final static String Op_Get_Recommender = "MobileGetRecom";

	public final static String Op_Set_Recommender = "MobileInRecom";

	public final static String Op_Add_Dongtai = "MobileAddHomePageActivity";

	/**
	 * Same value as WebUrlsWu.Mobile_Get_Moment_Pagination; changing either alone makes the two
	 * differ.
	 */
	public final static String Op_Get_More_Topic_New = "MobileGetMomentPagination";
	
	public final static String Op_Get_More_Topic = "MobileGetMoment";
	
	public final static String Op_Get_Topic_Detail = "MobileGetMomentDetailByMomentIdNew";
	
	public final static String Op_Get_Chat_Topic_Detail = "MobileChatGetMomentDetailByMomentId";
	
	public final static String Op_Get_Broker_Topic_Detail = "MobileGetOpenAccountMomentDetailByMomentId";

	public final static String Op_Add_Topic = "MobileAddStockClubPost";
	
	public final static String Op_Get_Question_Detail = "MobileGetQuestionDetailById";

	public final static String Op_Deleted_Question = "MobileDeletedQuestion";

	public final static String Op_Reply_Question = "MobileAddReplyQuestion";

	public final static String Op_Add_Question = "MobileAddQuestion";

	public final static String Op_Get_User_Question_List = "MobileGetUserQuestion";

	public static final String Op_Add_Topic_Comment = "MobileAddComment";

	public static final String Op_Buy_Goods = "MobileBuyMerchant";
	
	public static final String Op_Buy_Question_Goods = "MobileSubscribePortfolioQandA";
	
	/**
	 * Same string as Op_Subscribe_Portfolio, so buying this kind of goods and subscribing send one
	 * operation name.
	 */
	public static final String Op_Buy_Subscribe_Goods = "MobileSubscribePortfolio";
	
	public static final String Op_Get_Shipan_Game_Infos = "MobileGetShiPanGameInfos";
	
	public final static String Op_Get_Goods_Type = "MobileGetMerchantByType";
	
	public static final String Op_Get_Shipan_Apply = "MobileGameApply";
	
	public static final String Op_Get_Mobile_Game_Apply_New = "MobileGameApplyNew";
	
	public static final String Op_Get_Shipan_Judges = "MobileGetGameJudgeInfos";
	
	public static final String Op_Mobile_Get_Goods_Infos_By_TypeId="MobileGetGoodsInfosByTypeId";

	public static final String Op_Add_Portfolio_Comment = "MobildeAddPortfolioComment";

	public static final String Op_Add_Teacher_Comment_New = "MobileGameAddTeacherReview";
	
	public static final String Op_Get_Teacher_Comment_New = "MobileGameGetTeacherReview";
	
	public static final String Op_Get_Broker_Moment_List = "MobileGetBrokerMoment"; //辅导开户
	
	public static final String Op_Get_Broker_Moment_List_New = "MobileGreenOpenAccounts";//绿色通道

	public static final String Op_Get_Stockholder = "MobileGetStockShareholders";
	
	public static final String Op_Get_Interview_Replay = "MobileMicroInterviewReplay"; // 重播
	
	public static final String Op_Get_Master_Detail = "MobileGetMasterDetail"; // 牛人详情
	
	public static final String Op_Get_Ongoing_InterviewInfo = "MobileGetOngoingInterviewInfo"; // 正在进行的路演信息
	
	public static final String Op_Set_Group_Info = "MobileSettingGroupInfo"; // 群组信息接口
	
	public static final String Op_Get_Recommend_Group = "MobileGetGroupList";
	
	public static final String Op_Join_Master_Group = "MobileJoinMasterGroup"; // 成为股神群成员
	
	public static final String Op_Get_Group_Setting = "MobileGetGroupSetting"; // 获取群免打扰设置
	
	public static final String Op_Exit_Group = "MobileUserExitGroupRequests"; // 退出群

	public final static String Op_Get_Diagnosis_Info = "MobileUserAccountDiagnosisInfo";
	
	public final static String Op_Get_Game_List = "MobileGetGameList"; // 赛事列表及分组数据
	
	public final static String Op_Get_Game_Step_List = "MobileGetGamePhaseList"; // 组内晋级周期
	
	public static final String Op_Get_Game_Rate_List = "MobileGetGamePhaseRateList"; // 赛事组内净值排名
	
	public static final String Op_Get_Stock_Clubs = "MobileGetStockClubs";// 获取股票沙龙
	
	/**
	 * Despite its Op_ prefix, this is a full address with its own fixed query, not an operation
	 * name. Appending it to a service host would not form a valid request.
	 */
	public final static String Op_Get_Zaker_Category = "http://iphone.myzaker.com/zaker/apps_telecom.php?for=stockwinner";
	
	/**
	 * Same value as WebUrlsWu.Mobile_Get_Club_Detail.
	 */
	public static final String Op_Get_SameStock_Detail = "MobileGetClubDetail";
	
	public static final String Op_Get_Zhongshan_Url = "MobileGetZSUrlRSA";
	
	public static final String Op_Get_Stock_Info= "MobileQueryGetStockDetail";
	
	public static final String Op_Put_Stock_Mind = "MobileStockTrend";
	
	public static final String Op_Get_Public_Agent = "MobileGetPublicAgent";
	
	public static final String Op_Forget_Password = "MobileForgetPassword";

	public static final String Op_Get_User_Tag = "MobileShowTags"; //牛人标签

	public static final String Fenlelin_Level = "http://api.stockhub.example/dailytasks.html";
	
	public static final String Op_Gift_Credit = "MobileSourceGiftCredit";
	
	public static final String Op_Do_Mission = "MobileAddCredits";
	
	public static final String Op_Source_Credit = "MobileSourceGiftInfo";

	public static final String Fenlelin_Credits = "http://api.stockhub.example/credits.html";
	
	public static final String Fenlelin_Xieyi = "http://www.stockhub.example/policy.html";

	public static final String Fenlelin_Times = "http://www.baidu.com/link?url=7A8_CJhdN73EP3h1N0Y7B8EDwLVXR6HnUTSG6ROlGvm";
	
	public static final String Fenlelin_Faq = "http://www.stockhub.example/faq.html";

	public static final String Op_Pay_Jifen = "MobileAndroidValidation";

	/**
	 * These share pages end in a parameter name and =, so an id is appended. The two game pages
	 * use one page keyed differently: the older one by userId, the newer one by gameId.
	 */
	public static final String Fenlelin_Share_Topic = "http://api.stockhub.example/share.html?momentId=";

	public static final String Fenlelin_Share_Shipan_Game = "http://api.stockhub.example/game.html?userId=";
	
	public static final String Fenlelin_Share_Shipan_Game_New = "http://api.stockhub.example/game.html?gameId=";

	public static final String Fenlelin_Share_Package = "http://api.stockhub.example/redenvelopestart.html";

	/**
	 * Fenlelin_Pic_Group is this path plus one more directory. Both end in a slash, so a file name
	 * is appended directly.
	 */
	public static final String Fenlelin_Pic_Dri = "http://api.stockhub.example/include/image/";

	public static final String Fenlelin_Package = "http://api.stockhub.example/mycoupon.html?userId=";

	public static final String Fenlelin_Pic_Group = "http://api.stockhub.example/include/image/zuhe/";
	
	public static final String Fenlelin_Shipan_Intro = "http://api.stockhub.example/game_intro_one.html";
	
	public static final String Fenlelin_Shipan_Detail = "http://api.stockhub.example/game_rule_detail.html";

	public static final String Fenlelin_Pay_Other = "http://www.stockhub.example/payment.html";

	/**
	 * The three Search_Security_ pieces are joined in order. 01 ends in type=, so a type list such
	 * as Security_Type_Stock follows it; then comes 02 with the search key, then 03, whose value
	 * ends in an underscore and so acts as a prefix for whatever is appended next.
	 */
	public static final String Search_Security_01 = "http://suggest3.sinajs.cn/suggest/type=";
	
	public static final String Search_Security_02 = "&key=";
	
	public static final String Search_Security_03 = "&name=suggestdata_";

	/**
	 * Ends in q=, so the security code is appended directly.
	 */
	public static final String Search_Detail_Security = "http://qt.gtimg.cn/q=";
	
	/**
	 * Comma-separated codes with no spaces: six for funds and five for stocks. The two lists share
	 * no code, so either one can fill the type parameter on its own.
	 */
	public static final String Security_Type_Fund = "21,22,23,24,25,26";
	
	public static final String Security_Type_Stock= "11,12,13,14,15";
	
	/**
	 * A complete request with page and num fixed at 1 and 100 inside the string. Nothing is
	 * appended, so reaching other pages or sizes needs a different string.
	 */
	public static final String Shake_Niu_Stock= "http://vip.stock.finance.sina.com.cn/quotes_service/api/json_v2.php/Market_Center.getHQNodeData?page=1&num=100&sort=changepercent&asc=0&node=hs_a&_s_r_a=init";
	
}
