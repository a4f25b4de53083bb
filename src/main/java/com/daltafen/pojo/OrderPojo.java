/*
 * Carries one order of a portfolio as serializable public fields plus two display helpers.
 */
package com.daltafen.pojo;

import java.io.Serializable;

public class OrderPojo implements Serializable{

	private static final long serialVersionUID = 2L;
	public long orderId;
	public long portfolioId;
	public double price;		// 价格
	public int amount;			// 数量
	public String type;		// 类型（买入，卖出，定止损，定止盈）
	public String name;		// 证券名称
	public String status;		// 状态
	public String symbol;		// 证券代码
	public double cutPoint;	// 止损点
	public double earnPoint;	// 止盈点
	public double matchPrice;	// 匹配价格
	public String createdTime; // 创建时间
	public String securityType;
	
	public String getNumberSymbol(){
		try{
			// Drops two leading characters; a null symbol or one under two characters throws, and
			// the raw symbol, or "" for null, is returned instead.
			return this.symbol.substring(2);
		}catch (Exception e) {
			return this.symbol != null ? this.symbol : "";
		}
		
	}
	public String getTwoLineTime() {
		// Every space in createdTime becomes a line break; null gives an empty string.
		return createdTime == null ? "" :this.createdTime.replace(" ", "\n");
	}
}
