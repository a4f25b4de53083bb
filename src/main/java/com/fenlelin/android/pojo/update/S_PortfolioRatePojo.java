/*
 * Portfolio performance summary plus owner and managed-group details, held as plain public fields
 * with no behavior.
 */
package com.fenlelin.android.pojo.update;

public class S_PortfolioRatePojo {
	/**
	 * porId is an int here, while S_HomeProtfolioPojo holds its porId as a long.
	 */
	public int porId;
	public String portfolioName;
	public String description;
	public String style;
	public String period;
	public float startCash;
	public float rate;
	public float winRate;
	public float maxRateForSotck;
	public float grade; // 综合评分
	public String maxRateForStockSymbol;
	public float maxRateForMonth;
	public float monthRate; // 近一个月的收益率
	public long userId;
	public String displayName;
	public String avatar;
	public String levelName;
	public float nearestFourMonthRate;
	public int subscriptionCount; // 订阅人数
	/**
	 * isSubscribed is an int flag here, not a boolean as in S_HomeProtfolioPojo.
	 */
	public int isSubscribed; 
	public int isAuthAccount;
	public int accountId;
	
	public float price;  // 头寸的价格
	public float beforeThreeMonthsRate; // 三个月的收益
	public float beforeThreeMonthsDrawdownRate; // 回撤
	
	public int isGroupManager; // 是否是管家 1 管家 0 不是管家
	public int groupId; // 管家的组合ID
	public int actual ;
	public String groupName ;
	public String groupAvatar;
	
	public String privacy;
	
	public int remainingDays;
	
	
	
}
