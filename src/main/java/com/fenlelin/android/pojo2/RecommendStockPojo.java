/*
 * Pairs a stock's symbol, name and buy price with its SecurityPojo, weight and rate.
 */
package com.fenlelin.android.pojo2;

import com.fenlelin.android.pojo.SecurityPojo;

public class RecommendStockPojo {
	public String symbol;
	public String stockName;
	public double buyPrice;
	public SecurityPojo security;
	public int weight;
	public double rate;
}
