package com.fenlelin.android.pojo.update;

import java.io.Serializable;

/**
 * One row of the chat list, kept in an xUtils table per signed-in user (myUserId): the friend or
 * group (friendId, category), its last message (context, contentType, showTime) and the unread
 * count (num).
 */
@SuppressWarnings("serial")
public class S_ChatListPojo extends EntityBase implements Serializable {
	public long friendId;
	public long myUserId;
	public String category;
	public String displayName;
	public String avatar;
	public String userName;
	public String context;
	public int contentType;
	public int viewType;
	public String showTime;
	public int num;
	public long externalId;
	/** Index of the avatar frame picture (S_HomeFragment01.imgDate). */
	public int bgImg;
}
