/*
 * Position or order row; its helper methods derive display values from symbol, createdTime and
 * security_type.
 */
package com.fenlelin.android.pojo.update;

public   class S_PorPojo {
	public double buy_cost;
	public long pos_id;
	public String symbol;
	public int amount;
	public int usableAmount;
	
	public String name;
	public double price;
	
	public String security_type; // 证券类型：stock fund
	public double rate;
	public double  floatProfit;
	public int typeMode; // 0 显示订单  1 显示头寸 2 显示多个头寸
	public int btnType; // 0 无详细 1 平仓成功   2 没有详细 平仓中
	public long orderId; // 订单的id
	public String type;
	public String createdTime;
	public double weight; // 权重
	
	/**
	 * Drops the first two characters, so "ab1234" gives "1234"; a null symbol gives "", and a
	 * one-character symbol comes back unchanged.
	 */
	public String getNumberSymbol(){
		try {
			return symbol.substring(2);
		} catch (Exception e) {
			return symbol != null ? symbol : "";
		}
	}
	
	public String getTwoLineTime(){
		if (createdTime == null) {
			return "";
		}
		// Each space becomes a line break, so "day time" prints on two lines.
		return createdTime.replace(" ", "\n");
	}
	
	// 1 股票，2 基金
	public int getSecurityType(){
		// Matching is case-sensitive: only exactly "fund" yields 2, and every other value,
		// including null, yields 1.
		if (security_type == null || security_type.equals("stock")) {
			return 1;
		}else if (security_type.equals("fund")) {
			return 2;
		}else{
			return 1;
		}
	}
}
