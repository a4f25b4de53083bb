package com.fenlelin.android.pojo.update;

/**
 * Points order; orderType is 1 for a sale and 2 for a purchase, as the block comment says.
 */
public class S_PointsPojo {
	public String orderNo; //订单编号
	public int orderType; //订单类型 
	public int orderStatus; //订单状态 
	public double credits;   // 积分
	public String createdTime;
	/*
credits：	double		消费积分
createdTime：	string	交易时间
orderNo：	string	订单编号
orderType：	int		订单类型 1：卖出，2，买入
分页
	 */
}
