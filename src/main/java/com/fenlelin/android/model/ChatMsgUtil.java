/*
 * Sends chat messages through the push server and seeds the local message store with a one-time
 * welcome message from customer service. Both methods read the user token or first-entry flag from
 * Configuration for the given context.
 */
package com.fenlelin.android.model;

import android.content.Context;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChatMsgUtil {
	/**
	 * 发送消息
	 * 
	 * @param msgJson
	 * @param context
	 * @return 成功时返回 returnCode，不是好友时返回 "NotFriend"，否则返回 null
	 */
	public static String sendMessage(String msgJson, Context context) {
		// A null body is rejected before any network call.
		if (msgJson == null) {
			return null;
		}
		Logg.e("需要发送的消息内容如下： msgJson=" + msgJson);
		try {
			String resultStr = PushServerUtil.sendRemoteCommand(
					"MobileSendChatMsg",
					msgJson,
					Configuration.getInstance(context).getUserToken(),
					5000);
			Logg.e("发送消息结果 result=" + resultStr);
			// A reply with returnType "SUCCESS" returns its returnCode, e.g. the send time; a
			// failed reply with returnCode "notfriend" returns "NotFriend"; anything else,
			// including a parse exception, falls through to null.
			String returnType = JsonUtil.getReturnType(resultStr);
			JSONObject objero = new JSONObject(resultStr);
			String returnCode = objero.optString("returnCode");
			if (returnType.equals("SUCCESS")) {
				Logg.e("发送消息结果的时间  returnCode=" + returnCode);
				return returnCode;
			} else if (returnCode.equals("notfriend")) {// 不是好友
				return "NotFriend";
			}
		} catch (Exception e) {
			Logg.e("发送消息结果 异常", e);
		}
		return null;

	}

	/**
	 * 第一次进入聊天界面时插入一条客服欢迎消息
	 * 
	 * @param context
	 */
	public static void doFirstIntoChat(Context context, boolean isLogin) {
		boolean isFirst = Configuration.getInstance(context)
				.isFirstIntoChat();
		
		// The flag is cleared only after updateMsgList runs, so the welcome text is stored once;
		// if storing throws, the flag stays set and the next call inserts it again.
		if (isFirst) {
			ArrayList<ChatMessagePojo> listMsg = new ArrayList<ChatMessagePojo>();
			ChatMessagePojo pojo = new ChatMessagePojo();
			// The isLogin flag only picks which welcome wording is stored.
			if(isLogin)
			pojo.content="亲，欢迎再次回来股票赢家。股哥随叫随到，为您提供24x7的优质服务。";
			else
				pojo.content="亲，欢迎来到股票赢家。股哥随叫随到，为您提供24x7的优质服务。";
			pojo.userId = Configuration.getInstance(context).getUserId();
			// Sender and target are both set to the same fixed id.
			pojo.targetId = 3L;
			pojo.senderId = 3L;
			String sendTime = DateUtil.getNowStringDateTime("-");
			pojo.sendTime = sendTime;
			pojo.senderName="客服-股哥";
			pojo.receiverType="INVESTOR";
			listMsg.add(pojo);
			MessageManager.updateMsgList(listMsg);
			Logg.e("-----------------------------------/n-----------------------");
			Configuration.getInstance(context).setFirstIntoChat(false);
		}
	}
	

}
