/*
 * Serializable record of one holding in a portfolio or broker account: symbol, quantities, cost
 * and price, stop points, dates and profit figures. portfolioId, marketType, status and
 * currencyType default to 1, and securityType defaults to the stock constant.
 */
package com.fenlelin.android.pojo;

import java.io.Serializable;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

/**
 * 投资组合持仓
 * 
 * 
 */
public class PositionPojo implements Serializable
{
	public long		id;
	public long		userId;
	public long		portfolioId = 1;	//投资组合id
	public long 	positionId;     //持仓id   
	public long		brokerAccountId;//券商帐户id
	public String	symbol;			//证券代码
	public String	name;			
	public int		totalQuantity;	//总数量	
	public double	buyCost;	//买入成本
	public double	totalCost;	//注来自TranLogPojo  
	public double	tranPrice;	//今日成交均价	
	public double	sellAmount;	//卖出数量	 
	public double	earnPoint;	//止盈	
	public double	cutPoint;	//止损   
	public double	marketPrice;//最新股价	    
	public String	startDate;	//建仓日期	
	public String	endDate;	//清仓日期
	public String	remarks;	//备注信息
	public int		weight;		//权重 
	public double	price;		//成本价 	  
	public double	totalProfitRate;	//历史收益率
	public double	rate;		//当日收益率  
	public double	floatRate;	//浮动盈亏比例 
	public double	floatProfit;//浮动盈亏
	public double	floatProfitValue;//当前浮动市值
	public double	happenProfitValue;//已发生收益
	public int		nowQuantity;//当前数量
	public int		risk;		   
	public int		marketType = 1;	//证券市场
	public int		status = 1;
	public int      currencyType = 1;
	public String   modifiedTime;
	public String   createdTime;
	public int      securityType=SecurityType.Type_Stock;//是否是基金
	/**
	 * Strips the two-letter market prefix, so "sh600000" gives "600000". A null symbol gives "",
	 * and a one-character symbol, where substring throws, comes back as it is.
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
