/*
 * Receives push broadcasts and, when the extras carry action 10001, turns the payload bytes into a
 * JSON string. If the main screen has been entered, the string goes straight to initJsonData;
 * otherwise it is appended to FenlelinApplication.pushReceiver. initJsonData reads chatType and
 * the ids from the JSON and picks one branch. Each branch builds an Intent for a target screen and
 * passes it to NotificationBarUtil.shwoNotify, and some branches also send local update
 * broadcasts. Any failure inside initJsonData is logged and the message is dropped.
 */
package com.fenlelin.android.receiver.getui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenlelin.android.activity.FriendRequestListActivity;
import com.fenlelin.android.activity.RechargeActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.activity.update.S_FollowerListActivity;
import com.fenlelin.android.activity.update.S_InterViewInfoActivity;
import com.fenlelin.android.activity.update.S_TopicInfoActivity;
import com.fenlelin.android.activity.update.S_UserHomeActivity;
import com.fenlelin.android.activity.update.S_WatchListActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.NotificationBarUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.RunningTaskUtil;
import com.fenlelin.android.util.update.S_ModeTools;

import org.json.JSONObject;

/**
 * 个推自定义接收
 */
public class PushDemoReceiver extends BroadcastReceiver {

	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Only action code 10001 is handled; every other code falls to the empty default.
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// The bytes are decoded with the platform default charset, and the result must be
				// a JSON object string for initJsonData to act on it.
				String data = new String(payload);
				System.out.println("个推接收到通知-------" + data.toString());
				if (FenlelinApplication.intoMainActivity) {//主界面未加载时先缓存数据，加载后再处理
					// The application context is passed here instead of the receiver's own
					// context.
					initJsonData(FenlelinApplication.getContext(), data);
				} else {
					// The string is stored unparsed, so whatever drains pushReceiver has to call
					// initJsonData itself to show it.
					FenlelinApplication.pushReceiver.add(data);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 收到的消息显示
	 * 
	 * @param context
	 * @param data
	 */
	public static void initJsonData(Context context, String data) {
		try {
			// Text that is not a JSON object throws here and is caught below, so no notification
			// appears.
			JSONObject ob = new JSONObject(data);
			// optString and optInt fall back to defaults (0 for ints) for absent keys, so no field
			// is required; for example {"chatType":7} gives target_id 0 and reaches the friend
			// request branch.
			String title = ob.optString("title"); //推送标题
			String description = ob.optString("description"); //推送内容
			int target_id = ob.optInt("target_id");
			// A missing or non-numeric momentId gives 0, so messages without it are still handled.
			int momentId = ob.optInt("momentId"); //评话id
			int interviewId = ob.optInt("interviewId");
			Intent intent = null;
			// chatType selects the branch below; a value matching none of them, such as 10 or 24,
			// leaves intent null and shows nothing.
			int chatType = ob.optInt("chatType");
			String category = ob.optString("targetCategory");
			String symbol = ob.optString("symbol");
			if (chatType == 0 || chatType == 9) { //点击通知栏直接打开app主页
				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName comName = new ComponentName("com.fenlelin.android", "com.fenlelin.android.activity.update.S_SplashActivity");
				// When isCurAppOfHome returns true, the intent keeps only the flag and gets no
				// component.
				if (!RunningTaskUtil.isCurAppOfHome(context)) { //如果应用程序没在运行
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(comName);
				}
				NotificationBarUtil.shwoNotify(intent, context, target_id, title, description);
			} else if (chatType <= 5 && chatType >= 1 || chatType == 28 || chatType == 6) {
				ReceiverUtil.sendBroadcast(context, "action_update_new_nessage");
				// A sender not found by ContactsManager triggers a contact list refresh before any
				// notification.
				if (!ContactsManager.isExsitByContactsId(target_id)) {
					ContactsUtil.updateContacts(null); //好友列表
				}

				// The update broadcast and the contact refresh above run whatever this switch
				// says; the switch gates only the notification.
				if (Configuration.getInstance(context).isPushSwitchOpen()) { //推送开关是否打开
					if (S_ChatActivity.notificationGroupId != target_id) { //判断如果处于和群组的聊天界面就不推送通知，在当前聊天窗口界面收到的消息已经有了，再通知栏没必要在推送消息
						intent = new Intent(context, S_ChatActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						S_ChatListPojo pojo = new S_ChatListPojo();
						pojo.friendId = target_id;
						pojo.category = category;
						pojo.displayName = title;
						intent.putExtra("pojo", pojo);
						NotificationBarUtil.shwoNotify(intent, context, target_id, title, description);
						// The extra chatType 28 call runs only after the notification is posted
						// and only when isApplicationBroughtToBackground returns false.
						if (chatType == 28 && !S_ModeTools.isApplicationBroughtToBackground(context)) {
							S_ModeTools.setChatType28(context, description);
						}
					}
				}

			} else if (chatType == 7) { //好友请求
				// Two local broadcasts, one per action string, go out before the notification that
				// opens FriendRequestListActivity.
				ReceiverUtil.sendBroadcast(context, "action_update_contacts_request");
				ReceiverUtil.sendBroadcast(context, "action_update_new_nessage");
				intent = new Intent(context, FriendRequestListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				NotificationBarUtil.shwoNotify(intent, context, target_id, title, description);
			} else if (chatType == 21 || chatType == 22 || chatType == 23) { //话题详情
				intent = new Intent(context, S_TopicInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The topic screen receives an S_TopicPojo that carries only momentId, plus index
				// 0.
				Bundle tp = new Bundle();
				S_TopicPojo pojo = new S_TopicPojo();
				pojo.momentId = momentId;
				tp.putSerializable("topic", pojo);
				tp.putInt("index", 0);
				intent.putExtras(tp);
				// The notification id is momentId here, not target_id, so a message without
				// momentId passes 0.
				NotificationBarUtil.shwoNotify(intent, context, momentId, title, description);
			} else if (chatType == 20) {//面谈
				intent = new Intent(context, S_InterViewInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle tp = new Bundle();
				// The pojo goes under the same "topic" key and index as in the topic branch, with
				// status fixed at 1.
				S_HomeInterviewPojo pojo = new S_HomeInterviewPojo();
				pojo.momentId = interviewId;
				pojo.status = 1;
				pojo.interviewId = interviewId;
				pojo.momentId = momentId;
				tp.putSerializable("topic", pojo);
				tp.putInt("index", 0);
				intent.putExtras(tp);
				// The notification id is interviewId, which is 0 when the message omits it.
				NotificationBarUtil.shwoNotify(intent, context, interviewId, title, description);
			} else if (chatType == 8) {
				ReceiverUtil.sendBroadcast(context, "action_update_new_nessage");
				intent = new Intent(context, S_UserHomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Only the user id is set on the S_BarPojo, and name is blanked.
				S_BarPojo pojo = new S_BarPojo();
				pojo.stockUserId = target_id;
				pojo.name = "";
				intent.putExtra("bar", pojo);
				NotificationBarUtil.shwoNotify(intent, context, target_id, title, description);
			} else if (chatType == 27) {
				intent = new Intent(context, S_FollowerListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", 2); //我观察的
				// The signed-in user's id from Configuration is sent, not target_id; target_id
				// only serves as the notification id.
				intent.putExtra("userId", Configuration.getInstance(context).getUserId());
				NotificationBarUtil.shwoNotify(intent, context, target_id, title, description);

			} else if (chatType == 30) {//面谈开户预约
				intent = new Intent(context, S_InterViewInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// This opens the same screen as chatType 20, but the data goes under the "bar" key
				// with stockId and symbol instead of a "topic" bundle.
				S_BarPojo pojo = new S_BarPojo();
				pojo.stockId = target_id;
				pojo.name = "";
				pojo.symbol = symbol;
				intent.putExtra("bar", pojo);
				NotificationBarUtil.shwoNotify(intent, context, target_id, title, description);
			} else if (chatType == 31) {//查看自选投顾
				intent = new Intent(context, S_WatchListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isSelf", 0);
				// The token comes from S_ModeTools.getMobileToken applied to target_id.
				String token = S_ModeTools.getMobileToken(target_id);
				intent.putExtra("token", token);
				NotificationBarUtil.shwoNotify(intent, context, target_id, title, description);
			} else if (chatType == 32) {//支付成功
				intent = new Intent(context, RechargeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				NotificationBarUtil.shwoNotify(intent, context, target_id, title, description);
				// As with chatType 28, the extra call runs only when
				// isApplicationBroughtToBackground returns false.
				if (!S_ModeTools.isApplicationBroughtToBackground(context)) {
					S_ModeTools.setChatType32(context, description);
				}
			}
		} catch (Exception e) {
			Logg.e("推送解析数据异常", e);
		}
	}
}
