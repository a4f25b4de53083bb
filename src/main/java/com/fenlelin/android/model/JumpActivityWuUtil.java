/*
 * Static helpers that each open one screen from a calling Activity: build an explicit Intent,
 * attach plain extras under string keys the target screen reads, start it, then set the transition
 * animation. Most use the screen_2_1/screen_1_0 pair. The search-screen helpers add
 * FLAG_ACTIVITY_CLEAR_TOP and the screen_down_to_up/screen_nothing pair instead. Some variants
 * finish the caller so it leaves the back stack, and the share and bind-phone helpers call
 * PopupWindowView.close() after launching. Two search helpers use startActivityForResult with
 * request code 0, so their result comes back to the caller's onActivityResult.
 */
package com.fenlelin.android.model;

import android.app.Activity;
import android.content.Intent;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BindPhoneActivity;
import com.fenlelin.android.activity.BrokerUserGroupListActivity;
import com.fenlelin.android.activity.GroupAddFriendActivity;
import com.fenlelin.android.activity.GroupOnLinePeopleActivity;
import com.fenlelin.android.activity.RedPacketGroupActivity;
import com.fenlelin.android.activity.RedPacketPersonageActivity;
import com.fenlelin.android.activity.SearchSecurityTwoActivity;
import com.fenlelin.android.activity.SelectShareFriendActivity;
import com.fenlelin.android.activity.UserChatSettingActivity;
import com.fenlelin.android.activity.update.S_ProtfolioListActivity;
import com.fenlelin.android.view.PopupWindowView;

import org.json.JSONArray;

// 不带bundle的跳转 直接传值
public class JumpActivityWuUtil {
	// 股票圈 选择分享好友
	public static void showSelectShareFriendActivity(Activity activity,
			long topicId) {
		Intent intent = new Intent(activity, SelectShareFriendActivity.class);
		intent.putExtra("topicId", topicId);
		// topicType is sent as the String "0" under the same key that the overload below fills
		// from its argument, so the receiving screen reads it as a String in both cases.
		intent.putExtra("topicType", "0");
		activity.startActivity(intent);
		// overridePendingTransition applies to the transition just requested, so it has to stay
		// directly after startActivity.
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
		PopupWindowView.close();
	}
    //跳转股票持仓
	public static void showS_ProtfolioListActivity(Activity activity,long couponId,String merDesc){
		// No transition is overridden here, so this launch uses the platform's default animation,
		// unlike the other helpers.
		Intent intent=new Intent(activity,S_ProtfolioListActivity.class);
		intent.putExtra("couponId", couponId);
		intent.putExtra("merDesc", merDesc);
		activity.startActivity(intent);
	}

	// 本地股票 分享给好友
	public static void showSelectShareFriendActivity(Activity activity,
			long topicId, String topicType, long interviewId, String proContent) {
		// Fills the same keys as the two-argument overload, plus interviewId and proContent, and
		// topicType comes from the caller instead of the fixed "0".
		Intent intent = new Intent(activity, SelectShareFriendActivity.class);
		intent.putExtra("topicId", topicId);
		intent.putExtra("topicType", topicType);
		intent.putExtra("interviewId", interviewId);
		intent.putExtra("proContent", proContent);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
		PopupWindowView.close();
	}

	// 绑定手机
	public static void showBindPhoneActivity(Activity activity, int bindType,
			int openSms, long groupId) {
		// bindType, groupId and openSms travel as int, long and int extras, and the target must
		// read each with a getter of the matching type or it gets the default value.
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		intent.putExtra("bindType", bindType);
		intent.putExtra("groupId", groupId);
		intent.putExtra("openSms", openSms);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
		PopupWindowView.close();
	}

	// 启动第二个引导页 然后关闭所在的界面
	public static void showGuideTwoActivityFinishSelf(Activity activity,
			boolean isFirstInstall, Class<?> t) {
		// The destination class comes from the caller, so this helper can open any screen that
		// reads the isNewUser boolean.
		Intent intent = new Intent(activity, t);
		intent.putExtra("isNewUser", isFirstInstall);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
		// finish() runs after startActivity, which removes the caller from the back stack, so Back
		// from the new screen does not return to it.
		activity.finish();
	}

	// 启动第二个引导页 不带finish
	public static void showGuideTwoActivity(Activity activity,
			boolean isFirstInstall, Class<?> t) {
		// Same launch as the finishing variant above, but the caller stays alive underneath the
		// new screen.
		Intent intent = new Intent(activity, t);
		intent.putExtra("isNewUser", isFirstInstall);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	/**
	 * Opens the given class with no extras and finishes the caller, so the caller cannot be
	 * reached again with Back.
	 */
	public static void starToMainActivity(Activity activity, Class<?> t) {
		Intent intent = new Intent(activity, t);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
		activity.finish();
	}

	// 跳转到搜索页面
	public static void showSearchScurityTwoActivity(Activity activity,
			int searchType, boolean isNeedReturn, long groupId) {
		Intent intent = new Intent(activity, SearchSecurityTwoActivity.class);
		intent.putExtra("search_type", searchType);
		intent.putExtra("isNeedReturn", isNeedReturn);
		intent.putExtra("groupId", groupId);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a SearchSecurityTwoActivity already exists in the task,
		// the screens above it are closed and that instance is reused rather than stacking a
		// second search screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_down_to_up,
				R.anim.screen_nothing);
	}

	// 跳转到搜索页面 等待返回结果
	public static void showSearchScurityTwoActivityResult(Activity activity,
			int searchType, boolean isNeedReturn, boolean isNeedName) {
		Intent intent = new Intent(activity, SearchSecurityTwoActivity.class);
		intent.putExtra("search_type", searchType);
		intent.putExtra("isNeedReturn", isNeedReturn);
		intent.putExtra("isNeedName", isNeedName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is fixed at 0, so a caller that starts several screens for a result
		// cannot tell this one apart by its code alone.
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.screen_down_to_up,
				R.anim.screen_nothing);
	}

	// 跳转搜索页面 等待返回结果
	public static void showSearchScurityTwoActivityReturn(Activity activity,
			int searchType, boolean isNeedReturn) {
		// Differs from the variant above only by leaving out isNeedName, so the search screen
		// finds that key absent.
		Intent intent = new Intent(activity, SearchSecurityTwoActivity.class);
		intent.putExtra("search_type", searchType);
		intent.putExtra("isNeedReturn", isNeedReturn);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.screen_down_to_up,
				R.anim.screen_nothing);
	}

	/**
	 * Opens a class chosen by the caller with a security code and current price as Strings plus a
	 * group id, then finishes the caller.
	 */
	public static void showSearchSecurityActivity(Activity activity,
			Class<?> t, String code, String nowPrice, long groupId) {
		Intent intent = new Intent(activity, t);
		intent.putExtra("code", code);
		intent.putExtra("nowPrice", nowPrice);
		intent.putExtra("groupId", groupId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
		activity.finish();
	}

	// 这个是专门跳转到聊天的设置界面
	public static void showUserChatSettingActivity(Activity activity,
			long groupId) {
		Intent intent = new Intent(activity, UserChatSettingActivity.class);
		intent.putExtra("groupId", groupId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	// 跳转到群添加好友界面
	public static void showGroupAddFriendActivity(Activity activity,
			JSONArray listUserId, boolean isAddUser, long groupId) {
		Intent intent = new Intent(activity, GroupAddFriendActivity.class);
		// The JSONArray is sent as its JSON text through string concatenation. A null array
		// becomes the text "null", and the receiver has to parse the string back.
		intent.putExtra("listUserId", listUserId + "");
		intent.putExtra("isAddUser", isAddUser);
		intent.putExtra("groupId", groupId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	// 跳转到发红包界面
	public static void showRedPacketPersonageActivity(Activity activity,
			long targetId, String displayName, String avatar) {
		// targetId, displayName and avatar use the same keys as the group red-packet helper below,
		// which differs only in its target class.
		Intent intent = new Intent(activity, RedPacketPersonageActivity.class);
		intent.putExtra("targetId", targetId);
		intent.putExtra("displayName", displayName);
		intent.putExtra("avatar", avatar);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	// 跳转到发群红包界面
	public static void showRedPacketGroupActivity(Activity activity,
			long targetId, String displayName, String avatar) {
		Intent intent = new Intent(activity, RedPacketGroupActivity.class);
		intent.putExtra("targetId", targetId);
		intent.putExtra("displayName", displayName);
		intent.putExtra("avatar", avatar);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	// 跳转到群聊人员界面
	public static void showGroupOnLinePeopleActivity(Activity activity,
			long targetId, long groupOwnerId) {
		Intent intent = new Intent(activity, GroupOnLinePeopleActivity.class);
		// Both ids are long extras, so the receiver must read them with getLongExtra.
		intent.putExtra("targetId", targetId);
		intent.putExtra("groupOwnerId", groupOwnerId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}
	/**
	 * 跳转到经纪人用户群列表
	 */
	public static void showBrokerUserGroupListActivity(Activity activity,
			String title) {
		Intent intent = new Intent(activity, BrokerUserGroupListActivity.class);
		intent.putExtra("title", title);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

}
