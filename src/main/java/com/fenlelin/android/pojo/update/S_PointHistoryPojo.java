/*
 * One points history entry; credits is a double and the time stays a string.
 */
package com.fenlelin.android.pojo.update;

public class S_PointHistoryPojo {
	public String source;
	public String createdTime;
	public double credits;   // 积分
	public String creditsDesc;
	
}
