package com.fenlelin.android.pojo.update;

import java.io.Serializable;

/**
 * Portfolio owner card. The block comment says isCertification is 1 for not certified and 2 for
 * certified, not a boolean.
 */
public class S_HomeProtfolioPeoplePojo implements Serializable {
	public long portfolioId;
	public String name;
	public long userId;
	public String displayName;
	public String brokerName;
	public int isCertification; // 是否经纪人认证
	public String symbol;
	public String avatar;
	public int isHomePage;//是否设置为首页展示
	public String lastTimeBuy;
	public float beforeFourMonthsRate; //历史收益
	public int remainingDays;//剩余天数
	/**
	 * A value of 2 marks the newest commission portfolios whose ratio is above 2.
	 */
	public int type; //1:滚动播出组合 2:最新的佣金组合并且比率大于2
	public long index; //最新组合排序
	public boolean isMe; // 自己是否可以共享头寸
	/*
portfolioId：	int		组合ID
name：	string	组合名称
userId：	int		用户ID
displayName：	string	用户昵称
brokerName：	string	经纪人名称
symbol：	string	股票代码
isCertification：	int	是否认证 1为未认证，2为认证
avatar：	string	用户头像
lastTimeBuy：	string	关注天数
isHomePage：	int		是否首页展示
beforeFourMonthsRate：	float	历史表现
remainingDays：	int		防伪码剩余天数
	 */
}
