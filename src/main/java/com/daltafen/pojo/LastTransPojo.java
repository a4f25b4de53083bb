/*
 * Carries one trade record of a portfolio as serializable public fields; every string starts empty
 * and every number at zero, so an unfilled record reads without null strings.
 */
package com.daltafen.pojo;

import java.io.Serializable;

public class LastTransPojo implements Serializable{

	private static final long serialVersionUID = 3L;
	public long trans_id = 0;
	public long portfolio_id = 0;
	public long posId = 0;
	public double price = 0.0;				//最新价
	public int amount;						//可卖或可用数量
	public double tax = 0.0;
	public double changefee = 0.0;
	public double commission = 0.0;
	public double earnpoint = 0.0;			//止盈
	public double cutpoint = 0.0;			//止损
	public String symbol = "";				// 证券名
	public String name = "";				// 证券名称
	public String type = "";
	public String security_type = "";
	public String tr_time = "";
	public String remarks = "";
	public boolean isDeleted = false;
}
