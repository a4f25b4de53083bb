/*
 * Formats amounts as short strings in units of 亿 (10^8) and 万 (10^4), with long and double
 * overloads using the same thresholds.
 */
package com.jalrovel.util;

import android.app.Activity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class AmountFormatter {
	
	//存放activity的列表
	public static List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Above 10^8 the amount is shown in 亿, with no decimals once the quotient exceeds 100. Above
	 * 100000 it is shown in 万 with two decimals, so 123456 gives 12.35万.
	 */
	public static String formatAmount(long wjje) {
		DecimalFormat decimalFormat=new DecimalFormat("#0.00");
		DecimalFormat decimalFormat2=new DecimalFormat("#");
		String str=wjje+"";
		if(wjje>10000*10000){
			if(wjje/(10000*10000)>100){
				str=decimalFormat2.format(wjje/(10000*10000.0))+"亿";
			}else{
				str=decimalFormat.format(wjje/(10000*10000.0))+"亿";
			}
		}else if(wjje>100000)
			str=decimalFormat.format(wjje/10000.0)+"万";
		else{
			str=decimalFormat2.format(wjje);
		}
		return str;
	}
	/**
	 * Here the 100 check divides as double, so 10,050,000,000 gives 100亿, while the long overload
	 * gives 100.50亿.
	 */
	public static String formatAmount(double wjje) {
		DecimalFormat decimalFormat=new DecimalFormat("#0.00");
		DecimalFormat decimalFormat2=new DecimalFormat("#");
		String str=wjje+"";
		if(wjje>10000*10000){
			if(wjje/(10000*10000)>100){
				str=decimalFormat2.format(wjje/(10000*10000.0))+"亿";
			}else{
				str=decimalFormat.format(wjje/(10000*10000.0))+"亿";
			}
		}else if(wjje>100000)
			str=decimalFormat.format(wjje/10000.0)+"万";
		else{
			str=decimalFormat2.format(wjje);
		}
		return str;
	}
	

}
