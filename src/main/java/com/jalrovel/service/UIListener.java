/*
 * Callback that receives a finished task's results, such as the stock search list.
 */
package com.jalrovel.service;

public interface UIListener {
	/**
	 * 解析后回调UI函数 ,obj为响应内容
	 * */
	void refreshUI(Object... obj);
}
