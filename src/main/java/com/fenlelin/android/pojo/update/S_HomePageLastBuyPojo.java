/*
 * Stock name, both symbol forms and a viewType code for one list row.
 */
package com.fenlelin.android.pojo.update;

public class S_HomePageLastBuyPojo {
	public String stockName; //股票名称
	public String stockSymbol; // 股票代码
	public String fullSymbol ;
	public int viewType;
}
