/*
 * Bound service that polls the server for chat messages. A client calls startChatting through the
 * binder, which replaces any old timer with a daemon Timer that runs queryMsg every 2000 ms.
 * stopChatting or onDestroy cancels that timer. Each poll sends the user id and the stored max
 * time, saves any returned messages through MessageManager and broadcasts
 * "new_message_write_sqlite". On creation the service also fetches the user's profile once and
 * caches its fields in Configuration.
 */
package com.fenlelin.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.ImageCacheUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天的service
 * 
 * 
 */
public class ChatService extends Service {

	private Timer timer;
	private TimerTask task;
	/**
	 * Guard so a poll is skipped while an earlier one is still marked as running; startChatting
	 * resets it.
	 */
	private boolean isQuering = false;
	/**
	 * Holds the return-code text of the last poll, which is then parsed into chat messages.
	 */
	private String newMessage = null;

	/**
	 * 轮询查询数据
	 */
	private void queryMsg() {
		if (isQuering) {
			return;
		} else {
			isQuering = true;
		}
		try {
			long userId = Configuration.getInstance(this).getUserId();
			// Only negative ids stop the poll here; an id of zero still queries, while initUserId
			// needs an id above zero.
			if (userId < 0) {// 如果帐号不存在就不继续了
				return;
			}
			String maxtime = "" + Configuration.getInstance(this).getMsgMaxtime();
			String json = JsonString
					.getQueryMessageJson(userId, 0, maxtime);
			String fenlelinToken = Configuration.getInstance(this).getUserToken();
			String result = PushServerUtil.sendRemoteCommand(
					"MobileQueryMessage", json, fenlelinToken,
					5000);
			newMessage = JsonUtil.getReturnCode(result);
			Logg.e("聊天returnCode=" + newMessage);
			ArrayList<ChatMessagePojo> chatMsgs = JsonUtil
					.getChatMsgList(newMessage);
			// Only a non-empty list is written and announced; a null or empty result sends no
			// broadcast.
			if (chatMsgs != null && chatMsgs.size() != 0) {
				MessageManager.updateMsgList(chatMsgs);
				Intent intent = new Intent();
				intent.setAction("new_message_write_sqlite");
				sendBroadcast(intent);
			}

		} catch (IOException e) {
		}
		// Reached after a normal poll or a caught IOException, so the next timer tick can poll
		// again.
		isQuering = false;

	}

	/**
	 * Binder object handed to clients by onBind; its two calls start and stop the polling timer.
	 */
	IChatManager.Stub stub = new IChatManager.Stub() {

		@Override
		public void stopChatting() throws RemoteException {
			stopQuery();
		}

		@Override
		public void startChatting() throws RemoteException {
			Logg.e("开始  查询聊天");
			// Clearing the guard first keeps a flag left set by an earlier poll from blocking
			// every tick of the new timer.
			isQuering = false;
			initTimerTask();
		}

	};

	/**
	 * 停止查询聊天数据
	 */
	private void stopQuery() {
		Logg.e("停止查询聊天数据");
		// Cancelling the Timer also drops its scheduled task; a null check makes repeated stops
		// harmless.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 初始化用户的id
	 */
	private void initUserId() {
		long userId = Configuration.getInstance(this).getUserId();
		// Profile fetch runs only for a positive stored id; the callback copies each non-null
		// field into Configuration.
		if (userId > 0) {
			ContactsUtil.getUserInfo(userId, new ICallBack() {

				@Override
				public void result(Object object, int resultType) {
					UserPojo mUser = (UserPojo) object;
					if (mUser != null) {
						if (mUser.mobile != null && !mUser.mobile.equals("")) {
							// The phone number is stored only when mobile is non-empty and country
							// is not the literal text "null".
							if (!mUser.country.equals("null")) {
								Configuration.getInstance(ChatService.this)
										.setUserPhoneNumber(mUser.mobile);
							}

						}
						if (mUser.category != null) {
							Configuration.getInstance(ChatService.this)
									.setUserCatetory(mUser.category);
						}
						if (mUser.displayName != null) {
							Configuration.getInstance(ChatService.this)
									.setUserDisplayName(mUser.displayName);
						}
						if (mUser.level != null) {
							Configuration.getInstance(ChatService.this)
									.setUserLevel(mUser.level);
						}
						// The cached avatar file path comes from a fixed image base address plus
						// avatarUrl, and a broadcast then tells listeners to reload the avatar.
						String fenlelinAvatarPath = "http://www.stockchat.example/include/image/"
								+ mUser.avatarUrl;
						String filePath = ImageCacheUtil
								.getFilePathFromSDcard(fenlelinAvatarPath);
						Configuration.getInstance(ChatService.this)
								.setUserAvatarPath(filePath);
						// 发送广播更新 头像的路径
						ReceiverUtil.sendBroadcast(ChatService.this,
								"action_update_avatar");
					}
				}
			});
		}
	}

	public void onCreate() {
		Logg.e("service 开始启动 onCreate");
		initUserId();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Logg.e("onStartCommand 每次启动调用");
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	/**
	 * 返回给客户端的 接口代理对象
	 */
	public IBinder onBind(Intent intent) {
		return stub;
	}

	/**
	 * 初始化定时器任务
	 */
	private void initTimerTask() {
		// The old timer and task are cancelled first, so repeated startChatting calls never leave
		// two timers polling.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A daemon timer thread does not keep the process alive by itself.
		timer = new Timer(true);
		if (task != null) {
			task.cancel();
			task = null;
		}
		task = new TimerTask() {
			public void run() {
				queryMsg();
			}
		};
		// The first poll runs after 50 ms, then with a fixed delay of 2000 ms between runs.
		timer.schedule(task, 50, 2000);

	}

	public void onDestroy() {
		stopQuery();
		Logg.e("onDestroy 销毁了");
	}

}
