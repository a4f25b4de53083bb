/*
 * Integer ids for the tasks CommonService runs; each value becomes Message.what and selects the
 * branch in toProcessTask and in the service's handler.
 */
package com.jalrovel.fzh.service;

/**
 * Only STOCK_SEARCH, STOCK_SEARCH_TABLE, CACHE_SIZE and CACHE_DELETE have branches in
 * CommonService. Ids must stay distinct because switch statements match on them, and no constant
 * uses 15.
 */
public class CommonTaskType {
	/**
	 * 存储新闻设置
	 */
	public static final int NEWS_WRITE_SETTING = 1;	
	/**
	 * 读取新闻设置
	 */
	public static final int NEWS_READ_SETTING = 2;	
	/**
	 * 股票搜索
	 */
	public static final int STOCK_SEARCH = 3;
	/**
	 * 将搜索表调入内存
	 */
	public static final int STOCK_SEARCH_TABLE = 4;	
	/**
	 * 申请开户
	 */
	public static final int OPEN_ACCOUNT_APPLY = 5;
	/**
	 * 合格投资者认证
	 */
	public static final int IS_SPITE_APPLY = 6;	
	/**
	 * 用户登录
	 */
	public static final int USER_LOGIN_XT = 7;   	
	/**
	 * 检测app版本更含
	 */
	public static final int GET_VERSION = 8;
	/**
	 * 获取数据缓存大小
	 */
	public static final int CACHE_SIZE = 9;	
	/**
	 * 清理数据缓存
	 */
	public static final int CACHE_DELETE = 10;	
	
	/**
	 * 自动登陆
	 */
	public static final int AUTO_LOGIN = 11;
	/**
	 *  获取最新公告图片
	 */
	public static final int GET_PICTURE = 12;
	/**
	 *  检测是否有新消息
	 */
	public static final int CHECK_HAS_NEW_MSG = 13;
	/**
	 * 删除用户已阅读的消息id
	 */
	public static final int WRITE_HAS_READ_MSG = 14;
	/**
	 * 发送设备信息
	 */
	public static final int SEND_DEVICE_INFO = 16;
	/**
	 * 发送消息id
	 */
	public static final int WRITE_OLD_MSG = 17;	
	/**
	 * 获取消息id
	 */
	public static final int GET_OLD_MSG_ID = 18;
	/**
	 * 更新用户消息已读标示
	 */
	public static final int UPDATE_MSG_FLAG = 19;

}
