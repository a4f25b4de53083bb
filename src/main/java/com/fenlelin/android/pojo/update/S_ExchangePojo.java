package com.fenlelin.android.pojo.update;

/**
 * Exchangeable coupon item, with status codes noted on each field.
 */
public class S_ExchangePojo {

	public long couponId;
	public String merName;
	public int ifExists;
	public String avatar;
	public String merDesc;
	public int merStatus;    //购买状态： 1：上架， 2：下架， 3：已抢光
	public int getType;      //领取方式  1直接下单 2打电话

}
