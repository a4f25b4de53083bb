/*
 * Opens the quote screen for an instrument. It picks an activity class from the instrument's
 * setcode and code prefix, then starts it with the code and setcode as extras. The first overload
 * also follows the current orientation: landscape and undefined orientation use the Land
 * activities, and any other value uses the Portrait ones; it also adds the name extra. The second
 * overload always uses the Portrait activities and sends no name. In both, the setcode 8, 9 or 10
 * test runs before the prefix test, so those setcodes never reach a ZS activity.
 */
package com.jalrovel.fzh.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.jalrovel.fzh.activity.StockLandActivity;
import com.jalrovel.fzh.activity.StockPortraitActivity;
import com.jalrovel.fzh.activity.ZSLandActivity;
import com.jalrovel.fzh.activity.ZSPortraitActivity2;
import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;

public class IntentUtil {
	/**
	 * With a null info nothing is started. The orientation is read from the given context's
	 * configuration, so that context decides between the Land and Portrait screens.
	 */
	public static void toActivity(sim_hqinfo info,Context context){
		Intent intent = null;
		if (info != null) {
			String code = new String(info.code);
			int mOrientation = context.getResources().getConfiguration().orientation;
    		switch (mOrientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				//横向
				 if(info.setcode == 8|| 
						 info.setcode == 9 || info.setcode == 10){
			        	intent = new Intent(context, StockLandActivity.class);
				}else if (code.startsWith("39")
						|| code.startsWith("99")
						|| (code.startsWith("000") && info.setcode == CONST.SH))// 指数
				{
					// Example: code "399001" with a setcode other than 8, 9 or 10 matches the "39"
					// prefix and opens ZSLandActivity. Code "000001" opens it only when setcode
					// equals CONST.SH; otherwise it falls through to StockLandActivity.
					intent = new Intent(context, ZSLandActivity.class);
				} else {
					intent = new Intent(context, StockLandActivity.class);
				}
				intent.putExtra("code", new String(info.code));
				intent.putExtra("setcode",  info.setcode);
				intent.putExtra("name", info.codeName);
				context.startActivity(intent);
				break;
			// Undefined orientation takes exactly the same path as landscape.
			case Configuration.ORIENTATION_UNDEFINED:
				//未定义
				 if(info.setcode == 8|| 
						 info.setcode == 9 || info.setcode == 10){
			        	intent = new Intent(context, StockLandActivity.class);
				}else if (code.startsWith("39")
						|| code.startsWith("99")
						|| (code.startsWith("000") && info.setcode == CONST.SH))// 指数
				{
					intent = new Intent(context, ZSLandActivity.class);
				} else {
					intent = new Intent(context, StockLandActivity.class);
				}
				intent.putExtra("code", new String(info.code));
				intent.putExtra("setcode",  info.setcode);
				intent.putExtra("name", info.codeName);
				context.startActivity(intent);
				break;
			// Covers portrait and every other orientation value. The choice rules are the same,
			// but the Portrait activity classes are used.
			default:
				 if(info.setcode == 8|| 
						 info.setcode == 9 || info.setcode == 10){
			        	intent = new Intent(context, StockPortraitActivity.class);
				}else if (code.startsWith("39")
						|| code.startsWith("99")
						|| (code.startsWith("000") && info.setcode == CONST.SH))// 指数
				{
					intent = new Intent(context, ZSPortraitActivity2.class);
				} else {
					intent = new Intent(context, StockPortraitActivity.class);
				}
				intent.putExtra("code", new String(info.code));
				intent.putExtra("setcode",  info.setcode);
				intent.putExtra("name", info.codeName);
				context.startActivity(intent);
				break;
			}
		}
	}
	
	/**
	 * Unlike the other overload, there is no null check here: info.Code is read first, so info
	 * must be non-null.
	 */
	public static void toActivity(sim_codeinfo info,Context context){
		Intent intent = null;
        String code = new String(info.Code);
        if(info.setcode == 8|| 
        		info.setcode == 9 || info.setcode == 10){
        	intent = new Intent(context, StockPortraitActivity.class);
		}else if (code.startsWith("39")
				|| code.startsWith("99")
				|| (code.startsWith("000") && info.setcode == CONST.SH))// 指数
		{
			intent = new Intent(context, ZSPortraitActivity2.class);
		} else {
			intent = new Intent(context, StockPortraitActivity.class);
		}
		intent.putExtra("code", new String(info.Code));
		intent.putExtra("setcode", info.setcode);
		// No "name" extra is put here, so the started activity receives only the code and setcode.
		context.startActivity(intent);
	}
}
