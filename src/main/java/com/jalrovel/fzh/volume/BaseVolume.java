/*
 * Supplies the choices for pop-up menus as lists of PopTypeData: chart indicators, minute periods
 * and price adjustment modes. Each entry pairs a label with its 0-based position in the list. Each
 * call builds a new list, so a caller can change its copy without affecting other callers.
 */
package com.jalrovel.fzh.volume;

import com.jalrovel.fzh.entity.PopTypeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载一些基本数据
 * 
 * 
 */

public class BaseVolume {

	public static final String SERVER_INDEX = "SERVER_INDEX";

	public static List getMacdPop() {

		List list = new ArrayList();
		list.add(new PopTypeData("VOL", 0));
		list.add(new PopTypeData("MACD", 1));
		list.add(new PopTypeData("KDJ", 2));
		list.add(new PopTypeData("RSI", 3));
		list.add(new PopTypeData("PSY", 4));
		list.add(new PopTypeData("CCI", 5));
		return list;
	}

	public static List getTimePop() {
		List timeList = new ArrayList();
		timeList.add(new PopTypeData("1分钟", 0));
		timeList.add(new PopTypeData("5分钟", 1));
		timeList.add(new PopTypeData("15分钟", 2));
		timeList.add(new PopTypeData("30分钟", 3));
		timeList.add(new PopTypeData("60分钟", 4));
		return timeList;
	}

	/**
	 * 获得复权弹出框议
	 * 
	 * @return
	 */
	public static List getTQPop() {

		List list = new ArrayList();
		list.add(new PopTypeData("前复权", 0));
		list.add(new PopTypeData("不复权", 1));
		list.add(new PopTypeData("后复权", 2));

		return list;

	}

}
