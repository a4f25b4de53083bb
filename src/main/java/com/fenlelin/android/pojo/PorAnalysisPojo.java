/*
 * Holds the computed analysis of one portfolio or broker account: win and loss rates, period
 * returns, best and worst stock with their rates, drawdown with its length in days, standardDev
 * and sharpRate, plus integer risk scores. Only the ids and status have initial values; every
 * other number starts at 0.
 */
package com.fenlelin.android.pojo;

/**
 * 组合分析
 * 
 */
public class PorAnalysisPojo
{

    public long   id         = 0;
    public long   portfolioId        = 0;
    public long   userId    = 0;  
    public long        brokerAccountId           = 0; // 券商帐户id  
    public double   winRate ;
    public double   lostRate;
    public double   lastWeekRate;
    public double   lastMonthRate;
    public double   transFrequency;
    public double   annualRate;
    public double   topWinnerRate;
    public String   topWinnerStock ; 
    public double   topLoserRate;
    public String   topLoserStock;
    public double   avgRate;
    public double       drawdownRate;
    public int       	drawdownDays;
    public double   standardDev;
    public double   sharpRate;
    public double   topDayRate;
    public double   sinceRate;
    public double   sinceIncome;
    public double   hisSumProfit;
    public int       riskLevel;//风险等级
    public int       riskControl;//风险控制力
    public int      status        = 1;
    public String      createdTime;
    public String      modifiedTime;

}
