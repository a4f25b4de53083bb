/*
 * Serializable entry for a followed user that also carries stock bar fields such as stockId,
 * symbol, barType and the moment counts, so one class can hold either kind of entry.
 */
package com.fenlelin.android.pojo.update;

import java.io.Serializable;

public class S_FollowUserPojo implements Serializable  {

	public long userId; //大V id 
	public String name; // 大V名称
	public String category; // 证书名称
	public String lastLoginDate; // 最后一次登录时间
	public int fansCount; // 粉丝数
	public int frId;

	// 个股吧变量
	public long stockId;  
	public String symbol; 
	public int  barType ;

	public String stockUserAvatar;
	public int momentCount;
	public int unreadCount;
	public int commentCount;
	public long stockUserId;
	public String stockUserDisplayName;
	public int actual;
	public int followCount;

	public String levelName;
	public String lastMomentTime;
}
