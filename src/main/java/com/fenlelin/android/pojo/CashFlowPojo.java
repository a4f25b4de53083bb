/*
 * Serializable record of one bank-securities transfer on a broker account. cashFlowType gives the
 * direction (1 in, 2 out), amount the sum, and currencyType its currency, defaulting to 1.
 */
package com.fenlelin.android.pojo;

import java.io.Serializable;

/**
 * 银证转帐
 * 
 * 
 */
public class CashFlowPojo implements Serializable
{
	public long id;
	public long cfId;
	public long brokerAccountId;//券商帐户ID
	public long userId;//用户ID
	public String happenDate;
	public int cashFlowType;//标识银证转入转出,1:银证转入,2:银证转出
	public String source;//来源
	public int currencyType=1;//币种,1:人民币,2:港币,3:美元
	public double amount;//发生金额
	public double totalAssets;//总资产
	public String remarks;//备注信息
	public int status=1;
	public String modifiedTime;
	public String createdTime;
}
