/*
 * Display and state data of one investment portfolio. It covers identity and owner; labels for
 * style, range and privacy; age in days; market value and today's rate; price and remainGoods; and
 * the cash side as total assets, available balance, reserved cash and cash weight.
 */
package com.fenlelin.android.pojo;

/**
 * 投资组合
 * 
 * 
 */
public class PortfolioPojo
{

	public long		por_id;				// 投资组合id
	public long		owner;
	public String	name;
	public String	avatar;
	public String	desc;
	public String	style;				// 风格,大盘,小盘,中盘
	public String	period;
	public String	holdings;			// 持仓品种
	public String	range;				// 建仓,轻仓,中仓,全仓
	public String	privacy;			// 私有,公开,仅对朋友
	public int		risk;
	public int		days;
	public int		livedays;
	public double   totalOwed;			// 市值
	public double	rate;				// 今天涨幅
	public String	bigavatar;
	public boolean	subscribed;
	public String	start_date;			// 建仓日期
	public double	price;
	public int		remainGoods;
	public double	totalassets;		// 当前总资产
	public double	floatprofit;		// 历史浮动盈亏
	public double	profitRate;			// 历史收益率(上线以来收益率)
	public int		pfuserId;			// 是否发起人
	public double	cashweight;			// 现金权重
	public double	balance;			// 可用现金
	public double	cashOccupied;		// 保留资金(预购预卖资金)
	public int      start_cash;
}
