package com.fenlelin.android.pojo.update;

/**
 * Holder of a single stock; isCertification is 2 for certified and 1 for not.
 */
public class S_SingleStockPojo {

	public long userId; //大V的id
	public String brokerName; // 券商的名称  = displayName
	public int isCertification; //  认证经纪人 为2   未认证为1
	public String avatar;
	public int portfolioId; // 头寸的id
	public String weightName;
	public int weight; //仓位
	public double monthRate; // 月收益
	public double winRate; //赢率
	public double beforeThreeMonthsRate; //三个月收益
}
