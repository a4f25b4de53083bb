/*
 * Sums the unrealised profit over active positions, caching the position list in a shared static
 * field.
 */
package com.fenlelin.android.logic;

import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.sqlite.PositionManager;

import java.util.ArrayList;

public class ProfitUtil {
	public static ArrayList<PositionPojo> list=null;
	public static double getCurPositionProfit()
	{
		double currentProfit=0;
		// Positions are loaded and refreshed only while list is null, so later calls reuse the
		// cached values.
		if(list==null)
		{
			list=PositionManager.getActivePosition();
			HttpUpdate.updatePositionData(list);
		}
		if(list!=null)
		{
			for(PositionPojo pos:list)
			{
				// Each position adds (marketPrice - buyCost) * nowQuantity, narrowed to float; for
				// example (12.5 - 10) * 200 = 500.
				float yingkui =(float) ((pos.marketPrice-pos.buyCost)*pos.nowQuantity);
				currentProfit+=yingkui;
			}
		}
		return currentProfit;
	}

}
