package com.fenlelin.android.pojo.update;

import java.io.Serializable;

/**
 * Financial master card; the comment on rateForMonth calls it a 7-day rate even though the name
 * says month.
 */
public class S_HomeMasterPojo implements Serializable {
	public long userId;
	public String avatar;
	public String displayName;
	public String category;
	public int fansCount; // 粉丝数
	public int momentCount; // 访谈数
	public int rateForMonth; // 7日收益率
	public String constComment;
	public long masterUserId; //理财师的Id
	public int masterUserType;
	/*
userId：	int		用户ID
avatar：	string	头像Url
displayName：	string	昵称
category：	string	证书名称
fansCount：	int	粉丝数
momentCount：	int	访谈数
rateForMonth：int	七天之间的收益率
constComment：string	交易评论
	 */
}
