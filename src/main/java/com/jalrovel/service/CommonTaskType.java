package com.jalrovel.service;

/**
 * 所有的请求类型
 * 
 * 
 */
public class CommonTaskType {
	/**
	 * 股票联想搜索
	 * 
	 */
	public static final int STOCK_SEARCH = 3;

	/**
	 * 股票搜索table
	 */
	public static final int STOCK_SEARCH_TABLE = 4;

}
