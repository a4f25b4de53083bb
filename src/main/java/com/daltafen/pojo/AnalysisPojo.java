package com.daltafen.pojo;

import java.io.Serializable;

/**
 * Serializable holder of a portfolio's statistics; every field defaults to zero, so an unfilled
 * instance reads as all-zero figures rather than null.
 */
public class AnalysisPojo implements Serializable{
	private static final long serialVersionUID = 1L;
	public long pfid = 0;				//组合ID
	public double winRate = 0.0;		//胜率
	public double loseRate = 0.0;		//败率
	public double lastWeekRate = 0.0;			//一周收益率
	public double lastMonthRate = 0.0;			//一个月收益率
	public double transFrequency = 0.0;			//交易频率
	public double annualRate = 0.0;				//年化收益率
	public double topRateDay = 0.0;				//收益最高一天
	public double topWinnerRate = 0.0;			//最高盈利
	public double topLoserRate = 0.0;			//亏损最高
	public double avgRate = 0.0;				//平均收益
	public double drawdownRate = 0.0;			//最大回撤
	public int drawdownDays = 0;				//最大回撤区间
	public int riskControl = 0;					//控制风险
	public double standDev = 0.0;				//标准差
	public double sharpeRate = 0.0;				//夏普比率
	public int riskLevel = 0;					//风险等级
	
}
