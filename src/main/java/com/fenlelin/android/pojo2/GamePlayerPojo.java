/*
 * Extends UserPojo with a player's rate figures as doubles, popularity, rank and frequency as
 * ints, and broker and descriptive text as strings. It has no methods.
 */
package com.fenlelin.android.pojo2;

import com.fenlelin.android.pojo.UserPojo;

public class GamePlayerPojo extends UserPojo {

	public double rate;
	public double winRate;
	public double yearRate;
	public double monthRate;
	public double weekRate;
	public double dayRate;
	public double yesterdayRate;
	public double sharpRate;
	public int popular; //人气
	public int rank; 
	public long brokerAccountId; //经纪公司
	public String brokerName;
	public String investAge; //投资年龄
	public String currentOperation;
	public int frequency; //操作频率
	public String judgeIntro; //评委介绍
	public String lastStockSymbol;
}
