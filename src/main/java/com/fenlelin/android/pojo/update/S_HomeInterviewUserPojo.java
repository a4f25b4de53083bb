package com.fenlelin.android.pojo.update;

import java.io.Serializable;

/**
 * One interview participant; interviewUserType is 1 for the host and 2 for a guest.
 */
public class S_HomeInterviewUserPojo  implements Serializable{

	public long interviewId ;
	public long interviewUserId;
	public long userId;
	public String interviewDisplayName; //访谈人名字
	public String interviewAvatar; // 头像
	public int interviewUserType;
	/*
interviewId：	int		访谈ID
interviewUserId：int		访谈人员ID
userId：	int		用户ID
interviewDisplayName：	string	访谈人名字
interviewAvatar：	string	访谈人头像Url
interviewUserType：	int	1：主持人，2：访谈嘉宾
	 */
}
