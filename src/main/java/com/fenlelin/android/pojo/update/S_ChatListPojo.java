package com.fenlelin.android.pojo.update;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One row of the chat list, kept in an xUtils table per signed-in user (myUserId): the friend or
 * group (friendId, category), its last message (context, contentType, showTime) and the unread
 * count (num). One row per user and friend: storing a row for the same pair replaces it.
 */
@SuppressWarnings("serial")
@Table(execAfterTableCreated = "CREATE UNIQUE INDEX chat_list_friend ON com_fenlelin_android_pojo_update_S_ChatListPojo(myUserId, friendId)")
public class S_ChatListPojo extends EntityBase implements Serializable {
	/**
	 * The index statement names this class's table (its full name with dots as underscores);
	 * moving or renaming the class means changing it too.
	 */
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
