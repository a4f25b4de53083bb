package com.fenlelin.android.pojo.update;

import java.io.Serializable;

/** One row of the chat list (a friend or group and its last message), kept in an xUtils table. */
@SuppressWarnings("serial")
public class S_ChatListPojo extends EntityBase implements Serializable {
	public long friendId;
	public long myUserId;
	public String category;
	public String displayName;
	public String avatar;
	public long msgId;
	public long senderId;
	public String content;
	public int contentType;
	public String sendTime;
	public long timestamp;
	public int num;
}
