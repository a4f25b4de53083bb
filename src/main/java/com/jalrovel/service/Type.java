package com.jalrovel.service;

/**
 * Assign ids are short request tags from 1001 to 1022 and 2001 to 2003. The TYPE_ constants are
 * run modes, and 4 is unused.
 */
public class Type {

	/**
	 * 帐户ID 号
	 */
	public static final short homeAssignId = 1001;
	/**
	 * 帐户ID 号
	 */
	public static final short homeAssignId2 = 1010;
	/**
	 * 基金 行情
	 */
	public static final short FundAssignId = 1003;

	/**
	 * 帐户ID 号 盘口刷新
	 */
	public static final short StockHqAssignId = 1002;
	/**
	 * 帐户ID 号 即时分时
	 */
	public static final short StockMainAssignId = 1011;
	/**
	 * 帐户ID 号 即时分时2
	 */
	public static final short StockMainAssignId2 = 1012;
	/**
	 * 帐户ID 号 即时构成
	 */
	public static final short StockMainAssignId3 = 1022;
	/**
	 * 现货行情
	 */
	public static final short SpotAssignId = 1004;
	/**
	 * 个股行情
	 */
	public static final short StockAssignId = 1005;
	/**
	 * 期货行情
	 */
	public static final short FutureAssignId = 1006;
	/**
	 * 自选行情
	 */
	public static final short OpitionalAssignId = 1007;
	/**
	 * 特别关注行情
	 */
	public static final short RankAssignId = 1008;
	
	public static final short ZsRankAssignId = 1009;

	/**
	 * 逐笔行情
	 */
	public static final short hqtick = 2001;
	/**
	 * 个股行情2.0
	 */
	public static final short hqgghq = 2002;
	/**
	 * 短线精灵2.0
	 */
	public static final short hqcomhq = 2003;

	/** 运行类型初次运行 **/
	public static final int TYPE_ONRECV = 0;
	/** 运行类型快速运行 **/
	public static final int TYPE_ONTIME = 1;
	/** 运行类型超时重连 **/
	public static final int TYPE_TIMEOUT = 2;
	/** 运行类型更新下载 **/
	public static final int TYPE_UPDATEHOSTMORE = 3;
	/** 运行状态变化 **/
	public static final int TYPE_STATESHOW = 5;

}
