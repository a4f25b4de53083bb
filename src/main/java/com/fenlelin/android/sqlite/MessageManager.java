package com.fenlelin.android.sqlite;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;
import com.fenlelin.android.constants.ConstantInteger.MessageStatus;

/**
 * Static helpers over the local ub_chat_message2 table. Reads are scoped to the user id from
 * Configuration. Each method opens the database through the shared DatabaseHelper instance and
 * closes its own cursors.
 */
public class MessageManager {

	/*
	 * 单聊
	 * 查询某聊天室消息内容
	 */
	public static ArrayList<ChatMessagePojo> getMessageByTargetId(long targetId, String sendTime) {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		// Fetches at most the 15 newest rows sent strictly before sendTime, newest first.
		// send_time is compared as text, so paging works only while every stored value uses the
		// same fixed-width format that DateUtil writes.
		cursor = db.query("ub_chat_message2", null, "user_id=? and target_id=? and send_time<?", new String[] { userId + "", targetId + "", sendTime }, null, null, " send_time desc","0,15");
		ArrayList<ChatMessagePojo> listMsg = new ArrayList<ChatMessagePojo>();
		int readPan = 0;
		long id, sender_id;
		int read_status, voice_read_status, content_type;
		String sender_name, receiver_name, sender_avatar, receiver_type, content, created_time, modified_time, send_time, sender_category, level_name;
		int actual, user_enrolled_game, agent_verified;
		int identity_type;
		// readPan stops the loop after 40 cursor rows. The query's limit of 15 is reached first,
		// so the page size is set by the query.
		while (cursor.moveToNext() && readPan++ < 40) {
			id = cursor.getLong(cursor.getColumnIndex("id"));
			sender_id = cursor.getLong(cursor.getColumnIndex("sender_id"));
			read_status = cursor.getInt(cursor.getColumnIndex("read_status"));
			voice_read_status = cursor.getInt(cursor.getColumnIndex("voice_read_status"));
			content_type = cursor.getInt(cursor.getColumnIndex("content_type"));
			// Rows with content_type 5 are read but dropped, so a page can hold fewer than 15
			// messages. A page with no other rows gives an empty list, not null.
			if (content_type != 5) {
				actual = cursor.getInt(cursor.getColumnIndex("actual"));
				identity_type = cursor.getInt(cursor.getColumnIndex("identity_type"));
				user_enrolled_game = cursor.getInt(cursor.getColumnIndex("user_enrolled_game"));
				agent_verified = cursor.getInt(cursor.getColumnIndex("agent_verified"));
				int message_id = cursor.getInt(cursor.getColumnIndex("message_id"));
				sender_name = cursor.getString(cursor.getColumnIndex("sender_name"));
				receiver_name = cursor.getString(cursor.getColumnIndex("receiver_name"));
				sender_avatar = cursor.getString(cursor.getColumnIndex("sender_avatar"));
				receiver_type = cursor.getString(cursor.getColumnIndex("receiver_type"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				created_time = cursor.getString(cursor.getColumnIndex("created_time"));
				modified_time = cursor.getString(cursor.getColumnIndex("modified_time"));
				send_time = cursor.getString(cursor.getColumnIndex("send_time"));
				sender_category = cursor.getString(cursor.getColumnIndex("sender_category"));
				level_name = cursor.getString(cursor.getColumnIndex("level_name"));

				ChatMessagePojo chat = new ChatMessagePojo();
				chat.id = id;
				chat.userId = userId;
				chat.targetId = targetId;
				chat.senderId = sender_id;
				chat.messageId = message_id;
				chat.readStatus = read_status;
				chat.voiceReadStatus = voice_read_status;
				chat.senderName = sender_name;
				chat.senderAvatar = sender_avatar;
				chat.receiverName = receiver_name;
				chat.receiverType = receiver_type;
				chat.content = content;
				chat.createdTime = created_time;
				chat.modifiedTime = modified_time;
				chat.sendTime = send_time;
				chat.contentType = content_type;
				chat.senderCategory = sender_category;
				chat.levelName = level_name;
				chat.actual = actual;
				chat.userEnrolledGame = user_enrolled_game;
				chat.agentVerified = agent_verified;
				chat.identityType = identity_type;
				// Inserting at index 0 reverses the newest-first cursor order, so the caller
				// receives the page oldest first, ready to display top to bottom.
				listMsg.add(0, chat);
			}
		}

		closeCursor(cursor);
		// Opening a page marks every stored message for this target as read and broadcasts a home
		// tip refresh. The unread counts drop even for messages outside the returned page.
		updateMsgToRead(targetId);
		return listMsg;
	}

	/*
	 * 群聊
	 * 查询某聊天室消息内容
	 */
	public static ArrayList<ChatMessagePojo> getMessageByTargetIdIsScreen(long targetId, String sendTime, boolean isTopMaster) {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		// The owner id is needed in both branches, so the owner's messages always fall in the
		// master view and never in the ordinary view.
		long groupOwnerId = ContactsManager.getGroupOwnerIdByTargetId(targetId);
		if (isTopMaster) {// 是否只显示顶级大师的消息
			// Master view: rows whose identity_type is non-zero, or rows sent by the group owner.
			// The else branch is the exact complement, so together the two views split a page's
			// candidates without overlap.
			cursor = db.query("ub_chat_message2", null, "user_id=? and target_id=? and send_time<? and (identity_type!=0 or sender_id=?)", new String[] { userId + "", targetId + "", sendTime,groupOwnerId+"" }, null, null, " send_time desc", "0,15");
		} else {
			cursor = db.query("ub_chat_message2", null, "user_id=? and target_id=? and send_time<? and identity_type=0 and sender_id!=?", new String[] { userId + "", targetId + "", sendTime ,groupOwnerId+"" }, null, null, " send_time desc", "0,15");
		}
		System.out.println(userId+"-----"+targetId+"-----"+groupOwnerId);
		ArrayList<ChatMessagePojo> listMsg = new ArrayList<ChatMessagePojo>();
		int readPan = 0;
		long id, sender_id;
		int read_status, voice_read_status, content_type;
		String sender_name, receiver_name, sender_avatar, receiver_type, content, created_time, modified_time, send_time, sender_category, level_name;
		int actual, user_enrolled_game, agent_verified;
		int identity_type;
		while (cursor.moveToNext() && readPan++ < 40) {
			id = cursor.getLong(cursor.getColumnIndex("id"));
			sender_id = cursor.getLong(cursor.getColumnIndex("sender_id"));
			read_status = cursor.getInt(cursor.getColumnIndex("read_status"));
			voice_read_status = cursor.getInt(cursor.getColumnIndex("voice_read_status"));
			content_type = cursor.getInt(cursor.getColumnIndex("content_type"));
			if (content_type != 5) {
				actual = cursor.getInt(cursor.getColumnIndex("actual"));
				identity_type = cursor.getInt(cursor.getColumnIndex("identity_type"));
				user_enrolled_game = cursor.getInt(cursor.getColumnIndex("user_enrolled_game"));
				agent_verified = cursor.getInt(cursor.getColumnIndex("agent_verified"));
				int message_id = cursor.getInt(cursor.getColumnIndex("message_id"));
				sender_name = cursor.getString(cursor.getColumnIndex("sender_name"));
				receiver_name = cursor.getString(cursor.getColumnIndex("receiver_name"));
				sender_avatar = cursor.getString(cursor.getColumnIndex("sender_avatar"));
				receiver_type = cursor.getString(cursor.getColumnIndex("receiver_type"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				created_time = cursor.getString(cursor.getColumnIndex("created_time"));
				modified_time = cursor.getString(cursor.getColumnIndex("modified_time"));
				send_time = cursor.getString(cursor.getColumnIndex("send_time"));
				sender_category = cursor.getString(cursor.getColumnIndex("sender_category"));
				level_name = cursor.getString(cursor.getColumnIndex("level_name"));

				ChatMessagePojo chat = new ChatMessagePojo();
				chat.id = id;
				chat.userId = userId;
				chat.targetId = targetId;
				chat.senderId = sender_id;
				chat.messageId = message_id;
				chat.readStatus = read_status;
				chat.voiceReadStatus = voice_read_status;
				chat.senderName = sender_name;
				chat.senderAvatar = sender_avatar;
				chat.receiverName = receiver_name;
				chat.receiverType = receiver_type;
				chat.content = content;
				chat.createdTime = created_time;
				chat.modifiedTime = modified_time;
				chat.sendTime = send_time;
				chat.contentType = content_type;
				chat.senderCategory = sender_category;
				chat.levelName = level_name;
				chat.actual = actual;
				chat.userEnrolledGame = user_enrolled_game;
				chat.agentVerified = agent_verified;
				chat.identityType = identity_type;
				// Same paging as the single-chat query: 15 rows before sendTime, content_type 5
				// skipped, returned oldest first.
				listMsg.add(0, chat);
			}
		}

		closeCursor(cursor);
		// As in single chat, this marks the whole target as read, not only the filtered view.
		updateMsgToRead(targetId);
		return listMsg;
	}

	/*
	 * 查询缓存中的群聊消息（不限发送时间）
	 */
	public static ArrayList<ChatMessagePojo> getMessageByTargetIdGetOneMaster(long targetId, boolean isTopMaster) {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		long groupOwnerId = ContactsManager.getGroupOwnerIdByTargetId(targetId);
		if (isTopMaster) {// 是否只显示顶级大师的消息
			// Without a sendTime argument, repeated calls return the same newest 15 rows; later
			// pages need the time-bounded variant.
			cursor = db.query("ub_chat_message2", null, "user_id=? and target_id=? and (identity_type!=0 or sender_id=?)", new String[] { userId + "", targetId + "" ,groupOwnerId+""}, null, null, " send_time desc", "0,15");
		} else {
			cursor = db.query("ub_chat_message2", null, "user_id=? and target_id=? and identity_type=0 and sender_id!=?", new String[] { userId + "", targetId + "" ,groupOwnerId+""}, null, null, " send_time desc", "0,15");
		}
		System.out.println(userId+"-----"+targetId+"-----"+groupOwnerId);
		ArrayList<ChatMessagePojo> listMsg = new ArrayList<ChatMessagePojo>();
		int readPan = 0;
		long id, sender_id;
		int read_status, voice_read_status, content_type;
		String sender_name, receiver_name, sender_avatar, receiver_type, content, created_time, modified_time, send_time, sender_category, level_name;
		int actual, user_enrolled_game, agent_verified;
		int identity_type;
		while (cursor.moveToNext() && readPan++ < 40) {
			id = cursor.getLong(cursor.getColumnIndex("id"));
			sender_id = cursor.getLong(cursor.getColumnIndex("sender_id"));
			read_status = cursor.getInt(cursor.getColumnIndex("read_status"));
			voice_read_status = cursor.getInt(cursor.getColumnIndex("voice_read_status"));
			content_type = cursor.getInt(cursor.getColumnIndex("content_type"));
			if (content_type != 5) {
				actual = cursor.getInt(cursor.getColumnIndex("actual"));
				identity_type = cursor.getInt(cursor.getColumnIndex("identity_type"));
				user_enrolled_game = cursor.getInt(cursor.getColumnIndex("user_enrolled_game"));
				agent_verified = cursor.getInt(cursor.getColumnIndex("agent_verified"));
				int message_id = cursor.getInt(cursor.getColumnIndex("message_id"));
				sender_name = cursor.getString(cursor.getColumnIndex("sender_name"));
				receiver_name = cursor.getString(cursor.getColumnIndex("receiver_name"));
				sender_avatar = cursor.getString(cursor.getColumnIndex("sender_avatar"));
				receiver_type = cursor.getString(cursor.getColumnIndex("receiver_type"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				created_time = cursor.getString(cursor.getColumnIndex("created_time"));
				modified_time = cursor.getString(cursor.getColumnIndex("modified_time"));
				send_time = cursor.getString(cursor.getColumnIndex("send_time"));
				sender_category = cursor.getString(cursor.getColumnIndex("sender_category"));
				level_name = cursor.getString(cursor.getColumnIndex("level_name"));

				ChatMessagePojo chat = new ChatMessagePojo();
				chat.id = id;
				chat.userId = userId;
				chat.targetId = targetId;
				chat.senderId = sender_id;
				chat.messageId = message_id;
				chat.readStatus = read_status;
				chat.voiceReadStatus = voice_read_status;
				chat.senderName = sender_name;
				chat.senderAvatar = sender_avatar;
				chat.receiverName = receiver_name;
				chat.receiverType = receiver_type;
				chat.content = content;
				chat.createdTime = created_time;
				chat.modifiedTime = modified_time;
				chat.sendTime = send_time;
				chat.contentType = content_type;
				chat.senderCategory = sender_category;
				chat.levelName = level_name;
				chat.actual = actual;
				chat.userEnrolledGame = user_enrolled_game;
				chat.agentVerified = agent_verified;
				chat.identityType = identity_type;
				listMsg.add(0, chat);
			}
		}

		closeCursor(cursor);
		updateMsgToRead(targetId);
		return listMsg;
	}

	/*
	 * 查询某聊天室未读消息
	 */
	public static ArrayList<ChatMessagePojo> getUnreadMessageByTargetId(long targetId) {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		// Ascending send_time with no limit: every unread message is returned, oldest first, and
		// appended in cursor order.
		cursor = db.query("ub_chat_message2", null, "read_status=? and user_id=? and target_id=?", new String[] { "0", userId + "", targetId + "" }, null, null, "send_time");
		ArrayList<ChatMessagePojo> listMsg = new ArrayList<ChatMessagePojo>();
		long id, sender_id;
		int read_status, voice_read_status, content_type;
		String sender_name, receiver_name, sender_avatar, receiver_type, content, created_time, modified_time, send_time, sender_category, level_name;
		int actual, user_enrolled_game, agent_verified;
		int identity_type;
		while (cursor.moveToNext()) {
			id = cursor.getLong(cursor.getColumnIndex("id"));
			sender_id = cursor.getLong(cursor.getColumnIndex("sender_id"));
			read_status = cursor.getInt(cursor.getColumnIndex("read_status"));
			voice_read_status = cursor.getInt(cursor.getColumnIndex("voice_read_status"));
			content_type = cursor.getInt(cursor.getColumnIndex("content_type"));
			if (content_type != 5) {
				actual = cursor.getInt(cursor.getColumnIndex("actual"));
				user_enrolled_game = cursor.getInt(cursor.getColumnIndex("user_enrolled_game"));
				agent_verified = cursor.getInt(cursor.getColumnIndex("agent_verified"));
				identity_type = cursor.getInt(cursor.getColumnIndex("identity_type"));
				int message_id = cursor.getInt(cursor.getColumnIndex("message_id"));
				sender_name = cursor.getString(cursor.getColumnIndex("sender_name"));
				receiver_name = cursor.getString(cursor.getColumnIndex("receiver_name"));
				sender_avatar = cursor.getString(cursor.getColumnIndex("sender_avatar"));
				receiver_type = cursor.getString(cursor.getColumnIndex("receiver_type"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				created_time = cursor.getString(cursor.getColumnIndex("created_time"));
				modified_time = cursor.getString(cursor.getColumnIndex("modified_time"));
				send_time = cursor.getString(cursor.getColumnIndex("send_time"));
				sender_category = cursor.getString(cursor.getColumnIndex("sender_category"));
				level_name = cursor.getString(cursor.getColumnIndex("level_name"));

				ChatMessagePojo chat = new ChatMessagePojo();
				chat.id = id;
				chat.userId = userId;
				chat.targetId = targetId;
				chat.senderId = sender_id;
				chat.readStatus = read_status;
				chat.messageId = message_id;
				chat.voiceReadStatus = voice_read_status;
				chat.senderName = sender_name;
				chat.senderAvatar = sender_avatar;
				chat.receiverName = receiver_name;
				chat.receiverType = receiver_type;
				chat.content = content;
				chat.createdTime = created_time;
				chat.modifiedTime = modified_time;
				chat.sendTime = send_time;
				chat.contentType = content_type;
				chat.senderCategory = sender_category;
				chat.levelName = level_name;
				chat.actual = actual;
				chat.userEnrolledGame = user_enrolled_game;
				chat.agentVerified = agent_verified;
				chat.identityType = identity_type;
				listMsg.add(chat);
			}
		}

		closeCursor(cursor);
		// The unread rows just returned are flagged read right away. A second call for the same
		// target returns an empty list.
		updateMsgToRead(targetId);
		return listMsg;
	}

	/*
	 * 更新消息记录表
	 */
	public static void updateMsgList(ArrayList<ChatMessagePojo> listMsg) {
		if (listMsg != null) {
			DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				Iterator<ChatMessagePojo> iterator = listMsg.iterator();
				while (iterator.hasNext()) {
					ChatMessagePojo msg = iterator.next();
					updateMessage(msg, db);
				}

				// Reached only if no message threw. Otherwise endTransaction rolls the batch back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
		}

	}
	/**
	 * 更新消息记录表--provider
	 * @param context
	 * @param list
	 * @param userId
	 */
	public static void updateMsgListProvider(Context context,ArrayList<ChatMessagePojo> list,long userId){
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues[] cv = new ContentValues[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ChatMessagePojo msg = list.get(i);
			ContentValues val = new ContentValues();
			if (msg.userId <= 0) {
				msg.userId = userId;
			}

			val.put("actual", msg.actual);
			val.put("user_enrolled_game", msg.userEnrolledGame);
			val.put("agent_verified", msg.agentVerified);
			val.put("level_name", msg.levelName);
			val.put("content", msg.content);
			val.put("user_id", msg.userId);
			val.put("receiver_type", msg.receiverType);
			val.put("target_id", msg.targetId);
			val.put("sender_id", msg.senderId);
			val.put("sender_avatar", msg.senderAvatar);
			// Incoming messages are always stored unread, whatever readStatus the object carries.
			val.put("read_status", MessageStatus.Status_Unread);
			val.put("voice_read_status", 0);
			val.put("sender_name", msg.senderName);
			val.put("receiver_name", msg.receiverName);
			val.put("send_time", msg.sendTime);
			// created_time and modified_time record when the row was stored locally; send_time
			// keeps the message's own time.
			String time = DateUtil.getNowStringDateTime("-");
			val.put("created_time", time);
			val.put("modified_time", time);
			val.put("sender_category", msg.senderCategory);
			val.put("content_type", msg.contentType);
			val.put("message_id", msg.messageId);
			val.put("identity_type", msg.identityType);	
			cv[i] = val;
		}
		Uri uri = Uri.parse("content://com.fenlelin.android.FenlelinContentProvider/ub_chat_message2"); 
		// Unlike updateMessage, this path does not check message_id, so a message delivered twice
		// is stored twice.
		contentResolver.bulkInsert(uri, cv);
	}
	/**
	 * Must run inside the caller's transaction on the given db. A userId <= 0 is replaced with the
	 * current user, which changes the passed object.
	 */
	private static void updateMessage(ChatMessagePojo msg, SQLiteDatabase db) {
		ContentValues val = new ContentValues();
		if (msg.userId <= 0) {
			msg.userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		}

		val.put("actual", msg.actual);
		val.put("user_enrolled_game", msg.userEnrolledGame);
		val.put("agent_verified", msg.agentVerified);
		val.put("level_name", msg.levelName);
		val.put("content", msg.content);
		val.put("user_id", msg.userId);
		val.put("receiver_type", msg.receiverType);
		val.put("target_id", msg.targetId);
		val.put("sender_id", msg.senderId);
		val.put("sender_avatar", msg.senderAvatar);
		val.put("read_status", MessageStatus.Status_Unread);
		val.put("voice_read_status", 0);
		val.put("sender_name", msg.senderName);
		val.put("receiver_name", msg.receiverName);
		val.put("send_time", msg.sendTime);
		String time = DateUtil.getNowStringDateTime("-");
		val.put("created_time", time);
		val.put("modified_time", time);
		val.put("sender_category", msg.senderCategory);
		val.put("content_type", msg.contentType);
		val.put("message_id", msg.messageId);
		val.put("identity_type", msg.identityType);

		// 有服务端消息id时，已存在的消息不重复插入
		if (msg.messageId > 0) {
			// The duplicate check matches message_id across all users' rows, not only the current
			// user's.
			Cursor cursor = db.query("ub_chat_message2", null, "message_id=?", new String[] { msg.messageId + "" }, null, null, null);
			if (!cursor.moveToNext()) {
				db.insert("ub_chat_message2", null, val);
			}

			closeCursor(cursor);
		} else {
			// Messages without a server id (messageId <= 0) are always inserted, so these can
			// repeat.
			db.insert("ub_chat_message2", null, val);
		}
	}

	/*
	 * 查询消息库消息数目
	 */
	public static long getMessageCount() {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = helper.getWritableDatabase();
		// count() always yields exactly one row, so moveToFirst always succeeds here.
		Cursor cursor = db.rawQuery("select count(0) from ub_chat_message2", null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		closeCursor(cursor);
		return count;
	}

	/*
	 * 添加自己的消息到消息记录表
	 */
	public static boolean addMsgOfMine(ChatMessagePojo msg) {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues val = new ContentValues();
		if (msg.userId <= 0) {
			msg.userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		}

		val.put("actual", msg.actual);
		val.put("user_enrolled_game", msg.userEnrolledGame);
		val.put("agent_verified", msg.agentVerified);
		val.put("level_name", msg.levelName);
		val.put("content", msg.content);
		val.put("user_id", msg.userId);
		val.put("receiver_type", msg.receiverType);
		val.put("target_id", msg.targetId);
		val.put("sender_id", msg.senderId);
		val.put("read_status", MessageStatus.Status_Read);
		val.put("voice_read_status", 0);
		val.put("sender_name", msg.senderName);
		val.put("sender_avatar", msg.senderAvatar);
		val.put("receiver_name", msg.receiverName);
		String time = DateUtil.getNowStringDateTime("-");
		val.put("send_time", time);
		val.put("created_time", time);
		val.put("modified_time", time);
		val.put("sender_category", msg.senderCategory);
		val.put("content_type", msg.contentType);
		val.put("identity_type", msg.identityType);

		// insert returns -1 on failure; any positive row id means success.
		long insertResult = db.insert("ub_chat_message2", null, val);
		if (insertResult > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as addMsgOfMine except the row is stored unread (read_status 0), so it counts toward
	 * unread totals.
	 */
	public static boolean addMsgOfMine2(ChatMessagePojo msg) {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues val = new ContentValues();
		if (msg.userId <= 0) {
			msg.userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		}

		val.put("actual", msg.actual);
		val.put("user_enrolled_game", msg.userEnrolledGame);
		val.put("agent_verified", msg.agentVerified);
		val.put("level_name", msg.levelName);
		val.put("content", msg.content);
		val.put("user_id", msg.userId);
		val.put("receiver_type", msg.receiverType);
		val.put("target_id", msg.targetId);
		val.put("sender_id", msg.senderId);
		val.put("read_status", MessageStatus.Status_Unread);
		val.put("voice_read_status", 0);
		val.put("sender_name", msg.senderName);
		val.put("sender_avatar", msg.senderAvatar);
		val.put("receiver_name", msg.receiverName);
		String time = DateUtil.getNowStringDateTime("-");
		val.put("send_time", time);
		val.put("created_time", time);
		val.put("modified_time", time);
		val.put("sender_category", msg.senderCategory);
		val.put("content_type", msg.contentType);
		val.put("identity_type", msg.identityType);
		long insertResult = db.insert("ub_chat_message2", null, val);
		if (insertResult > 0) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 将消息设置为已读
	 */
	public static void updateMsgToRead(long targetId) {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues val = new ContentValues();
		val.put("read_status", MessageStatus.Status_Read);
		db.update("ub_chat_message2", val, "target_id=" + targetId, null);

		ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(), "action_update_tips_home01");
	}

	/*
	 * 将语音消息设置为已读
	 */
	public static void updateVoiceMsgToRead(long msgId) {
		// Ids <= 0 are ignored, since messages without a server id cannot be matched here.
		if (msgId > 0) {
			DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues val = new ContentValues();
			val.put("voice_read_status", 1);
			db.update("ub_chat_message2", val, "message_id=" + msgId, null);
		}
	}

	/*
	 * 查询最后发送或接收的消息
	 */
	public static synchronized ArrayList<ChatMessagePojo> getLastMessage() {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		// Only each target's newest rows pass the selection, and grouping by target_id keeps one of
		// them per group. The outer order sorts the groups by that row's send_time, newest first.
		cursor = db.query("ub_chat_message2", null, "user_id=? and send_time=(select max(m.send_time) from ub_chat_message2 m where m.user_id=ub_chat_message2.user_id and m.target_id=ub_chat_message2.target_id)", new String[] { userId + "" }, "target_id", null, "send_time desc");
		ArrayList<ChatMessagePojo> listMsg = new ArrayList<ChatMessagePojo>();
		long target_id, id, sender_id;
		int read_status, voice_read_status, content_type;
		String sender_name, receiver_name, sender_avatar, receiver_type, content, created_time, modified_time, send_time, sender_category, level_name;
		int actual, user_enrolled_game, agent_verified;
		int identity_type;
		while (cursor.moveToNext()) {
			target_id = cursor.getLong(cursor.getColumnIndex("target_id"));
			id = cursor.getLong(cursor.getColumnIndex("id"));
			sender_id = cursor.getLong(cursor.getColumnIndex("sender_id"));
			read_status = cursor.getInt(cursor.getColumnIndex("read_status"));
			voice_read_status = cursor.getInt(cursor.getColumnIndex("voice_read_status"));
			content_type = cursor.getInt(cursor.getColumnIndex("content_type"));
			actual = cursor.getInt(cursor.getColumnIndex("actual"));
			user_enrolled_game = cursor.getInt(cursor.getColumnIndex("user_enrolled_game"));
			agent_verified = cursor.getInt(cursor.getColumnIndex("agent_verified"));
			sender_name = cursor.getString(cursor.getColumnIndex("sender_name"));
			receiver_name = cursor.getString(cursor.getColumnIndex("receiver_name"));
			sender_avatar = cursor.getString(cursor.getColumnIndex("sender_avatar"));
			receiver_type = cursor.getString(cursor.getColumnIndex("receiver_type"));
			content = cursor.getString(cursor.getColumnIndex("content"));
			created_time = cursor.getString(cursor.getColumnIndex("created_time"));
			modified_time = cursor.getString(cursor.getColumnIndex("modified_time"));
			send_time = cursor.getString(cursor.getColumnIndex("send_time"));
			sender_category = cursor.getString(cursor.getColumnIndex("sender_category"));
			level_name = cursor.getString(cursor.getColumnIndex("level_name"));
			identity_type = cursor.getInt(cursor.getColumnIndex("identity_type"));

			ChatMessagePojo chat = new ChatMessagePojo();
			chat.id = id;
			chat.userId = userId;
			chat.targetId = target_id;
			chat.senderId = sender_id;
			chat.receiverType = receiver_type;
			chat.readStatus = read_status;
			chat.voiceReadStatus = voice_read_status;
			// These null assignments are overwritten further down by the column values.
			chat.senderName = null;
			chat.senderAvatar = sender_avatar;
			chat.receiverName = null;
			chat.content = content;
			chat.createdTime = created_time;
			chat.modifiedTime = modified_time;
			chat.sendTime = send_time;
			chat.contentType = content_type;
			chat.senderCategory = sender_category;
			chat.levelName = level_name;
			chat.actual = actual;
			chat.receiverName = receiver_name;
			chat.senderName = sender_name;
			chat.userEnrolledGame = user_enrolled_game;
			chat.agentVerified = agent_verified;
			chat.identityType = identity_type;
			// One extra query per conversation. The count is scoped to the current user.
			chat.unReadCount = getUnreadMsgCountByTargetId(chat.targetId);
			listMsg.add(chat);
		}
		closeCursor(cursor);
		return listMsg;
	}

	/*
	 * 查询某聊天室未读消息条目数目
	 */
	public static long getUnreadMsgCountByTargetId(long targetId) {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from ub_chat_message2 where read_status=? and user_id=? and target_id=?", new String[] { "0", userId + "", targetId + "" });
		long count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		closeCursor(cursor);
		return count;
	}

	/*
	 * 获取未读消息总条目数目
	 */
	public static long getUnreadMsgCount() {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from ub_chat_message2 where read_status=? and user_id=?", new String[] { "0", userId + "" });
		long count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		closeCursor(cursor);
		return count;
	}

	/*
	 * 根据用户id删除消息条目
	 */
	public static boolean deleteMsgByContactsId(final long contacts_id,final Context context) {
		SimpleHUD.showLoadingMessage(context, "Loading...", true);
		DbUtils db=S_DatabaseUtils.getInstance(context).getDB();
		S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {
			
			@Override
			public Object runing() {
				try {
					// Removes the stored chat messages between the current user and this contact,
					// in the xUtils tables rather than ub_chat_message2.
					db.delete(S_ChatMsgPojo.class, WhereBuilder.b("myUserId","=",Configuration.getInstance(context).getUserId()).and("friendId","=",contacts_id));
					// For contact ids -52 and 3 the chat list entry is kept; only its messages are
					// removed.
					if (contacts_id!=-52&&contacts_id!=3) {
						db.delete(S_ChatListPojo.class, WhereBuilder.b("myUserId","=",Configuration.getInstance(context).getUserId()).and("friendId","=",contacts_id));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			@SuppressLint("NewApi")
			public void result(Object result) {
				// The server-side delete is requested after the local delete finishes. The HUD is
				// dismissed without waiting for the reply.
				MessageManager.deleteMsg(context, contacts_id);
				SimpleHUD.dismiss();
				ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(), "action_update_sqlite_message");
			}
		});
		ferrisTask.Execute();
		
		
		return true;
	}

	/**
	 * Asks the server to delete this user's messages with the target. The reply type is read but
	 * does not change any local state, and failures and JSON errors are silently ignored.
	 */
	public static void deleteMsg(Context context, long contacts_id) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("targetId", contacts_id);
			obj.put("userId", Configuration.getInstance(context).getUserId());

			String token = Configuration.getInstance(context).getUserToken();
			
			S_HttpUtils.httpGetInfo("MobileDelFriendsMessage", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> t) {
					// Skips handling when the context is no longer valid, such as a finished
					// activity.
					if (!BaseActivity.isContextValid(context))
						return;

					if (t.result != null) {
						String retType = JsonUtil.getReturnType(t.result);
						retType.equals("SUCCESS");
					}
				}
				
				@Override
				public void httpOnStart() {
					
				}
				
				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
					
				}
				
				@Override
				public void httpOnFailure(HttpException error, String msg) {
					
				}
			});
		} catch (Exception e1) {
		}
		
	}

	/*
	 * 删除当前用户的所有已读消息
	 */
	public static boolean deleteMsgAllRead() {
		DatabaseHelper helper = DatabaseHelper.getInstance(FenlelinApplication.getContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		db.delete("ub_chat_message2", "user_id=? and read_status=1", new String[] { userId + "" });
		ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(), "action_update_sqlite_message");
		return true;
	}

	/**
	 * Close errors are swallowed, so callers can close without their own try block. A null cursor
	 * is absorbed the same way.
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			cursor.close();
		} catch (Exception e) {
		}
	}
}
