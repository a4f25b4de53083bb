package com.fenlelin.android.pojo2;

/**
 * Plain holder of five strings (avatar, content, stock name, symbol, time) with no behavior.
 */
public class GubaPojo {
	public String avatar;
	public String content;
	public String stockName;
	public String symbol;
	public String time;
}
