/*
 * Keeps operation-name strings as public constants in one class, so other code refers to each name
 * by field instead of by literal. The values are bare words with no scheme, host or path, so any
 * code that needs a full address must supply the rest. Every field is a static final String set to
 * a literal, which makes it a compile-time constant that Java copies into each class that reads
 * it. After a value changes, every such class needs recompiling. Field names and the strings they
 * hold do not always match, so trace usages by value.
 */
package com.fenlelin.android.constants.update;

/**
 * Every field is static, so reading one needs no instance of the class.
 */
public class S_WebUrls {
	
	// 测试网络-登录注册
	public static final String S_Mobile_Request_Code="SendCode"; // 请求验证码
	public static final String S_Mobile_Exists_Register="MobileExistsRegister"; // 用户名称验重
	
	/**
	 * Three register names exist here: MobileNewRegister, MobileVisitorRegister and, further down,
	 * MobileUserRegister. Each is its own string, so changing one leaves callers of the others
	 * untouched.
	 */
	public static final String S_Mobile_New_Register="MobileNewRegister"; // 用户注册
	public static final String S_Mobile_Visitor_Register="MobileVisitorRegister"; // 游客注册
	
	public static final String S_Mobile_Update_User_Latest_Read="MobileUpdateUserLatestRead"; // 更新阅读时间
	
	public static final String S_Mobile_Get_Home_Master_User="MobileGetHomeMasterUser"; // 获取首页推荐观点大师
	
	public static final String S_Mobile_Get_Home_Interview="MobileGetHomeInterview"; // 获取首页访谈
	public static final String S_Mobile_User_Register="MobileUserRegister"; // 注册
	
	public static final String S_Mobile_Forget_Password="MobileForgetPassword"; // 忘记密码
	public static final String S_Mobile_User_Login="MobileUserLogin"; // 登录
	/**
	 * These field names drop the underscore style, unlike S_Mobile_Plat_Bind further down, which
	 * holds MobilePlatBind. The field style carries no meaning; only the value does.
	 */
	public static final String S_MobilePlatLogin="MobilePlatLogin"; // 第三方登录
	public static final String S_MobilePlatRegister="MobilePlatRegister"; // 第三方注册
	
	/**
	 * The value ends in New, which the field name leaves out, so search for
	 * MobileGetUserFriendsMessageNew when tracing this constant.
	 */
	public static final String S_Mobile_Get_User_Friends_Message="MobileGetUserFriendsMessageNew"; // 获取用户好友消息
	public static final String S_Mobile_Get_Friends_Moment_List="MobileGetFriendsMomentList"; // 获取好友朋友圈
	public static final String S_Mobile_User_Register_Gifts="MobileUserRegisterGifts"; // 注册登录
	public static final String S_Mobile_Verify_Code="MobileVerifyCode"; // 验证验证吗
	public static final String S_Mobile_Get_Interview_List="MobileGetInterviewList"; // 获取访谈列表
	public static final String S_Mobile_Get_Interview_Detail="MobileGetInterviewDetail"; // 获取访谈详情
	public static final String S_Mobile_Get_Genius_Account_List="MobileGetGeniusAccountList";
	public static final String S_Mobile_Get_Follow_Or_Fans="MobileGetFollowOrFans"; // 关注和粉丝
	public static final String S_Mobile_Get_Look_User_Info="MobileGetLookUserInfo"; // 查看用户详情
	/**
	 * Carries the same comment as S_Mobile_Get_Follow_Stock_Bar below, but the two hold different
	 * strings, MobileCheckUserFollowedStock and MobileGetFollowStockBar, so they are not
	 * interchangeable.
	 */
	public static final String S_Mobile_Check_User_Followed_Stock="MobileCheckUserFollowedStock"; // 我对股票有兴趣
	public static final String S_Mobile_Check_Apply_Certification="MobileCheckApplyCertification";
	public static final String S_Mobile_Account_Apply_Certification="MobileAccountApplyCertification"; // 我的申请认证
	
	
	 
	public static final String S_Mobile_Get_Follow_Stock_Bar="MobileGetFollowStockBar"; // 我对股票有兴趣
	/**
	 * The value is MobileGetFollowUserInfos, not a name ending in Bar like its neighbours, so
	 * match on the value rather than the field name.
	 */
	public static final String S_Mobile_Get_Follow_User_Bar="MobileGetFollowUserInfos"; // 我对人有兴趣
	public static final String S_Mobile_Get_System_Stock_Bar="MobileGetSystemStockBar"; // 获得股票推荐
	public static final String S_Mobile_Get_System_User_Bar="MobileGetSystemUserBar"; // 系统用户推荐
	public static final String S_Mobile_Follow_Stocks="MobileFollowStocks";
	public static final String S_Mobile_Get_Public_User_Home_Page="MobileGetPublicUserHomePage";
	public static final String S_Mobile_Sync_Broker_Account="MobileSyncBrokerAccount"; // 获取券商模拟仓位
	public static final String S_Mobile_Get_Broker_Account_Home_Page_Data="MobileGetBrokerAccountHomePageData"; // 获取历史帐户数据
	/**
	 * Distinct from S_Mobile_Get_Coupon further down, which holds MobileGetCoupon. Both carry
	 * similar comments yet name different operations.
	 */
	public static final String S_Mobile_Get_My_Coupon_List="MobileGetMyCouponList"; // 获取我的体验券
	public static final String S_Mobile_Coupon_Portfolio="MobileCouponPortfolio";
	public static final String S_Mobile_Get_Portfolio_List="MobileGetPortfolioList"; // 测试组合信息
	public static final String S_Mobile_Verify_Xsd="MobileVerifyXsd"; // 购买组合验证
	public static final String S_Mobile_Android_Gen_Order="MobileAndroidGenOrder"; // android下订单生成
	
	
	/**
	 * The field splits Port_folio, while the value reads MobileGetMyCrePortfolioList as one word.
	 */
	public static final String S_Mobile_Get_My_Cre_Port_folio_List="MobileGetMyCrePortfolioList";
	
	
 
	
	public static final String S_Mobile_Get_Portfolio_For_Home="MobileGetPortfolioForHome"; // 发现数据
	public static final String S_Mobile_Get_Follow_Stock="MobileGetFollowStock"; // 我的关注的公司
    public static final String S_Mobile_Get_Portfolio_News="MobileGetPortfolioNews"; // 获取股票组合的消息
    
    
    
	/**
	 * MobileGetMomentList and MobileGetUserMomentList on the next line differ only by User. Each
	 * is its own operation name.
	 */
	public static final String S_Mobile_Get_Moment_List="MobileGetMomentList"; // 获取朋友圈列表
	public static final String S_Mobile_Get_User_Moment_List="MobileGetUserMomentList"; // 获取其他人的朋友圈列表
	public static final String S_Mobile_Get_User_Dynamic_List="MobileGetUserDynamicList"; // 获取朋友圈列表
	/**
	 * Holds the same string as S_Mobile_Get_User_Dynamic_List above, so both fields resolve to one
	 * operation name. Nothing in the value tells the two uses apart.
	 */
	public static final String S_Mobile_Get_User_Dynamic_User_Home_List="MobileGetUserDynamicList"; // 获取某人的朋友圈列表
	public static final String S_Mobile_Add_Moment="MobileAddMoment"; // 增加朋友圈列表 
	public static final String S_Mobile_Del_Moment="MobileDelMoment"; // 删除朋友圈
	public static final String S_Mobile_Get_Subscription_Card="MobileGetSubscriptionCard"; // 获取订阅
	public static final String S_Mobile_Exchange_Free_Trial="MobileExchangeFreeTrial"; // 订阅
	public static final String S_Mobile_Add_Comment_For_Moment="MobileAddCommentForMoment"; // 增加评论
	public static final String S_Mobile_Praise_For_Moment="MobilePraiseForMoment";
	public static final String S_Mobile_Get_Ta_Subscription="MobileGetTaSubscription"; // 获取TA的订阅
	
	public static final String S_Mobile_Add_User_Op_Log="MobileAddUserOpLog"; // 统计添加
	public static final String S_Mobile_Give_Portfolio="MobileGivePortfolio";
	public static final String S_Mobile_Get_Stock_Shareholder_List="MobileGetStockShareholderList";
	/**
	 * Fields mix the S_Mobile_Name and S_MobileName spellings. The field style carries no meaning;
	 * only the value does.
	 */
	public static final String S_MobileCheckSymbolIsFollow="MobileCheckSymbolIsFollow";
	public static final String S_MobileGetFriendsUnreadCount="MobileGetFriendsUnreadCount";
	
	
	public static final String S_Mobile_Get_Comment_For_Moment="MobileGetCommentForMoment"; // 朋友圈评论
	public static final String S_Mobile_Get_Stock_Shareholder="MobileGetStockShareholder"; // 股东
	
	
	public static final String S_Mobile_Get_Portfolio_Rate_Info_ById="MobileGetPortfolioRateInfoById"; // 根据组合Id获取组合诊断
	public static final String S_Mobile_Get_Home_Page_Last_Buy_Pagination="MobileGetHomePageLastBuyPagination"; // 最新购买
	public static final String S_Mobile_Get_User_Last_Buy_Pagination="MobileGetUserLastBuyPagination"; // 用户最新购买
	public static final String S_Mobile_Get_My_Sub_Portfolio_List="MobileGetMySubPortfolioList"; // 得到我的订阅
	public static final String S_Mobile_Get_Sun_Stock="MobileGetSunStock";
	
	
	
	public static final String S_Mobile_Get_Account_Info_By_PorId="MobileGetAccountInfoByPorId"; // 得到子帐户信息
	public static final String S_Mobile_Get_Position_Info_By_PosId="MobileGetPositionInfoByPosId"; // 得到子帐户信息-股票持仓
	public static final String S_Mobile_Get_User_Position_Info_By_Pos_Id="MobileGetUserPositionInfoByPosId"; // 得到用户股票持仓
	public static final String S_Mobile_Get_Credits_Order="MobileGetCreditsOrder"; // 获取兑换盗具列表
	public static final String S_Mobile_Verify_Open_Account="MobileVerifyOpenAccount"; // 验证购买虚拟组合购买
	public static final String S_Mobile_Get_Credits_Bill="MobileGetCreditsBill"; // 积分余额和积分账单
	
	
	
	// 互动话题
	public static final String S_Mobile_Get_Account_Home_Page_Infos="MobileGetAccountHomePageInfos"; // 新的获取历史帐户
	public static final String S_Mobile_Get_Account_List_By_UserId="MobileGetAccountListByUserId"; // 新的获取子帐户
	public static final String S_Mobile_Get_Stock_Bar="MobileGetStockBar"; // 获得股票推荐
	
	public static final String S_Mobile_Get_User_Self_Info="MobileGetUserSelfInfo";
	public static final String S_Mobile_Get_Moment_Detail="MobileGetMomentDetail";
	
	
	public static final String S_Mobile_Get_User_Push_Switch="MobileGetUserPushSwitch";
	public static final String S_Mobile_Save_User_Push_Switch="MobileSaveUserPushSwitch";
	public static final String S_Mobile_Save_User_Basic_Info="MobileSaveUserBasicInfo";
	public static final String S_Mobile_Query_Stock_Friend_List="MobileQueryStockFriendList";
	/**
	 * The value is MobileQueryChatMsgIncludeSelf, not the Chat Only Message form the field name
	 * suggests. The New field on the next line does use that form.
	 */
	public static final String S_Mobile_Query_Chat_Only_Message="MobileQueryChatMsgIncludeSelf";//股票吧首页私聊
	public static final String S_Mobile_Query_Chat_Only_Message_New="MobileQueryChatOnlyMessageNew";//发消息
	public static final String S_Mobile_Get_Friend_Remark="MobileGetFriendRemark"; // 获取关注的备注
	public static final String S_Mobile_Follow_User="MobileFollowUser";
	
	public static final String S_Mobile_Follow_Stock="MobileFollowStock";
	
	public static final String S_Mobile_Cancel_Follow_User="MobileCancelFollowUser";
	public static final String S_Mobile_Cancel_Follow_Stock="MobileCancelFollowStock";
	public static final String S_Mobile_Get_User_Open_Red="MobileGetUserOpenRed";
	
	
	public static final String S_Mobile_Get_Active_Rate_User_List="MobileGetActiveRateUserList";
	public static final String S_Mobile_Open_Or_Quit="MobileOpenOrQuit";
	public static final String S_Mobile_Get_Exchange_Info_When_Import_Amount="MobileGetExchangeInfoWhenImportAmount";
	
	
	
	/**
	 * Each sync name here pairs a base value with a Pagination variant. They are different
	 * strings, so choosing the paged form means picking the other field.
	 */
	public static final String S_Mobile_Sync_Transaction="MobileSyncTransaction"; // 组合交易流水
	public static final String S_Mobile_Sync_Transaction_Pagination="MobileSyncTransactionPagination"; // 组合交易流水
	
	public static final String S_Mobile_Sync_Cashflow="MobileSyncCashflow"; // 组合流水
	public static final String S_Mobile_Sync_Cashflow_Pagination="MobileSyncCashflowPagination"; // 组合流水
	
	public static final String S_Mobile_Sync_Live_Position_Pagination="MobileSyncLivePositionPagination"; // 组合在途资产
	public static final String S_Mobile_Sync_Position="MobileSyncPosition"; // 组合在途资产
	
	/**
	 * Has no non-paged partner in this class, unlike the transaction, cashflow and position names
	 * above.
	 */
	public static final String S_Mobile_Sync_Sold_Position_Pagination="MobileSyncSoldPositionPagination";
	
	public static final String S_Mobile_Sync_Self_Stock="MobileSyncSelfStock"; // 组合自选股
	
	
	public static final String S_Mobile_Del_Friends_Message="MobileDelFriendsMessage"; // 删除私聊消息
	
	public static final String S_Mobile_Query_Group_Message_Show="MobileQueryGroupMessageShow"; // 获得股票好友消息
	public static final String S_Mobile_Query_Group_Chat_Record_List="MobileQueryGroupChatRecordList"; // 获得股票好友消息详情
	public static final String S_Mobile_Gen_Group_Chat_Records="MobileGenGroupChatRecords"; // 回复股票好友消息
	/**
	 * Delete names here and just above are split three ways: friend messages, group recommended
	 * stock and group chat records each have their own value.
	 */
	public static final String S_Mobile_Del_Group_Recommend_Stock="MobileDelGroupRecommendStock"; // 删除好友消息
	public static final String S_Mobile_Del_Group_Chat_Records="MobileDelGroupChatRecords"; // 删除好组好友消息
	public static final String S_Mobile_Get_User_Public_Group="MobileGetUserPublicGroup"; // 获得手写自己的公开组
	public static final String S_Mobile_Single_Query="MobileSingleQuery"; // 获得信息首页更新（涉及多种类型提示数量返回）
	public static final String S_Mobile_Plat_Bind="MobilePlatBind"; // 帐号绑定
	
	
	public static final String S_Mobile_Get_Hot_Moment="MobileGetHotMoment"; // 得到热门朋友圈
	
	public static final String S_Mobile_Get_Coupon="MobileGetCoupon"; // 得到我的体验券
	
	public static final String S_Mobile_Set_Friend_Push="MobileSetFriendPush"; // 设置提醒
	public static final String S_Mobile_Re_Bind_Mobile="MobileReBindMobile"; // 重新绑定手机
	public static final String S_Mobile_Bind_Mobile="MobileBindMobile"; // 绑定手机
	public static final String S_Mobile_Reset_Password="MobileResetPassword"; // 重新绑定手机-更新密码
	
	
	/**
	 * MobileVerifyPorSend and MobileGift are separate values. Nothing in this class links one to
	 * the other, so any order between them lives in the calling code.
	 */
	public static final String S_Mobile_Verify_Por_Send="MobileVerifyPorSend"; // 验证物品是否可以送出
	public static final String S_Mobile_Gift="MobileGift"; // 赠送
	public static final String S_Mobile_Get_Banner_Infos_By_Type="MobileGetBannerInfosByType"; // 得到首页巨幅
	
	
	public static final String S_MobileSettingGroupPush="MobileSettingGroupPush"; // 消息免打扰
	/**
	 * The value appends 4MsgId to the name the field suggests, so the value, not the field name,
	 * is the string to search for.
	 */
	public static final String S_MobileBackClearFriendsMessage="MobileBackClearFriendsMessage4MsgId"; // 后台清空好友消息
	public static final String S_MobileSaveAvatar="MobileSaveAvatar"; // 上传图片接口
	
}
