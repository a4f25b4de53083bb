/*
 * One daily return row of a portfolio or broker account, keyed by rateDate. It holds market value,
 * day and total profit, rate, drawdown, holding weight and assets, and cash balance.
 */
package com.fenlelin.android.pojo;

/**
 * 组合收益日记录
 * 
 */
public class PorDayRatePojo
{

    public long   id;
    public long   porDayId;
    public long   portfolioId;
    public long   brokerAccountId;// 券商帐户id 
    public long   userId          = 0;
    public String      rateDate;
    public double   marketValue;
    public double	profit          = 0.0;
    public double   totalProfit          = 0.0;
    public double   rate          = 0.0;
    public double   drawDownRate          = 0.0;
    public double   holdingWeight          = 0.0;
    public double   holdingAssets          = 0.0;
    public double   totalAssets          = 0.0;
    public double   balance          = 0.0;
    public double   floatProfit;
    public double   relativeRate;
    /**
     * The Shanghai index float, rate and value sit in the same row, so one day's portfolio and
     * index numbers travel together.
     */
    public double   shIndexFloat          = 0.0;
    public double   shIndexRate          = 0.0;
    public double   shIndexValue          = 0.0;
    public int      status        = 1;
    public String      createdTime;
    public String      modifiedTime;
}
