/*
 * Keeps the user's settings, profile fields, timestamps and one-off prompt flags in a private
 * SharedPreferences file named "configurations_data", reached through a single shared instance.
 * Each getter reads one key and returns a fixed default when the key is absent. Each setter writes
 * that key through an editor and commits it. Several identity getters fall back to ConfigurationWu
 * when nothing is stored here. getAccountBalance combines the stored broker account id with
 * BrokerManager, and clearAllInfos wipes every key at once.
 */
package com.fenlelin.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.fenlelin.android.sqlite.BrokerManager;

public class Configuration {

	private SharedPreferences share;
	/**
	 * Created by the first getInstance call and reused for the life of the process.
	 */
	private static Configuration config = null;

	private Configuration(Context context) {
		share = context.getSharedPreferences("configurations_data",
				Context.MODE_PRIVATE);
	}

	public static Configuration getInstance(Context context) {
		// The context of the first caller opens the preferences file; later calls ignore their
		// context argument.
		if (config == null) {
			config = new Configuration(context);
		}
		return config;
	}
	
	//获得该用户当前的账户资金余额
		public double getAccountBalance(){
			// -1 is passed through as is when no broker account id has been saved.
			long brokerAccountId = getBrokerAccountId();
			double ret  = BrokerManager.getAccountBalanceByBrokerAccountId(brokerAccountId);
			return ret;
		}

	// 用户类型
	public String getUserCatetory() {
		// Returns "INVESTOR" when no category has been saved.
		String category = share.getString("user_category", "INVESTOR");
		if(category==null){
			category = ConfigurationWu.getInstance(FenlelinApplication.getContext()).getUserCatetorAutoregisty();
		}
		return category;
	}

	public void setUserCatetory(String userCategory) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_category", userCategory);
		// commit writes to storage synchronously on the calling thread and returns a success flag
		// that is ignored here. Every setter in this class follows the same edit, put, commit
		// sequence.
		editor.commit();
	}

	// 用户令牌
	public String getUserToken() {
		String token = share.getString("user_fenlelin_token", null);
		// With no token stored here, the value comes from ConfigurationWu's getUserTokenAutoregist
		// instead.
		if (token == null) {
			token =  ConfigurationWu.getInstance(FenlelinApplication.getContext()).getUserTokenAutoregist();
		}
		return token;
	}

	public void setUserToken(String fenlelinToken) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_fenlelin_token", fenlelinToken);
		editor.commit();
	}

	public boolean checkIsLogin() {
		// Checks only this file's token, unlike getUserToken, so a user whose token exists only in
		// ConfigurationWu is reported as not logged in.
		String token = share.getString("user_fenlelin_token", null);
		if (token != null) {
			return true;
		}
		return false;
	}
	
	// 聊天心跳时间
	public long getUserChatTime(long user_id,long friend_id) {
		// The key is per user and friend pair: user 12 with friend 34 gives
		// "user_fenlelin_chat_max_time12_34". 0 means nothing stored.
		return share.getLong("user_fenlelin_chat_max_time"+user_id + "_" + friend_id, 0);
	}
	// 聊天心跳时间
	public void setUserChatTime(long user_id,long friend_id,long maxTime) {
		SharedPreferences.Editor editor = share.edit();
		// The key must be built exactly as in getUserChatTime. The underscore keeps pairs apart:
		// user 1 with friend 23 gives "...1_23", and user 12 with friend 3 gives "...12_3".
		editor.putLong("user_fenlelin_chat_max_time"+user_id + "_" + friend_id, maxTime);
		editor.commit();
	}
	
	// 人员列表更新心跳时间
	public long getUserChatPeopleTime(long user_id,long friend_id) {
		// Uses its own key prefix, so people-list times never collide with chat times for the same
		// pair; 0 means nothing stored.
		return share.getLong("user_fenlelin_chat_max_people_time"+user_id + "_" + friend_id, 0);
	}
	// 人员列表更新心跳时间
	public void setUserChatPeopleTime(long user_id,long friend_id,long maxTime) {
		SharedPreferences.Editor editor = share.edit();
		editor.putLong("user_fenlelin_chat_max_people_time"+user_id + "_" + friend_id, maxTime);
		editor.commit();
	}	
	// 取号码
	public String getUserPhoneNumber() {
		// Falls back to ConfigurationWu's phone number when none is saved here.
		String phone = share.getString("user_phone_number", null);
		if (phone == null) {
			phone = ConfigurationWu.getInstance(FenlelinApplication.getContext()).getUserPhoneNumberAutoregist();
		}
		return phone;
	}

	// 设号码
	public void setUserPhoneNumber(String phoneNumber) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_phone_number", phoneNumber);
		editor.commit();
	}

	// 取推荐人帐号
	public String getRecommenderPhoneNumber() {
		// null when no recommender account has been saved; there is no fallback.
		return share.getString("recommender_phone_number", null);
	}

	// 设推荐人帐号
	public void setRecommenderPhoneNumber(String phoneNumber) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("recommender_phone_number", phoneNumber);
		editor.commit();
	}

	// 取密码
	public String getUserPwd() {
		// The password is kept under the key "recommender_p_w_d", which setUserPwd also writes;
		// the getter returns null when it is unset.
		return share.getString("recommender_p_w_d", null);
	}

	// 设密码
	public void setUserPwd(String pwd) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("recommender_p_w_d", pwd);
		editor.commit();
	}

	// 取投资模式
	public int getUserInvestType() {
		// Defaults to investment mode 1 when nothing has been chosen.
		return share.getInt("user_invest_type", 1);
	}

	// 设投资模式
	public void setInvestType(int investerType) {
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("user_invest_type", investerType);
		editor.commit();
	}

	// 控制一对多首次进入提示
	public boolean isFirstIntoZhangba() {
		// First-visit flags default to true, so the prompt counts as not yet shown until the
		// setter stores false.
		return share.getBoolean("is_first_into_zhangba", true);
	}

	// 设控制一对多首次进入提示
	public void setFirstIntoZhangba(boolean isFirst) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_first_into_zhangba", isFirst);
		editor.commit();
	}
	// 方案详情显示实战主谁
	public boolean getIsActual() {
		// Defaults to false when never set.
		return share.getBoolean("is_fenlelin_actual", false);
	}

	// 方案详情显示实战主谁
	public void setIsActual(boolean isActual) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_fenlelin_actual", isActual);
		editor.commit();
	}
	// 方案详情显示实战主谁
	public boolean getIsActualWiner() {
		return share.getBoolean("is_fenlelin_actual_winer", false);
	}

	// 方案详情显示实战主谁
	public void setIsActualWiner(boolean isActualWiner) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_fenlelin_actual_winer", isActualWiner);
		editor.commit();
	}
	// 控制三点首次进入提示
	public boolean isFirstHome03() {
		// Like isFirstIntoZhangba, this reads true until the prompt is marked as shown.
		return share.getBoolean("is_first_into_home03", true);
	}

	// 设控制三点首次进入提示
	public void setFirstHome03(boolean isFirst) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_first_into_home03", isFirst);
		editor.commit();
	}

	// 消息列表最大值
	public long getMsgMaxtime() {
		// 0 when no message time has been recorded.
		return share.getLong("message_max_time2", 0);
	}

	// 设消息列表最大值
	public void setMsgMaxtime(long maxtime) {
		SharedPreferences.Editor editor = share.edit();
		editor.putLong("message_max_time2", maxtime);
		editor.commit();
	}
	
	// 是否接收推送
	public boolean isPushSwitchOpen() {
		// Push is treated as on until the user turns it off.
		return share.getBoolean("push_switch", true);
	}

	// 设置推送开关
	public void setpushSwitch(boolean pushSwitch) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("push_switch", pushSwitch);
		editor.commit();
	}
	
	//取是否已经上报过推送用户数据
	public boolean isCommitPushInfo(){
		// false until a successful report is recorded through setCommitPushInfo.
		return share.getBoolean("is_commit_push_info", false);
	}
	
	//设置已上报数据
	public void setCommitPushInfo(boolean isCommit){
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_commit_push_info", isCommit);
		editor.commit();
	}
	//取上次刷新账户资金的ID
	public long getBrokerAccountId(){
		// -1 means no broker account has been refreshed yet; getAccountBalance passes this value
		// on.
		return share.getLong("broker_account_id", -1);
	}
			
	//设置刷新账户资金的ID
	public void setBrokerAccountId(long brokerAccountId){
		SharedPreferences.Editor editor = share.edit();
		editor.putLong("broker_account_id", brokerAccountId);
		editor.commit();
	}
	//取最后一次手动刷新账户资金的时间
	public String getBrokerAccountTime(){
		// When no manual refresh was ever saved, a fixed past timestamp in "yyyy-MM-dd HH:mm:ss"
		// form is returned.
		String account = share.getString("broker_account_last_time", "2010-01-01 11:11:11");
		return account;
	}
			
	//设置最后一次手动刷新账户资金的时间
	public void setBrokerAccountTime(String BrokerAccountTime){
		SharedPreferences.Editor editor = share.edit();
		editor.putString("broker_account_last_time", BrokerAccountTime);
		editor.commit();
	}

	// 取用户Id
	public long getUserId() {
		long userId =  share.getLong("fenlelin_user_id", -1);
		// -1 marks an unset id, and the id then comes from ConfigurationWu's getUserIdAutoregist.
		if(userId == -1){
			userId = ConfigurationWu.getInstance(FenlelinApplication.getContext()).getUserIdAutoregist();
		}
		return userId;
	}

	// 设用户Id
	public void setUserId(long userId) {
		SharedPreferences.Editor editor = share.edit();
		editor.putLong("fenlelin_user_id", userId);
		editor.commit();
	}
	//取聊天最大时间值
	public long getChatMaxTime() {
		// Returns 0 when no chat time has been stored.
		long maxTime =  share.getLong("fenlelin_user_chat_max_time", 0);
		if(maxTime == -1){
			maxTime = ConfigurationWu.getInstance(FenlelinApplication.getContext()).getUserIdAutoregist();
		}
		return maxTime;
	}

	// 设聊天最大时间值
	public void setChatMaxTime(long time) {
		SharedPreferences.Editor editor = share.edit();
		editor.putLong("fenlelin_user_chat_max_time", time);
		editor.commit();
	}

	// 取用户积分
	public int getUserJifen() {
		// Points default to 0.
		return share.getInt("user_jifen_count", 0);
	}

	// 设用户积分
	public void setUserJifen(int jifen) {
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("user_jifen_count", jifen);
		editor.commit();
	}

	// 取用户昵称
	public String getUserDisplayName() {
		// Falls back to ConfigurationWu's display name when none is stored here.
		String name =  share.getString("user_display_name", null);
		if(name == null){
			name = ConfigurationWu.getInstance(FenlelinApplication.getContext()).getUserDisplayNameAutoregist();
		}
		return name;
	}

	// 设用户昵称
	public void setUserDisplayName(String userName) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_display_name", userName);
		editor.commit();
	}

	// 取用户级别
	public String getUserLevel() {
		// The level and the invest style, age, experience and declaration fields return null when
		// unset, with no fallback.
		return share.getString("user_level", null);
	}

	// 设用户级别
	public void setUserLevel(String userLevel) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_level", userLevel);
		editor.commit();
	}

	// 取用户投资风格
	public String getUserInvestStyle() {
		return share.getString("user_invest_style", null);
	}

	// 设用户投资风格
	public void setUserInvestStyle(String investStyle) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_invest_style", investStyle);
		editor.commit();
	}

	// 取用户投资阶段
	public String getUserInvestAge() {
		return share.getString("user_invest_age", null);
	}

	// 设用户投资阶段
	public void setUserInvestAge(String investAge) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_invest_age", investAge);
		editor.commit();
	}

	// 取用户投资经验
	public String getUserInvestExperience() {
		return share.getString("user_invest_experience", null);
	}

	// 设用户投资经验
	public void setUserInvestExperience(String investExperience) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_invest_experience", investExperience);
		editor.commit();
	}

	// 取用户投资宣言
	public String getUserInvestDeclaration() {
		return share.getString("user_invest_declaration", null);
	}

	// 设用户投资宣言
	public void setUserInvestDeclaration(String investDeclaration) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_invest_declaration", investDeclaration);
		editor.commit();
	}

	// 取用户账号
	public String getUserAccount() {
		// Falls back to ConfigurationWu's account name when none is stored here.
		String account = share.getString("user_account_name", null);
		if(account == null){
			account = ConfigurationWu.getInstance(FenlelinApplication.getContext()).getUserAccountAutoregist();
		}
		return account;
	}

	// 设用户账号
	public void setUserAccount(String userAccount) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_account_name", userAccount);
		editor.commit();
	}

	// 打开首页标识
	public String getMissionDateOpen() {
		// The date markers default to "" rather than null, so callers get a non-null string even
		// before anything is saved.
		return share.getString("mission_date_open", "");
	}

	// 打开首页标识
	public void setMissionDateOpen(String openDate) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("mission_date_open", openDate);
		editor.commit();
	}

	// 摇一摇标识
	public String getMissionDateShake() {
		return share.getString("mission_date_shake", "");
	}

	// 摇一摇标识
	public void setMissionDateSake(String shakeDate) {
		// Writes the same "mission_date_shake" key that getMissionDateShake reads.
		SharedPreferences.Editor editor = share.edit();
		editor.putString("mission_date_shake", shakeDate);
		editor.commit();
	}

	// 逛商城标识
	public String getMissionDateLookMall() {
		// Read here but written by setMissionDateLookMall further down, which uses the same key.
		return share.getString("mission_date_look_mall", "");
	}


	//显示排行榜
	public String getShowRankDate() {
		// "" when the rank list has never been shown.
		return share.getString("show_rank_date", "");
	}

	//设置显示排行榜
	public void setShowRankDate(String showRankDate) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("show_rank_date", showRankDate);
		editor.commit();
	}
	// 逛商城标识
	public void setMissionDateLookMall(String lookMallDate) {
		// Pairs with getMissionDateLookMall above through the "mission_date_look_mall" key.
		SharedPreferences.Editor editor = share.edit();
		editor.putString("mission_date_look_mall", lookMallDate);
		editor.commit();
	}

	// 聊天标识
	public String getMissionDateChat() {
		return share.getString("mission_date_chat", "");
	}

	// 聊天标识
	public void setMissionDateChat(String chatDate) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("mission_date_chat", chatDate);
		editor.commit();
	}

	// 收藏标识
	public String getMissionDateProfolio() {
		return share.getString("mission_date_profolio", "");
	}

	// 收藏标识
	public void setMissionDateProfolio(String profolioDate) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("mission_date_profolio", profolioDate);
		editor.commit();
	}
	// 显示三点标识
	public String getShowHome03Date() {
		// "" when the marker has never been saved.
		return share.getString("show_home03_date", "");
	}

	// 显示三点标识
	public void setShowHome03Date(String openDate) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString("show_home03_date", openDate);
		editor.commit();
	}
	// 获取用户头像
	public String getUserAvatarPath(){
		// Falls back to ConfigurationWu's avatar path when none is stored here.
		String avatar = share.getString("user_avatar_path", null);
		if(avatar == null){
			avatar = ConfigurationWu.getInstance(FenlelinApplication.getContext()).getUserAvatarPathAutoregist();
		}
		return avatar;
	}
	
	//设置用户头像	
	public void setUserAvatarPath(String avatarPath){
		SharedPreferences.Editor editor = share.edit();
		editor.putString("user_avatar_path", avatarPath);
		editor.commit();
	}
	
	//获取用户性别
	public int getUserSex(){
		// -1 marks an unset value, and ConfigurationWu's stored sex is used instead.
		int sex = share.getInt("user_sex", -1);
		if(sex == -1){
			sex = ConfigurationWu.getInstance(FenlelinApplication.getContext()).getUserSexAutoregist();
		}
		return sex;
	}
	
	//设置用户性别
	public void setUserSex(int sex){
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("user_sex", sex);
		editor.commit();
	}
	
	//取用户总资产
	public int getUserTotalAssets(){
		// Total assets are stored as an int and default to 0.
		int totalAssets = share.getInt("user_total_assets", 0);
		return totalAssets;
	}
	
	//设置用户总资产
	public void setUserTotalAssets(int userTotalAssets){
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("user_total_assets", userTotalAssets);
		editor.commit();
	}
	
	//取用户是否首次进入聊天
	public boolean isFirstIntoChat(){
		// Reads true until entering chat is marked as done.
		boolean isFirstChat = share.getBoolean("is_first_into_chat", true);
		return isFirstChat;
	}
	
	//设置用户是否首次进入聊天
	public void setFirstIntoChat(boolean isFirstChat){
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_first_into_chat", isFirstChat);
		editor.commit();
	}
	
	//群聊提示
	public boolean havingGroupTips(){
		// The tip flags default to false when never set.
		boolean isGroupTips = share.getBoolean("is_group_tips", false);
		return isGroupTips;
	}
	
	public void setHavingGroupTips(boolean isGroupTips){
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_group_tips", isGroupTips);
		editor.commit();
	}
	
	//摇一摇提示
	public boolean havingShakeTips(){
		boolean ret = share.getBoolean("is_shake_tips", false);
		return ret;
	}
	
	public void setHavingShakeTips(boolean isShakeTips){
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_shake_tips", isShakeTips);
		editor.commit();
	}
	
	// 修改密码标识
	public boolean havingChangePwd(){
		// false until a password change is recorded.
		boolean ret = share.getBoolean("is_change_pwd", false);
		return ret;
	}
	public void setHavingChangePwd(boolean havingChage){
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_change_pwd", havingChage);
		editor.commit();
	}
	
	// 是否显示引导
	public boolean havingShowGuide(){
		// false until the guide flag is set.
		boolean ret = share.getBoolean("having_show_guide", false);
		return ret;
	}
	
	public void setHavingShowGuide(boolean showGuide){
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("having_show_guide", showGuide);
		editor.commit();
	}
	
	
	//实战大赛阅读标识
	public boolean isShipanGameRead() {
		// false until the game notice is marked as read.
		return share.getBoolean("is_shipan_game", false);
	}
	
	//设实战大赛阅读标识
	public void setShipanGameRead(boolean isRead) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_shipan_game", isRead);
		editor.commit();
	}
	
	//头像提示
	public boolean isShowAvatarTips() {
		boolean ret=share.getBoolean("is_show_avatar_tips", false);
		return ret;
	}
	
	//设头像提示标识
	public void setShowAvatarTips(boolean isShow) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_show_avatar_tips", isShow);
		editor.commit();
	}
	
	//默认关注
	public boolean isFollowDefaultStock() {
		// false until the default follow is recorded.
		boolean ret = share.getBoolean("follow_default_stock",false);
		return ret;
	}
	
	//设默认关注
	public void setFollowDefaultStock(boolean isFollowed) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("follow_default_stock", isFollowed);
		editor.commit();
	}
	
	// 获取版本号
	public String getVersionNumber(Context context)
	{
		// Starts as "", so a missing package also yields an empty string.
		String verName = "";
		try
		{
			// Queries the fixed package name "com.fenlelin.android" rather than
			// context.getPackageName(), so the result does not depend on which context is passed.
			verName = context.getPackageManager().getPackageInfo(
					"com.fenlelin.android", 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// An uninstalled or unknown package gives "" instead of an exception.
			return "";
		}

		return verName;
	}
	
	//获取公测是否是升级上来的
	public boolean isUpdateFromPro(){
		// false unless the upgrade flag was stored.
		return share.getBoolean("is_update_from_pro",false);
	}
	//设置公测是否是升级上来的
	public void setUpdateFromPro(boolean pro) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("is_update_from_pro", pro);
		editor.commit();
	}
	/*
	 * 清空所有记录
	 */
	public void clearAllInfos()
	{
		SharedPreferences.Editor editor = share.edit();
		// Removes every key in this file, including token, user id and all flags. Afterwards the
		// fallback getters turn to ConfigurationWu, and first-visit flags read their defaults
		// again.
		editor.clear();
		editor.commit();
	}

}
