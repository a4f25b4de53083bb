/*
 * One yearly return row keyed by year as a string. It holds the year's profit and rate, running
 * total profit, total cost and historical profit sum for a portfolio or broker account.
 */
package com.fenlelin.android.pojo;

/**
 * 组合年收益
 * 
 */
public class PorYearRatePojo
{

    public long   id;
    public long   porYearId;
    public long   portfolioId        = 0;
    public long   brokerAccountId           = 0; // 券商帐户id 
    public long   userId          = 0;
    public String year;
    public double	profit          = 0.0;
    public double   totalProfit          = 0.0;
    public double   rate          = 0.0;
    public double   totalCost          = 0.0;
    public double   hisSumProfit          = 0.0;
    public int      status;
    public String      createdTime;
    public String      modifiedTime;

}
