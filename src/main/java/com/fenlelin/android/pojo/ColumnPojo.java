/*
 * Plain data holder for one price row: a symbol name with its latest, target and stop-loss prices.
 */
package com.fenlelin.android.pojo;

public class ColumnPojo {
	public String symbolName = "";	
	public float price; // 最新价格
	public float targetPrice; // 目标价格
	public float losePrice; // 止损价格
	/**
	 * Copies the four arguments into the public fields without any checks.
	 */
	public ColumnPojo(String symbolName, float price, float targetPrice,
			float losePrice) {
		super();
		this.price = price;
		this.symbolName = symbolName;
		this.targetPrice = targetPrice;
		this.losePrice = losePrice;
	}
	
	
}
