/*
 * A public-field holder for an interview entry, with two moment ids, int counters and status
 * codes, and string time values. It has no methods, so nothing parses the times or checks
 * interviewStatus.
 */
package com.fenlelin.android.pojo2;

public class InterviewPojo {
	public String symbol;
	public String stockName;
	public long senderId;
	public String content;
	public String contentImgUrl;
	public String category;
	public String title;
	public long beforeMomentId;
	public long afterMomentId;
	public String interviewTime;
	public int interviewStatus;
	public int commentCount;
	public int momentOrStockMeet;
	public String video;
	public String audio;
	public String userDevice;
	public String displayName; 
	public String avatarUrl;
	public String modifiedTime;
	public String createdTime;
	public String topicType;
	public int stockMeetTop;
	public String summary;
	public String updateTime; //用于更新
}
