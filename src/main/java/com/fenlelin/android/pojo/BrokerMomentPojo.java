/*
 * Plain holder for one broker feed item, with no behavior. Its public fields carry the sender,
 * text and image, counts and send time, plus openType, openAction and openValue, which tell a tap
 * handler how to open the item.
 */
package com.fenlelin.android.pojo;

/**
 * 动态
 * 
 */
public class BrokerMomentPojo
{

	public long brokerMomentId;
	public String category;//STOCK,DISCUSS,SECURITY,SYSTEM,ACTIVITY,BROKER,INTEREST,WINNER,TOPIC,ARTICLE
	public long senderId;
	public String displayName;
	public String userDevice;//用户客户端标识
	public String title;
	public String avatarUrl;
	public String tongDaoUrl;
	public String content;
	public String contentImgUrl;
	public int commentCount;
	public int rateCount;
	public String sendTime;


	public int momentUserType;// 0普通用户，1微交易用户
	public int itemType;// 类型,普通-系统[0,1],微交易[0-9]
	public int symbolType;// 股票类型,1:SH,2:SZ,3:CX
	
	public int openType;// 打开类型,1:原生(打开内容),2:外链(PC发送，App打开H5)
	public String openAction;// 打开动作
	public String openValue;// 打开内容

}
