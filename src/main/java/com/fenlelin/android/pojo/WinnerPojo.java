/*
 * A ranked investor shown as a winner, extending UserPojo with rank, group and subscriber figures
 * and strategy and risk texts. Its winRate field hides the inherited UserPojo winRate, so the
 * value read depends on the reference type.
 */
package com.fenlelin.android.pojo;

/**
 * 赢家
 * 
 * 
 */
public  class WinnerPojo     extends UserPojo
{

	    public double    winRate;
	    public int		   rateRank;//收益率名次
	    public String      groupName;
	    public int  	   subscriberCount;//订阅用户（粉丝）数
	    public long        groupUserId;//群用户ID
	    public long        merchantId;
	    public int 	       limitSubscriberCount;//限制用户（粉丝）数
	    public int 	       operationFrequency;//操作频率
	    public String      strategy;//投资策略
	    public String      masterLevelName;	    
	    public double      assetStatus;//资产状态
	    public double      lastYearRate;//累计涨幅
	    public String      riskAttitude;//风险态度
	    public int 	       sex;
	    public String      remarkName;//备注名
	    public String      onlineStatus;//在线离线标志

}
