package com.fenlelin.android.pojo;

/**
 * Profit for one date; every number starts at 0.
 */
public class ProfitDataPojo
{
	public String		happenDate;		//日期
	public double		xirr = 0;			//真实年化收益
	public double		profitValue= 0;		//当日盈亏
	public double		profitRate = 0;		//收益率
}
