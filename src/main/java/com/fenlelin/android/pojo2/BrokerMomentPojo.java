/*
 * A plain data holder with public fields and no behaviour: ids are longs, counts and type codes
 * are ints, and text and time values are strings.
 */
package com.fenlelin.android.pojo2;

public class BrokerMomentPojo {

	public long brokerMomentId;
	public long senderId;
	public int symbolType;

	public String openAction;
	public String openValue;
	public String title;
	public String content;
	public String category;
	public String contentImgUrl;
	public String sendTime;
	public int commentCount;
	public int rateCount;

	public int itemType;
	public int openType;
	public int momentUserType;
	public int openCount;
	
	public String userDevice;
	public String tongDaoUrl;
	public String displayName; 
	public String avatarUrl;

	
}
