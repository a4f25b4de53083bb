/*
 * Chat message record that xUtils DbUtils maps to a table through its @Column fields, and that
 * Java serialization can also carry. Fields marked @Transient, such as the loading, send-success,
 * playing and selection flags, hold screen state only and are not stored as columns. Two messages
 * count as equal when their msgId matches, whatever their other fields hold.
 */
package com.fenlelin.android.pojo.update;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class S_ChatMsgPojo extends EntityBase implements Serializable {


	@Column(column = "msgId")
	@Unique
	public long msgId; // 消息的id
	@Column(column = "senderId")
	public long senderId; // 消息发送人的id
	@Column(column = "friendId")
	public long friendId; // 好友的id
	@Column(column = "myUserId")
	public long myUserId;
	@Column(column = "timestamp")
	public long timestamp; // 时间戳
	@Column(column = "sendTime")
	public String sendTime; // 消息发送时间
	@Column(column = "voiceTime")
	public int voiceTime; // 录音的时间 秒
	@Column(column = "isMyMessage")
	public boolean isMyMessage; // 消息是否是我的消息
	@Column(column = "content")
	public String content; // 消息内容
	@Column(column = "senderName")
	public String senderName; // 发送者姓名
	@Column(column = "senderAvatar")
	public String senderAvatar; // 发送头像
	@Column(column = "voiceReadStatus")
	public int voiceReadStatus; 
	@Column(column = "voiceFile")
	public File voiceFile; // 录音文件

	// 1:文字消息，2:图片消息 ，3.语音消息，4.炒股截图
	// 5.头寸设置6.头寸平仓7.管家升级8.管家降级
	// 9.系统消息
	@Column(column = "contentType")
	public int contentType;

	// 0:未知，1:用户，2:管家，3:经纪人
	@Column(column = "identityType")
	public int identityType;

	@Column(column = "levelName")
	public String levelName;

	// (1：正常显示， 2：黑名单，3：已删除）
	@Column(column = "actual")
	public int actual;

	@Column(column = "agentVerified")
	public int agentVerified;
	// 实盘比赛参与状态：（1：已参与， 2：未参与）
	@Column(column = "userEnrolledGame")
	public int userEnrolledGame;
	
	// 是否语音文件存在
	@Transient
	public boolean voiceIsExists;
	
	// 正在发送
	@Transient
	public boolean isLoading;
	
	// 发送是否成功，true 成功，false 失败
	@Transient
	public boolean isSendSuccess = true;
	
	@Transient
	public String symbolJson;
	
	// 语音是否正在播放
	@Transient
	public boolean isVoicePlaying;
	@Transient
	public boolean isCheck = false;  // 标记是否选中
	
	@Transient
	public boolean canClick = true;  // 发送时间全局能否点击事件
	
	/**
	 * The Java transient keyword also keeps this JSONObject out of Java serialization, since
	 * org.json's JSONObject is not Serializable; after deserialization the field is null.
	 */
	@Transient
	public transient JSONObject topicJson;
	
	@Transient
	public long msgUserId;
	
	@Column(column = "category")
	public String category;
	public S_ChatMsgPojo() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		S_ChatMsgPojo chat = (S_ChatMsgPojo) obj;
		return msgId == chat.msgId;
	}

	@Override
	public int hashCode() {
		// String concatenation joins the id and the text: msgId 42 with content "hi" hashes
		// "42hi", and a null content gives "42null".
		String hash = msgId + content;
		return hash.hashCode();
	}
}
