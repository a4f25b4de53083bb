/*
 * One weekly return row keyed by weekDate, shaped like the monthly and yearly rows. It holds
 * period profit and rate, running total profit, total cost and historical profit sum, with status
 * starting at 1.
 */
package com.fenlelin.android.pojo;

/**
 * 组合收益周记录
 * 
 */
public class PorWeekRatePojo
{

    public long   id;
    public long   porWeekId;
    public long   portfolioId        = 0;
    public long   brokerAccountId           = 0; // 券商帐户id  
    public long   userId          = 0;
    public String      weekDate;
    public double	profit          = 0.0;
    public double   totalProfit          = 0.0;
    public double   rate          = 0.0;
    public double   totalCost          = 0.0;
    public double   hisSumProfit          = 0.0;
    public int      status        = 1;
    public String      createdTime;
    public String      modifiedTime;

}
