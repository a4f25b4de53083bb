/*
 * A public-field holder for a group. Flags such as ifPublic, isGroupManager and the remind
 * settings are ints rather than booleans, and no value is checked.
 */
package com.fenlelin.android.pojo2;

public class GroupInfoPojo {
	public long groupId;
	public String groupName;
	public String groupDisplayName;
	public String groupAvatar;
	public String groupCategory;
	public int ifPublic;
	public int portfolioId;
	public long groupOwnerId;
	public String groupOwnerDisplayName;
	public String groupOwnerAvatar;
	public int joinLimit;
	public int isGroupManager;
	public int pushRemind;
	public int orderRemind;
	public int smsRemind;
	public String remarkName;
	public String groupSource;
	public String ugdNews;
	public String ugdIntroduce;
}
