/*
 * Receives push-service callbacks, most of which only log. On a successful bind (code 0) it
 * uploads the push identifiers to the app server until one upload succeeds. For each message it
 * parses the JSON payload and shows one of four kinds of notification, chosen by chatType.
 */
package com.fenlelin.android.receiver;

import android.content.Context;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.NotificationBarUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 推送消息的广播接受者
 * 
 * 
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {

	@Override
	public void onBind(Context arg0, int arg1, String arg2, String arg3,
			String arg4, String arg5) {
		Logg.e("----------------onBind    arg1=" + arg1);
		// 绑定成功
		if (arg1 == 0
				&& !Configuration.getInstance(FenlelinApplication.getContext())
						.isCommitPushInfo()) {
			// The arguments are reordered here: arg2 is passed as the app id, arg4 as the channel
			// id and arg3 as the user id.
			setPushId(arg2, arg4, arg3);
		}
	}

	@Override
	public void onDelTags(Context arg0, int arg1, List<String> arg2,
			List<String> arg3, String arg4) {
		Logg.e("----------------onDelTags");
	}

	@Override
	public void onListTags(Context arg0, int arg1, List<String> arg2, String arg3) {
		Logg.e("----------------onListTags");
	}

	@Override
	public void onMessage(Context arg0, String arg1, String arg2) {
		Logg.e("----------------onMessage    arg1=" + arg1);
		Logg.e("----------------onMessage    arg2=" + arg2);
		initJsonData(arg0, arg1);
	}

	@Override
	public void onNotificationClicked(Context arg0, String arg1, String arg2,
			String arg3) {
		Logg.e("----------------onNotificationClicked");
	}

	@Override
	public void onSetTags(Context arg0, int arg1, List<String> arg2,
			List<String> arg3, String arg4) {
		Logg.e("----------------onSetTags");
	}

	@Override
	public void onUnbind(Context arg0, int arg1, String arg2) {
		Logg.e("----------------onUnbind");
	}

	/**
	 * Builds a UserPojo from the stored user token and the three push ids, then sends it on a new
	 * thread. The commit flag is set only when the server's returnType is "SUCCESS", so a failed
	 * or non-success reply leaves it false and the next successful bind tries again.
	 */
	private void setPushId(final String appid, final String channel_id,
			final String user_id) {
		try {
			final UserPojo user = new UserPojo();
			user.token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			user.pushAppId = appid;
			user.pushChannelId = channel_id;
			user.pushUserId = user_id;
			user.pushTag = null;
			user.pushDeviceToken = null;
			new Thread() {
				@Override
				public void run() {
					try {
						JSONObject object = new JSONObject();
						object.put("pushAppId", user.pushAppId);
						object.put("pushChannelId", user.pushChannelId);
						object.put("pushUserId", user.pushUserId);
						// Android's JSONObject.put with a null value removes the key, so pushTag
						// and pushDeviceToken are left out of the JSON that is sent.
						object.put("pushTag", user.pushTag);
						object.put("pushDeviceToken", user.pushDeviceToken);
						object.put("pushDeviceType", "Android");
						String json = object.toString();
						String str = PushServerUtil.sendRemoteCommand(
								"MobileSavePushInfo", json, user.token, 5000);
						Logg.e("dddddddddddddddddd=" + str);
						// A reply that is not JSON or has no returnType throws here; the catch
						// below logs it and leaves the flag unset.
						JSONObject o = new JSONObject(str);
						String returnType = o.getString("returnType");
						if (returnType.equals("SUCCESS")) {
							Configuration.getInstance(
									FenlelinApplication.getContext())
									.setCommitPushInfo(true);
						}
					} catch (Exception e) {
						Log.e("staker", "push result=异常", e);
					}
				}
			}.start();
		} catch (Exception e) {
		}
	}

	/**
	 * optString gives "" for a missing title or description, but chatType is required and a
	 * missing or non-integer value ends in the logged exception. Mapping: 0, 6 and 9 show a normal
	 * notification; 1 to 5 a chat notification; 7 and 8 a contacts notification; 10 a topic
	 * notification; any other value shows nothing.
	 */
	private void initJsonData(Context context, String msg) {
		try {
			JSONObject ob = new JSONObject(msg);
			String title = ob.optString("title");
			String content = ob.optString("description");
			int chatType = ob.getInt("chatType");
			if (chatType == 0 || chatType == 6 || chatType == 9) {// 系统通知
				NotificationBarUtil.showNormalNotification(context, title,
						content);
			} else if (chatType <= 5 && chatType >= 1) { // 圈子通知
				// Chat types need target_id; for chatType 3 with target_id 42,
				// showChatNotification receives 42 and the optional targetCategory.
				long target_id = ob.getLong("target_id");
				String category = ob.optString("targetCategory");
				NotificationBarUtil.showChatNotification(context, title,
						category, target_id, content);
			} else if (chatType <= 8 && chatType >= 7) { // 与人相关的通知
				NotificationBarUtil.showContactsNotification(context, title,
						content);
			} else if (chatType == 10) { // 话题通知
				long target_id = ob.getLong("target_id");
				NotificationBarUtil.showTopicNotification(context, target_id,
						title, content);
			}
		} catch (Exception e) {
			Logg.e("推送解析数据异常", e);
		}
	}

}
