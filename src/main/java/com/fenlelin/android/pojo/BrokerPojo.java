/*
 * Serializable record of one brokerage account linked to a user, with login fields, balance and
 * import state. The nested constant interfaces give the allowed values of commcodeType,
 * importStatus and shopNameType.
 */
package com.fenlelin.android.pojo;

import java.io.Serializable;

public class BrokerPojo implements Serializable
{
	public interface CommandCodeType
	{
		int Type_UnNeed = 0; //不需要
		int Type_Need = 1; //需要
		int Type_Choose = 2; //选填
	}
	public interface ImportStatus
	{
		int Status_Success = 1; //成功
		int Status_Failed = 2;  //失败
	}
	/**
	 * These are numbered 1 for needed and 2 for not needed, unlike CommandCodeType, where 0 means
	 * not needed and 1 means needed, so the two sets must not be mixed.
	 */
	public interface ShopNameType
	{
		int Type_Need = 1; 		//需要
		int Type_UnNeed = 2;  	//不需要
	}
	
	public long id;
	public long brokerAccountId; // 券商帐户ID
	public long userId;
	public int brokerId;
	public String brokerName;
	public String brokerAbbr;
	public String brokerAlias;
	public String shopName;
	public int shopNameType;
	public int shopIndex;
	public String accountNum;
	public String accountPwd;
	public String accountCommunicatePwd;
	public int commcodeType;
	public double accountBalance; // 币种账户余额
	public int importStatus;// 导入状态
	public String statusReason;// 状态原因编码
	public String statusReasonMessage;// 状态原因描述
	public String lastTime; // 上次交易流水更新时间
	public int status = 1;
	public String modifiedTime;
	public String createdTime;
	public boolean isFinancingSecurities;//是否是融资融券账号
	
    public boolean isSelect = false;
	
	/**
	 * True only when shopNameType is exactly 1; an unset field (0) and 2 both give false.
	 */
	public boolean isShopNameNeed()
	{
		if(shopNameType == ShopNameType.Type_Need)
		{
			return true;
		}
		return false;
	}
}
