package com.fenlelin.android.pojo.update;

import java.io.Serializable;

/**
 * Full user profile. The black and actual codes differ: only actual has 3 for deleted.
 */
public class S_UserInfosPojo implements Serializable {
	public String displayName;
	public long userId;
	public String signature;
	public String city;
	public String category; // 理财证书
	public String avatar; // 头像
	public int fansCount;  // 粉丝数量
	public int followUserCount; //关注了多少好友
	public int masterPoints;
	public int winPoints;
	public int sex;
	public int black; // black (1：正常显示， 2：黑名单）
	public int isFriend; //  isFriend   (0：非好友，1：是好友) 
	public int userEnrolledGame; //实盘比赛参与状态：（1：已参与， 2：未参与）
	public int isRegister; //登记表 0未登记，1：已登记 
	public int levelRank; // 等级排名
	public int followStockBarCount;; // 关注股吧数 
	public int actual; //(1：正常显示， 2：黑名单，3：已删除）
	public int agentVerified ; //经纪人标识：1为经纪人，0为不是
	public int hasFollowed; // 是否关注
	public int points;  // 积分
	public int maxpoints; //  最大积分
	public int winCredits;  // 财富
	public int momentCommentCountOwn; // 评论数
	public int createGroupCount;
	public int addGroupCount;
	/**
	 * Kept as a long here, while S_MePojo stores remoteUid as an int.
	 */
	public long remoteUid; // 环信id
	public int isVirtual;  // 是否是真实用户  0 -- 真实  1 -- 虚拟
	public int momentCount; // 动态数量
	public int isActual; //实盘用户           0 -- 模拟用户   1 -- 实盘用户
	public int portfolioCount;
	public int subscriptionPortfolioCount;
	public String masterUserToken;
	public int accountId;
	public int beyondPoints;
	public int capital;
	public int credits;
	public int howManyCount;
	public int inviterid;
	public int nextleveldays;
	public int nextlevelpoints;
	public int pointspercent;
	/*
	 * winPoints 财富
	 * masterPoints 积分
	 */
	public String levelName; // 等级名称
	/**
	 * 1 shows only points and rank; 2 also shows profit.
	 */
	public int showsType;	//显示类型（1：显示积分和排名，其余屏蔽，2：显示积分排名和盈利情况）

}
