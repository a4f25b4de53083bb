/*
 * Holds only static constants: short ids in three groups (1001 to 1012 plus 1022, 5566 to 5568,
 * and 2001 to 2003) and int codes that label the kind of result a communication callback delivers.
 */
package com.jalrovel.fzh.service;

public class Type {
	
	public static final short homeAssignId = 1001; //自选
	public static final short StockHqAssignId = 1002; //分时
	public static final short FundAssignId = 1003; //F10
	public static final short SpotAssignId = 1004;
	public static final short StockAssignId = 1005;
	public static final short FutureAssignId = 1006;
	public static final short OpitionalAssignId = 1007;
	public static final short RankAssignId = 1008;
	public static final short ZsRankAssignId=1009;//指数的个股排名请求包号
	public static final short homeAssignId2 = 1010; //自选-多只 
	public static final short StockMainAssignId = 1011; //主界面 
	public static final short StockMainAssignId2 = 1012; //主界面-多只
	public static final short StockMainAssignId3 = 1022;
	
	public static final short hqAssignId = 5566;
	public static final short hqAssignCode = 5567;
	public static final short hqRedCode = 5568;
	
	public static final short  hqtick = 2001;
	public static final short  hqgghq = 2002;
	public static final short  hqcomhq = 2003;
	
	
	
	//通讯结果返回
	public static final int TYPE_ONRECV = 0;		//正常结果返回不需要在做处理每次的都将处理直接返回
	/**
	 * The result codes are 0 to 3 and 5; no code 4 is defined.
	 */
	public static final int TYPE_ONTIME = 1;
	public static final int TYPE_TIMEOUT = 2;
	public static final int TYPE_UPDATEHOSTMORE = 3;
	public static final int TYPE_STATESHOW = 5;	//更新状态栏
}
