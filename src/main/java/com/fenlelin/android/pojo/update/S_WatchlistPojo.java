/*
 * Watchlist stock entry persisted by xUtils DbUtils, one row per unique watchId, with quote values
 * and the reminder and delete flags stored as columns; it is also Serializable.
 */
package com.fenlelin.android.pojo.update;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

@SuppressWarnings("serial")
public class S_WatchlistPojo extends EntityBase implements Serializable {
	@Column(column = "watchId")
	@Unique
	public long watchId; // 自选的Id

	@Column(column = "type")
	public String type; // 类型

	@Column(column = "isRemind")
	public int isRemind; // 是否订阅提醒 1提醒，0 不提醒

	@Column(column = "isDelete")
	public int isDelete; // 是否删除 1删除，0 未删除

	@Column(column = "name")
	public String name; // 股票的名称

	@Column(column = "createdTime")
	public long createdTime; // 创建时间

	@Column(column = "modifiedTime")
	public long modifiedTime; // 修改时间

	@Column(column = "symbol")
	public String symbol; // 股票代码

	@Column(column = "price")
	public double price; // 股票的价格

	@Column(column = "targetPrice")
	public double targetPrice; // 股票的目标价格

	@Column(column = "turnoverRate")
	public double turnoverRate; // 股票的换手率

	@Column(column = "floatRate")
	public double floatRate; // 股票的浮动率

	@Column(column = "changeValue")
	public double changeValue; // socket 改变的

	@Column(column = "userId")
	public long userId;
	
	
	/**
	 * Same rule as S_PorPojo.getNumberSymbol: the first two characters are cut, so "ab1234"
	 * becomes "1234"; a null symbol yields "", and a shorter one is returned unchanged.
	 */
	public String getNumberSymbol(){
		try {
			return symbol.substring(2);
		} catch (Exception e) {
			return symbol != null ? symbol : "";
		}
	}
}
