/*
 * Turns stored cash-flow records into dated payment entries for return calculations.
 * getAllFenlelinDate loads every cash flow through CommonManager and hands it to
 * convertCashflowToFenlelinDate. The private helpers build entries with a payment of 0, dated a
 * week, month or quarter back, at the start of the year, or today, so a date can be added to a
 * series.
 */
package com.fenlelin.android.logic;

import com.fenlelin.android.model.CommonManager;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.util.DateUtil;

import java.util.ArrayList;

public class FenlelinUtil {
	/**
	 * 讲现金流转换为收益，缺少头头信息
	 * @param listCash
	 * @return
	 */
	public static  ArrayList<FenlelinDate> convertCashflowToFenlelinDate(ArrayList<CashFlowPojo> listCash)
	{
		ArrayList<FenlelinDate> listFenlelin=null;
		if(listCash==null)
		{
			// A null input gives null, while an empty input gives an empty list.
			return null;
		}
		else
		{
			listFenlelin=new ArrayList<FenlelinDate>();
			for(CashFlowPojo cash:listCash)
			{
				FenlelinDate fenlelin=new FenlelinDate();
				fenlelin.setStringDate(cash.happenDate);
				// 类型1记为支出
				if(cash.cashFlowType==1)
				{
					// The stored sign is ignored and the type decides it: amount 500 or -500 with
					// type 1 gives -500, and any other type gives +500.
					fenlelin.payment=-Math.abs(cash.amount);
				}
				else
				{
					fenlelin.payment=Math.abs(cash.amount);
				}
				
				listFenlelin.add(fenlelin);
			}
		}
		return listFenlelin;
	}
	
	/**
	 * 获取一周以前的日期
	 * @return
	 */
	private static FenlelinDate getLastWeekFenlelinDate()
	{
		return new FenlelinDate(DateUtil.getLastWeekStringDate("-"), 0);
	}
	/**
	 * 获取一月以前的日期
	 * @return
	 */
	private static FenlelinDate getLasMonthFenlelinDate()
	{
		return new FenlelinDate(DateUtil.getLastMonthStringDate("-"), 0);
	}
	/**
	 * 获取一季度以前的日期
	 * @return
	 */
	private static FenlelinDate getLastQuarterFenlelinDate()
	{
		return new FenlelinDate(DateUtil.getLastQuarterStringDate("-"),0);
	}
	/**
	 * 获取当年第一天的日期
	 * @return
	 */
	private static FenlelinDate getYearStartFenlelinDate()
	{
		return new FenlelinDate(DateUtil.getYearStartString("-"),0);
	}
	/**
	 * 在listFenlelinDate的结尾加入今天的日期，用于计算年化收益率
	 * @param listFenlelin
	 * @return
	 */
	private static ArrayList<FenlelinDate> addTodayToFenlelinDate(ArrayList<FenlelinDate> listFenlelin)
	{
		if(listFenlelin!=null)
		{
			// Appends to the caller's list in place and returns that same list, so the caller's
			// original list grows by one entry dated today.
			FenlelinDate fenlelin=new FenlelinDate(DateUtil.getNowStringDate("-"), 0);
			listFenlelin.add(fenlelin);
		}
		else
		{
			listFenlelin=null;
		}
		
		return listFenlelin;
	}
	/**
	 * 在一个upbaaDate后面加上当前最新的时间 后用于计算收益率，例如，历史最低时，只有一条记录，
	 * @param fenlelin
	 * @return
	 */
	private static ArrayList<FenlelinDate> addTodayToFenlelinDate(FenlelinDate fenlelin)
	{
		ArrayList<FenlelinDate> list=null;
		if(fenlelin!=null)
		{
			// Builds a two-entry series: the given entry, then a zero-payment entry dated today.
			list=new ArrayList<FenlelinDate>();
			list.add(fenlelin);
			FenlelinDate temp=new FenlelinDate(DateUtil.getNowStringDate("-"), 0);
			list.add(temp);
		}
		return list;
	}
	/**
	 * 获取全部现金流转换后的收益数据
	 * @return
	 */
	public static  ArrayList<FenlelinDate> getAllFenlelinDate()
	{
		ArrayList<CashFlowPojo> listCash=CommonManager.getAllCashFlow();
		ArrayList<FenlelinDate> listTemp=convertCashflowToFenlelinDate(listCash);
		return listTemp;
	}
}
