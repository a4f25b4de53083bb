/*
 * Computes returns from dated cash-flow lists by building a fresh XirrData each time, using
 * getXirr for the annualised rate and getPal for the absolute profit. The convert methods rescale
 * an annual rate to the compound rate over the days from a week, month or quarter back to today.
 * convertProfitDataToKline maps profit records to chart points, with the rate as the price. No
 * state is kept between calls.
 */
package com.fenlelin.android.logic;

import com.fenlelin.android.pojo.KlinePojo;
import com.fenlelin.android.pojo.ProfitDataPojo;
import com.fenlelin.android.util.DateUtil;

import java.util.ArrayList;

public class XirrUtil {
	/**
	 * 根据现金流明细计算收益率
	 * @param listFenlelin
	 * @return
	 */
	public static double getXirrByListFenlelin(ArrayList<FenlelinDate> listFenlelin)
	{
		double profit=0;
		XirrData xirrData=new XirrData(listFenlelin);
		profit=xirrData.getXirr();
		return profit;
	}
	/**
	 * 根据现金流明细计算绝对收益率
	 * @param listFenlelin
	 * @return
	 */
	public static double getProfitByListFenlelin(ArrayList<FenlelinDate> listFenlelin)
	{
		double profit=0;
		XirrData xirrData=new XirrData(listFenlelin);
		profit=xirrData.getPal();
		return profit;
	}
	public static double convertYearXirrToWeekXirr(double yearXirr)
	{
		String lastWeekDate=DateUtil.getLastWeekStringDate("-");
		String nowDate=DateUtil.getNowStringDate("-");
		long startDays=DateUtil.getDaysFrom1970(lastWeekDate, true);
		long endDays=DateUtil.getDaysFrom1970(nowDate, true);
		// Daily rate = (1 + yearly)^(1/365) - 1, with the exponent computed in float. Compounding
		// it over the real day count gives the period rate: for a yearly rate of 0.10 over 7 days,
		// the result is about 0.00183.
		double dayXirr=Math.pow((1+yearXirr), (float)1/365)-1;
		return Math.pow((1+dayXirr), endDays-startDays)-1;
	}
	
	public static double convertYearXirrToMonthXirr(double yearXirr)
	{
		// Same computation as the weekly version, but lastWeekDate here holds the date one month
		// back, so the exponent is that month's actual day count.
		String lastWeekDate=DateUtil.getLastMonthStringDate("-");
		String nowDate=DateUtil.getNowStringDate("-");
		long startDays=DateUtil.getDaysFrom1970(lastWeekDate, true);
		long endDays=DateUtil.getDaysFrom1970(nowDate, true);
		double dayXirr=Math.pow((1+yearXirr), (float)1/365)-1;
		return Math.pow((1+dayXirr), endDays-startDays)-1;
	}
	public static double convertYearXirrToQuarterXirr(double yearXirr)
	{
		// Same computation again, starting from the date one quarter back.
		String lastWeekDate=DateUtil.getLastQuarterStringDate("-");
		String nowDate=DateUtil.getNowStringDate("-");
		long startDays=DateUtil.getDaysFrom1970(lastWeekDate, true);
		long endDays=DateUtil.getDaysFrom1970(nowDate, true);
		double dayXirr=Math.pow((1+yearXirr), (float)1/365)-1;
		return Math.pow((1+dayXirr), endDays-startDays)-1;
	}
	/**
	 * 将M,Q,Weekly,OneWeek的ProfitDataPojo转换成KlinePojo
	 * @param listProfit
	 * @return
	 */
	public static ArrayList<KlinePojo> convertProfitDataToKline(ArrayList<ProfitDataPojo> listProfit)
	{
		KlinePojo kline=null;
		ArrayList<KlinePojo> listKline=new ArrayList<KlinePojo>();
		// listProfit must not be null. Each record becomes one point whose price is the record's
		// xirr.
		for(ProfitDataPojo profit:listProfit)
		{
			kline=new KlinePojo();
			kline.price= profit.xirr;
			// The date is reformatted by DateUtil with an empty separator argument.
			kline.date=DateUtil.getStringDateByStringDate(profit.happenDate, "");
			listKline.add(kline);
		}
		return listKline;
	}
	
	private static ProfitDataPojo getProfitByFenlelin(ArrayList<FenlelinDate> listFenlelin)
	{
		// Reads the date from the last entry. The list needs at least two entries, because indexes
		// 0 and 1 are compared below.
		String stringDate= listFenlelin.get(listFenlelin.size()-1).getStringDate("-");
		double payment=listFenlelin.get(listFenlelin.size()-1).payment;
		
		XirrData xirrData=new XirrData(listFenlelin);
		double profitValue=xirrData.getPal();
		double xirr=0.0;
		
		// When the first two entries share a date, the rate is forced to 0 instead of calling
		// getXirr. The absolute profit above is still computed.
		if(listFenlelin.get(0).getStringDate("-").equals(listFenlelin.get(1).getStringDate("-")))
		{
			xirr=0.0;
		}
		else
		{
			xirr=xirrData.getXirr();
		}
		
		ProfitDataPojo profit=new ProfitDataPojo();
		profit.xirr=xirr;
		profit.profitValue=profitValue;
		profit.happenDate=stringDate;
		return profit;
	}
	
}
