/*
 * One watchlist entry stored through the xUtils database layer. Each field is mapped by @Column to
 * a column of the same name, and watchId is marked @Unique, so no two rows can share it.
 */
package com.fenlelin.android.pojo;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Unique;
import com.fenlelin.android.pojo.update.EntityBase;

/**
 * 关注/自选股
 * 
 * 
 */
public class WatchlistPojo extends EntityBase
{
	@Unique
	@Column(column = "watchId")
	public long		watchId;
	@Column(column = "userId")
	public long		userId;
	@Column(column = "symbol")
	public String	symbol;			// 证券代码
	@Column(column = "name")
	public String	name;
	@Column(column = "price")
	public double	price;			// 价格
	@Column(column = "changeValue")
	public double	changeValue;	// 增减值
	@Column(column = "floatRate")
	public double	floatRate;		// 浮动盈亏比例
	@Column(column = "earnPoint")
	public double	earnPoint;		// 企业盈利
	@Column(column = "turnoverRate")
	public double	turnoverRate;	// 换手率
	/**
	 * Defaults to 0, which is none of the listed reminder codes.
	 */
	@Column(column = "remindType")
	public int		remindType = 0;// 提醒类型:4.涨停提醒,5.跌停提醒,8.委买提醒,9.委卖提醒
	@Column(column = "marketType")
	public int		marketType = 1;// 证券市场
	@Column(column = "securityType")
	public int 		securityType;	//是否是基金，1是股票，2是基金。。。
	@Column(column = "status")
	public int		status = 1;
	@Column(column = "modifiedTime")
	public String	modifiedTime;
	@Column(column = "createdTime")
	public String	createdTime;

	/**
	 * Strips the market prefix, so "sh600000" gives "600000". A null symbol gives "", and a symbol
	 * shorter than two characters is returned unchanged.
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
