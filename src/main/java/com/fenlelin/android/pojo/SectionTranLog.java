/*
 * One day's trade records under a date heading. The constructor sets an empty name and list, so
 * records can be added straight away.
 */
package com.fenlelin.android.pojo;

import java.util.ArrayList;

/**
 * 交易记录按日分组
 * 
 * 
 */
public class SectionTranLog
{
	public  String			sSectionName;	// 分组名（日期）
	public ArrayList<TranLogPojo>	list;			// 一组的内容
	public SectionTranLog()
	{
       sSectionName = "";
       list = new ArrayList<TranLogPojo>();
        
	}
}
