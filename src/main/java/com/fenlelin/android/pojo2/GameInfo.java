/*
 * Holds one match's details. The isCanApplied() method recomputes the isCanApplied field from
 * status, so that field matches status only after the method runs.
 */
package com.fenlelin.android.pojo2;

public class GameInfo {
	public long gameId;
	public String gameSymbol;
	public String name;
	public String summary;
	public String startDate;
	public String endDate;
	public String posterUrl;
	public String topic;
	public int status; //0-未开始
	public int type;
	public String gameIconUrl;
	public long gameMomentId;
	public boolean isApplied; //是否参加此场比赛
	public boolean isCanApplied; //可否参加此场比赛

	/** 根据比赛状态更新并返回 isCanApplied */
	public boolean isCanApplied() {
		if(status==0)
		{
			isCanApplied = true;
			return true;
		}
		else
		{
			isCanApplied = false;
			return false;
		}
	}

}
