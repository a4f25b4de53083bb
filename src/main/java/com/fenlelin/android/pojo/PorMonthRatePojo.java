/*
 * One monthly return row for a portfolio or broker account, keyed by yearmonth. It carries the
 * month's profit and rate, running total profit, total cost and historical profit sum, with status
 * starting at 1.
 */
package com.fenlelin.android.pojo;

/**
 * 组合月收益
 * 
 */
public class PorMonthRatePojo
{

    public long   id;
    public long   porMonthId;
    public long   portfolioId        = 0;
    public long   brokerAccountId           = 0; // 券商帐户id 
    public long   userId          = 0;
    public String      yearmonth;
    public double   profit;
    public double   totalProfit          = 0.0;
    public double   rate          = 0.0;
    public double   totalCost;
    public double   hisSumProfit          = 0.0;
    public int      status        = 1;
    public String      createdTime;
    public String      modifiedTime;
}
