package com.fenlelin.android.pojo.update;

/**
 * Current user profile; the block comment lists the level and points fields declared below it.
 */
public class S_MePojo  {
	public long userId;
	public String displayName;
	public String avatar;
	public int momentCount;
	public int credits;
	public int actual;
	public String mobile;
	public int fansCount;
	public int followUserCount;
	public int remoteUid;
	public int  accountId; // 理财师开户
	public String signature;
	public int sex;
	public int isRegister;
	public String category;
	public int inviterid;
	public String inviterMobile;
	public String platForm;
	public int showsType;
	public int agentVerified;
	public int followStockBarCount;
	public int createGroupCount;
	public int addGroupCount;
	public int portfolioCount;
	public int howManyCount;
	public int subscriptionPortfolioCount;
	public int userEnrolledGame;
	/*
points：	int		现有积分
pointspercent：	int		升级进度条百分比
masterPoints：	int		大师分
capital：	int		资金
levelName：	string	等级
levelRank：	int	等级排名
nextledvel：	int		距离下一级相差分数
nextleveldays：	int		距离下一级上升天数
	 */
	
	public int maxpoints;
	/**
	 * Points still needed to reach the next level.
	 */
	public int nextlevelpoints;
	
	public String levelName;
	public int winPoints;
	public int levelRank;
	public int winCredits; //钱
	
	public int points;
	public int masterPoints;
	
	public int nextleveldays;
	
	public int pointspercent;
	
	public int capital; // 资金量
	
	public int beyondPoints;
	
	public int momentCommentCountOwn; // 评论数
	
	public int black;
}
