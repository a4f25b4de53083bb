package com.fenlelin.android.pojo.update;

import java.io.Serializable;

/**
 * Home portfolio card; -1 in porUserId or accountId means no broker is bound.
 */
public class S_HomeProtfolioPojo implements Serializable {
	public long porId;
	public String portfolioName;
	public String displayName;
	public String avatar;
	public float monthRate;
	public String porStyle;
	public float beforeThreeMonthsRate; //历史收益
	public String lastTimeBuy;
	public long userId;
	public boolean isSubscribed;
	public int subscriptionCount; // 订阅人数
	public int rateForMonth;
	public int color;
	public int textColor;
	
	public int drawdownRate;  //回撤率
	public int winRate;  //赢率

	/**
	 * Check this against -1 before treating it as a real id.
	 */
	public long porUserId;  // 如果 大V 的id 为-1 的时候 表示未绑定券商
	public int accountId; //是券商Id    为-1 的时候 表示未绑定券商
	public String portfolioAvatar;
	public int remainingDays;
	public float grade; // 综合评分
}
