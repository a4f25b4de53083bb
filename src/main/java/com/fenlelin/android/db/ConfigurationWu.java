/*
 * Wraps the private SharedPreferences file configurations_wu in one shared instance. Each getter
 * reads one key with a fixed default, and each setter writes one key and commits it at once. Some
 * keys join a fixed prefix with a group id, chat id, category or token kind, so one method pair
 * serves many entries. Some setters take no value and write one fixed boolean, marking something
 * as done for good.
 */
package com.fenlelin.android.db;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/**
 * The "configurations_wu" preferences: the account made by visitor registration, per-group
 * roles and settings, upload tokens, and the once-only tips and guides.
 */
public class ConfigurationWu {

	/**
	 * Every read and write in this class goes through this one preferences object.
	 */
	private SharedPreferences share;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ConfigurationWu config = null;

	private ConfigurationWu(Context context) {
		share = context.getSharedPreferences("configurations_wu", Context.MODE_PRIVATE);
	}

	public static ConfigurationWu getInstance(Context context) {
		if (config == null) {
			// The preferences belong to the application, whichever screen (or none yet) asks first.
			config = new ConfigurationWu(FenlelinApplication.getContext());
		}
		return config;
	}

	public boolean getAccountAMedical() {
		// Defaults to true until first set, unlike most flags here, which default to false.
		return share.getBoolean("accountAMedical", true);
	}

	public void setAccountAMedical(boolean value) {
		// commit writes before returning; its boolean result is not used here, and every setter in
		// this class works the same way.
		share.edit().putBoolean("accountAMedical", value).commit();
	}
	public boolean getHistoricalPosition() {
		// Also true until first set.
		return share.getBoolean("historicalPosition", true);
	}

	public void setHistoricalPosition(boolean value) {
		share.edit().putBoolean("historicalPosition", value).commit();
	}
	public boolean getIsShowAddChiosseMode() {
		// The isShowAdd flags below all default to false.
		return share.getBoolean("isShowAddChiosseMode", false);
	}

	public void setIsShowAddChiosseMode(boolean value) {
		share.edit().putBoolean("isShowAddChiosseMode", value).commit();
	}
	public boolean getIsShowAddMode() {
		return share.getBoolean("isShowAddMode", false);
	}

	public void setIsShowAddMode(boolean value) {
		share.edit().putBoolean("isShowAddMode", value).commit();
	}
	public boolean getIsShowAddModePro() {
		return share.getBoolean("isShowAddModePro", false);
	}

	public void setIsShowAddModePro(boolean value) {
		share.edit().putBoolean("isShowAddModePro", value).commit();
	}
	public boolean getUserClickDownloadApp() {
		// The userClick flags all read false until their setter stores a value.
		return share.getBoolean("userClickDownloadApp", false);
	}

	public void setUserClickDownloadApp(boolean value) {
		share.edit().putBoolean("userClickDownloadApp", value).commit();
	}
	public boolean getUserClickOpenAccount() {
		return share.getBoolean("userClickOpenAccount", false);
	}

	public void setUserClickOpenAccount(boolean value) {
		share.edit().putBoolean("userClickOpenAccount", value).commit();
	}
	public boolean getUserClickShareApp() {
		return share.getBoolean("userClickShareApp", false);
	}

	public void setUserClickShareApp(boolean value) {
		share.edit().putBoolean("userClickShareApp", value).commit();
	}
	public boolean getUserClickStrategyProfile() {
		return share.getBoolean("userClickStrategyProfile", false);
	}

	public void setUserClickStrategyProfile(boolean value) {
		share.edit().putBoolean("userClickStrategyProfile", value).commit();
	}
	public boolean getUserClickStudyGetMoney() {
		return share.getBoolean("userClickStudyGetMoney", false);
	}

	public void setUserClickStudyGetMoney(boolean value) {
		share.edit().putBoolean("userClickStudyGetMoney", value).commit();
	}
	public int getProShowAdvTipsCount() {
		// Counters read 0 until set. The setter stores the value given, and this class has no
		// increment method.
		return share.getInt("proShowAdvTipsCount", 0);
	}

	public void setProShowAdvTipsCount(int value) {
		share.edit().putInt("proShowAdvTipsCount", value).commit();
	}
	public int getProShowTipsCount() {
		return share.getInt("proShowTipsCount", 0);
	}

	public void setProShowTipsCount(int value) {
		share.edit().putInt("proShowTipsCount", value).commit();
	}
	public int getProflioShowAdvTipsCount() {
		return share.getInt("proflioShowAdvTipsCount", 0);
	}

	public void setProflioShowAdvTipsCount(int value) {
		share.edit().putInt("proflioShowAdvTipsCount", value).commit();
	}
	public int getUnReadCountStock() {
		return share.getInt("unReadCountStock", 0);
	}

	public void setUnReadCountStock(int value) {
		share.edit().putInt("unReadCountStock", value).commit();
	}
	public int getUserTypeMode() {
		// userTypeMode reads 0 until a mode has been stored.
		return share.getInt("userTypeMode", 0);
	}

	public void setUserTypeMode(int value) {
		share.edit().putInt("userTypeMode", value).commit();
	}
	public int getWelcomeShowTipsCount() {
		return share.getInt("welcomeShowTipsCount", 0);
	}

	public void setWelcomeShowTipsCount(int value) {
		share.edit().putInt("welcomeShowTipsCount", value).commit();
	}
	public String getUserAccountAutoregist() {
		// The visitor-account strings default to null, so null means nothing has been saved yet.
		return share.getString("userAccountAutoregist", null);
	}

	public void setUserAccountAutoregist(String value) {
		share.edit().putString("userAccountAutoregist", value).commit();
	}
	public String getUserAutoRegistInfo() {
		return share.getString("userAutoRegistInfo", null);
	}

	public void setUserAutoRegistInfo(String value) {
		share.edit().putString("userAutoRegistInfo", value).commit();
	}
	public String getUserAvatarPathAutoregist() {
		return share.getString("userAvatarPathAutoregist", null);
	}

	public void setUserAvatarPathAutoregist(String value) {
		share.edit().putString("userAvatarPathAutoregist", value).commit();
	}
	public String getUserDisplayNameAutoregist() {
		return share.getString("userDisplayNameAutoregist", null);
	}

	public void setUserDisplayNameAutoregist(String value) {
		share.edit().putString("userDisplayNameAutoregist", value).commit();
	}
	public String getUserPhoneNumberAutoregist() {
		return share.getString("userPhoneNumberAutoregist", null);
	}

	public void setUserPhoneNumberAutoregist(String value) {
		share.edit().putString("userPhoneNumberAutoregist", value).commit();
	}
	public String getUserTokenAutoregist() {
		return share.getString("userTokenAutoregist", null);
	}

	public void setUserTokenAutoregist(String value) {
		share.edit().putString("userTokenAutoregist", value).commit();
	}
	public String getUserHistoryPhone() {
		// Null until a phone number has been stored.
		return share.getString("userHistoryPhone", null);
	}

	public void setUserHistoryPhone(String value) {
		share.edit().putString("userHistoryPhone", value).commit();
	}
	public String getTitleIsClose() {
		// Unlike the other strings, titleIsClose defaults to an empty string rather than null.
		return share.getString("titleIsClose", "");
	}

	public void setTitleIsClose(String value) {
		share.edit().putString("titleIsClose", value).commit();
	}
	/** Whether the Destory guide has been seen. */
	public boolean getMobileClickDestory() {
		return share.getBoolean("mobileClickDestory", false);
	}

	public void setMobileClickDestory() {
		// Takes no value: the guide can only be marked seen, and nothing in this class clears it
		// again.
		share.edit().putBoolean("mobileClickDestory", true).commit();
	}
	/** Whether the GuGe guide has been seen. */
	public boolean getMobileClickGuGe() {
		return share.getBoolean("mobileClickGuGe", false);
	}

	public void setMobileClickGuGe() {
		share.edit().putBoolean("mobileClickGuGe", true).commit();
	}
	/** Whether the Main guide has been seen. */
	public boolean getMobileClickMain() {
		return share.getBoolean("mobileClickMain", false);
	}

	public void setMobileClickMain() {
		share.edit().putBoolean("mobileClickMain", true).commit();
	}
	/** Whether the Return guide has been seen. */
	public boolean getMobileClickReturn() {
		return share.getBoolean("mobileClickReturn", false);
	}

	public void setMobileClickReturn() {
		share.edit().putBoolean("mobileClickReturn", true).commit();
	}
	/** Whether the ReturnHome guide has been seen. */
	public boolean getMobileClickReturnHome() {
		return share.getBoolean("mobileClickReturnHome", false);
	}

	public void setMobileClickReturnHome() {
		share.edit().putBoolean("mobileClickReturnHome", true).commit();
	}
	public String getUserCatetorAutoregisty() {
		// Reads the same key that setUserCatetoryAutoregist writes.
		return share.getString("userCatetoryAutoregist", null);
	}

	public void setUserCatetoryAutoregist(String value) {
		share.edit().putString("userCatetoryAutoregist", value).commit();
	}

	public long getUserIdAutoregist() {
		// -1 when no visitor account id has been stored.
		return share.getLong("userIdAutoregist", -1);
	}

	public void setUserIdAutoregist(long value) {
		share.edit().putLong("userIdAutoregist", value).commit();
	}

	public int getUserSexAutoregist() {
		// -1 when no value has been stored.
		return share.getInt("userSexAutoregist", -1);
	}

	public void setUserSexAutoregist(int value) {
		share.edit().putInt("userSexAutoregist", value).commit();
	}

	public void setIsOldUser(boolean value) {
		share.edit().putBoolean("isOldUser", value).commit();
	}

	public boolean isFirstAppIntro() {
		// True until set otherwise.
		return share.getBoolean("firstAppIntro", true);
	}

	public void setFirstAppIntro(boolean value) {
		share.edit().putBoolean("firstAppIntro", value).commit();
	}

	public boolean isFirstCardPoint() {
		return share.getBoolean("firstCardPoint", true);
	}

	public void setFirstCardPoint(boolean value) {
		share.edit().putBoolean("firstCardPoint", value).commit();
	}

	public boolean isFlipperClick() {
		return share.getBoolean("flipperClick", false);
	}

	public void setFlipperClick() {
		// Like the guide flags, this can only set true.
		share.edit().putBoolean("flipperClick", true).commit();
	}

	/** The red dot of the "follow the masters" row shows until it has been shown once. */
	public boolean getUnReadCountStockPerson() {
		return share.getBoolean("unReadCountStockPerson", true);
	}

	public void setUnReadCountStockPerson() {
		// Writes false, the reverse of the other one-way flags, because this key's default is
		// true.
		share.edit().putBoolean("unReadCountStockPerson", false).commit();
	}

	/** Upload token of the given kind (1 voice, 3 picture), null until one has been fetched. */
	public String getQiNiuToken(int type) {
		// The key is qiNiuToken followed by the kind, so kind 3 reads qiNiuToken3 and each kind
		// keeps its own token.
		return share.getString("qiNiuToken" + type, null);
	}

	public void setQiNiuToken(String token, int type) {
		share.edit().putString("qiNiuToken" + type, token).commit();
	}

	/** The ids of the group's masters, as the JSON array text the server sent, or null. */
	public String getUserIdGroupMaster(long groupId) {
		return share.getString("groupMaster" + groupId, null);
	}

	public void setUserIdGroupMaster(long groupId, JSONArray ids) {
		// Stores the array's JSON text. A null ids would throw NullPointerException on toString.
		share.edit().putString("groupMaster" + groupId, ids.toString()).commit();
	}

	/** The ids of the group's managers, as JSON array text, or null. */
	public String getUserIdGroupManManger(long groupId) {
		// The groupManager prefix is separate from groupMaster, so both lists of one group are
		// kept side by side.
		return share.getString("groupManager" + groupId, null);
	}

	public void setUserIdGroupManManger(long groupId, JSONArray ids) {
		share.edit().putString("groupManager" + groupId, ids.toString()).commit();
	}

	/** A chat's on/off setting; each set switches it. */
	public boolean getGroupSetting(long friendId, String category) {
		// The key joins prefix, category and id with no separator; category x and id 12 give
		// groupSettingx12.
		return share.getBoolean("groupSetting" + category + friendId, false);
	}

	public void setGroupSetting(long friendId, String category) {
		// Toggles: reads the current value (false if unset) and writes its negation, so the first
		// call turns it on and a second call turns it back off.
		share.edit().putBoolean("groupSetting" + category + friendId, !getGroupSetting(friendId, category)).commit();
	}
}
