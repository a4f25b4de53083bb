package com.fenlelin.android.pojo.update;

import java.io.Serializable;

/**
 * Bar list item; the static viewType and position constants are plain mutable ints, so an
 * assignment anywhere changes them for every caller.
 */
public class S_BarPojo  implements Serializable{
	
	/**
	 * Values meant for topicViewType to pick a list row layout.
	 */
	public static int viewTypeInfo = 1;
	public static int viewTypeNull  =2;
	
	/**
	 * Position markers; nothing in this class reads them.
	 */
	public static int Top = 1;
	public static int Bot = 2;
	public static int More  =3;
	public static int MoreNull  =4;
	
	public String name; // 个股名称
	public String symbol; // 股票代号
	public int followCount; // 粉丝数

	public long stockId; // 个股ID
	public int momentCount; // 动态数 含评论
	public int unreadCount; // 未读数
	public int commentCount; // 评论数
	public String stockUserAvatar; // 管家头像 ：该字段比较特殊，
	// stockUserId，stockUserDisplayName，stockUserId需同时有值，不同时为空
	public long stockUserId; // 管家Id：
	public String stockUserDisplayName;  // 管家名称：
	public String lastMomentTime; //最后一次发言时间
	
	
	public int myTopType; // 置顶：1置顶，0无
	
	public int barType; //1个股   2理财帖  3个人
	public int topicViewType; // 返回 类型
	
}
