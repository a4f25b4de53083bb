/*
 * Statistics about one stock among the users who hold it, comparing today with yesterday, plus
 * follow state and discussion counts.
 */
package com.fenlelin.android.pojo;

/**
 * 持仓相同的人
 * 
 * 
 */
public class SameStockPojo
{

	public String		symbol;			// 股票代码
	public String		name;
	public int			positionCount;	// 持仓人数
	public int			yesterdayPositionCount; // 昨日持仓人数
	public double		positionCost;	// 平均成本
	public double		yesterdayPositionCost; // 昨日平均成本
	public int			shareholderCount;// 股东数
	public int			yesterdayShareholderCount;// 昨日股东数
	public double		costRate;		// 成本比
	public double		countRate;		// 人数增减比
	public double		shareholderIncreaseRate;// 股东增减比
	public int			stockMeetTop;
	public boolean		followed = false;
	public int			rateCount;
	public int			shortCount;
	public int			longCount;
	public int			topicCount;
	public int			commentCount;
	public int			popularCount;
	public int			hotCount;

	/**
	 * Computed from three counts, ignoring the hotCount and popularCount fields: 3 comments, 5
	 * rates and 2 topics give 10.
	 */
	public int getHotCount()
	{
		return commentCount + rateCount + topicCount ;
	}
	/**
	 * Same prefix strip as the other records: "sz000001" gives "000001", and null gives "".
	 */
	public String getNumberSymbol()
	{
		try
		{
			return symbol.substring(2);
		} catch (Exception e)
		{
			return symbol != null ? symbol : "";
		}
	}

}
