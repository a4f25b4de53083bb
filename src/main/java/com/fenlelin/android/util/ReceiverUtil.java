/*
 * Wraps Context.sendBroadcast and registerReceiver for the app's own actions. The send helpers
 * build an Intent for the given action and put their payloads in fixed extras ("data01",
 * "friendId", "index", "topic"), and receivers must read them under the same keys. Every register
 * helper funnels into one private method, which puts all the given actions into a single
 * IntentFilter, so one receiver handles all of them.
 */
package com.fenlelin.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenlelin.android.picture.update.ImageItem;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;

import java.io.Serializable;
import java.util.List;

/** Sends the app's action broadcasts and registers receivers for them. */
public class ReceiverUtil {

	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

	/** The data travels in the extra "data01". */
	public static void sendBroadcast1(Context context, String data, String action) {
		Intent intent = new Intent(action);
		intent.putExtra("data01", data);
		context.sendBroadcast(intent);
	}

	/** One broadcast per chosen picture, its path in "data01". */
	public static void sendBroadcastByImg(Context context, List<ImageItem> list, String action) {
		// Each picture gets its own broadcast and an empty list sends none, so receivers get one
		// path per intent.
		for (ImageItem item : list) {
			sendBroadcast1(context, item.imagePath, action);
		}
	}

	/**
	 * The chat message travels in "data01" and the friend's id travels in "friendId".
	 */
	public static void sendBroadcastRedPacket(Context context, S_ChatMsgPojo pojo, String action, long friendId) {
		Intent intent = new Intent(action);
		intent.putExtra("data01", pojo);
		intent.putExtra("friendId", friendId);
		context.sendBroadcast(intent);
	}

	/**
	 * Only the position travels, in "index"; topicAddChatSendBroad also sends the topic object
	 * under "topic".
	 */
	public static void topicItemSendBroad(Context context, int index, String action) {
		Intent intent = new Intent(action);
		intent.putExtra("index", index);
		context.sendBroadcast(intent);
	}

	public static void topicAddChatSendBroad(Context context, int index, Serializable topic, String action) {
		Intent intent = new Intent(action);
		intent.putExtra("index", index);
		intent.putExtra("topic", topic);
		context.sendBroadcast(intent);
	}

	public static void registerReceiver1(Context context, BroadcastReceiver receiver, String action) {
		registerReceivers(context, receiver, action);
	}

	public static void registerReceiver2(Context context, BroadcastReceiver receiver, String action1, String action2) {
		registerReceivers(context, receiver, action1, action2);
	}

	public static void registerReceiver3(Context context, BroadcastReceiver receiver, String action1, String action2,
			String action3) {
		registerReceivers(context, receiver, action1, action2, action3);
	}

	public static void registerReceiver4(Context context, BroadcastReceiver receiver, String action1, String action2,
			String action3, String action4) {
		registerReceivers(context, receiver, action1, action2, action3, action4);
	}

	public static void registerReceiverList(Context context, BroadcastReceiver receiver, List<String> actions) {
		registerReceivers(context, receiver, actions.toArray(new String[0]));
	}

	/**
	 * The caller owns this registration and must undo it with Context.unregisterReceiver, for
	 * example when its activity is destroyed.
	 */
	private static void registerReceivers(Context context, BroadcastReceiver receiver, String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		context.registerReceiver(receiver, filter);
	}
}
