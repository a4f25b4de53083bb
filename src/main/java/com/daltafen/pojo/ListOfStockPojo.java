package com.daltafen.pojo;

import com.fenlelin.android.pojo.SecurityPojo;

/**
 * One stock-list row: a security with its name, price, rank and yield text.
 */
public class ListOfStockPojo {
	
	public SecurityPojo security;		//证券
	public String codeName;				//证券名
	public double priceMoney;			//现价
	public int recommendLevel;			//智能排行
	public String yieldRate;			//预期收益/年
}
