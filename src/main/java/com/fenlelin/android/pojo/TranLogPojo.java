/*
 * Serializable record of one trade: symbol, quantity, average price, the three fee kinds and
 * labour cost, date and trade type, linked by id to a portfolio, broker account and position. Its
 * defaults make a new record a stock buy in portfolio 1, with status, currency and market set to
 * 1.
 */
package com.fenlelin.android.pojo;

import java.io.Serializable;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;
import com.fenlelin.android.constants.ConstantInteger.TranType;

/**
 * 交易明细
 * 
 * 
 */
public class TranLogPojo implements Serializable
{

	public long   id;
	public long   tranId; //交易流水
	public String      symbol;//代码
	public String      name;//名称
	public int  quantity;//成交数量
	public double   tranPrice;//成交均价    
	public double   changeFee;//过户费(jsxl)
	public double   taxFee;		//印花税(yhs)
	public double   commissionFee;	//佣金(yj)
	public double   dealcost;		//人工费
	public double   marketPrice;
	public String      happenDate;
	public int   tranType  = TranType.Type_Buy; //交易类型 买1卖2
	public int      securityType  = SecurityType.Type_Stock;//是否是基金，1是股票，2是基金。。。
	public double   buyCost;  
	public String      remarks;
	public long        userId;
	public String      modifiedTime;
	public String      createdTime;
	public long       portfolioId        = 1; //投资组合id
	public long       brokerAccountId           = 0; //券商帐户ID 
	public long       positionId                = 0; // 持仓pojo id
	public int        status        = 1;
	public int 	 currencyType      = 1;
	public int  	 marketType        = 1;
	public int   btnType;//补单标识 0：不补单 1：普通补单 2：全部卖出
	/**
	 * Drops the two-character market prefix. A null symbol gives "", and a symbol under two
	 * characters is returned unchanged.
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
