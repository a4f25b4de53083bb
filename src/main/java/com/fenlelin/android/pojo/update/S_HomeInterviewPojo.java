/*
 * Serializable interview item holding media links, counters, a subscription window and replay
 * times as strings, with its members kept as S_HomeInterviewUserPojo entries.
 */
package com.fenlelin.android.pojo.update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class S_HomeInterviewPojo implements Serializable{
	 
	public long userId;

	public String videoUrl; //视频地址
	public String audioUrl; //音频地址
	public String topic; // 话题
	public long interviewId; 
	public String summary; //访谈摘要
	public String avatar; // 访谈人头像
	public int readCount; // 阅读数
	public int shareCount; //分享数
	public int commentCount; //评论数
	/**
	 * Starts as an empty ArrayList, so a new object has no members but never a null list unless
	 * the field is reassigned.
	 */
	public List<S_HomeInterviewUserPojo> interviewConfigs = new ArrayList<S_HomeInterviewUserPojo>(); // 访谈成员
	public String interviewTag;
	
	public boolean isRate; // 是否收藏
	public long momentId;
	public long groupId; 
	public String startTime; //访谈互动订阅开始时间
	public String endTime; //访谈互动订阅结束时间
	public int rateCount; // 收藏点赞数
	
	public int status; //1正在订阅中，2，已经订阅；
	public String groupDisplayName; // 直播的名称
	public String replayStartTime;
	public String replayEndTime;

}
