/*
 * Static UI helpers. exitApp finishes each non-null Activity that callers have put in the shared
 * public activities list, and filterHtml strips tags. The format methods shorten large numbers
 * with 万 (ten thousand) or 亿 (hundred million) suffixes, and the version getters read this app's
 * package info. Every format method uses one scheme: above 100000000 it divides by 1E08, above
 * 100000 it divides by 10000, and otherwise it prints the number unscaled. They differ in
 * decimals, in their default text and in how the top tier is tested.
 */
package com.jalrovel.fzh.service;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIHelper {
	
	/**
	 * This raw list is shared by all callers; exitApp reads it but never clears it, so finished
	 * activities stay referenced here.
	 */
	public static List activities = new ArrayList();
	public static void exitApp(){
    	try {
			for (int i = 0; i < activities.size(); i++){
				// An entry that is not an Activity throws ClassCastException, which the catch
				// below does not handle.
				Activity activity = (Activity) activities.get(i);
				if (activity != null)
					activity.finish();
			}

		} catch (IllegalArgumentException ex) {

		}
    }
    
	/**
	 * 过滤掉Html标签
	 * 
	 * @param str
	 * @return
	 */
	private final static String regxpForHtml = "<([^>]*)>"; // 过滤所有以<开头以>结尾的标签
	
	/**
	 * Removes every "<...>" span, then every "&nbsp;" literal. Other entities stay as they are.
	 * For example "<b>1</b>&nbsp;2" becomes "12". A null str throws.
	 */
	public static String filterHtml(String str) {
		Pattern pattern = Pattern.compile(regxpForHtml);
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		boolean result1 = matcher.find();
		while (result1) {
			// Appends the text before the match and drops the tag itself; appendTail then copies
			// what follows the last tag, which would otherwise be lost.
			matcher.appendReplacement(sb, "");
			result1 = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString().replaceAll("&nbsp;", "");
	}
	/**
	 * Up to 100000 the Float.toString text is kept. For example, 150000 gives "15.00万", 250000000
	 * gives "2.50亿", and 2E10 gives "200亿" with no decimals.
	 */
	public static String formatPrice(float temp){
		 DecimalFormat d = new DecimalFormat("#0.00");//保留2位小数.00
		 DecimalFormat df = new DecimalFormat("#");
		 String s= temp +"";
		 if(temp>100000000)
		 {
			   if(temp/100000000>100)
			   {
				  s=df.format(temp/1E08)+"亿";
			   }else
			   {
				   s=d.format(temp/1E08)+"亿";
			   }
			  
		 }else if(temp>100000)
		 {
			 s=d.format(temp/10000.0)+"万";
		 }
		 return s;
	}
	public static String formatPrice(long temp){
		 DecimalFormat d = new DecimalFormat("#0.00");//保留2位小数.00
		 DecimalFormat df = new DecimalFormat("#");
		 String s= temp +"";
		 if(temp>100000000)
		 {
			   // temp/100000000 is integer division here, so 10050000000 gives 100, fails the >100
			   // test, and prints "100.50亿".
			   if(temp/100000000>100)
			   {
				  s=df.format(temp/1E08)+"亿";
			   }else
			   {
				   s=d.format(temp/1E08)+"亿";
			   }
			  
		 }else if(temp>100000)
		 {
			 s=d.format(temp/10000.0)+"万";
		 }
		 return s;
	}
	
	public static String formatPriceN(float temp){
		 DecimalFormat d = new DecimalFormat("#0.00");//保留2位小数.00
		 DecimalFormat df = new DecimalFormat("#");
		 String s= d.format(temp);
		 // Above 1E10 the top tier switches to units of 1E09, so 2E10 prints "20十亿"; at or below
		 // 100000, two decimals are always shown.
		 if(temp>100000000)
		 {
			   if(temp/100000000>100)
			   {
				  s=df.format(temp/1E09)+"十亿";
			   }else
			   {
				   s=d.format(temp/1E08)+"亿";
			   }
			  
		 }else if(temp>100000)
		 {
			 s=d.format(temp/10000.0)+"万";
		 }
		 return s;
	}
	public static String formatPriceN(long temp){
		 DecimalFormat d = new DecimalFormat("#0.00");//保留2位小数.00
		 DecimalFormat df = new DecimalFormat("#");
		 String s= temp +"";
		 if(temp>100000000)
		 {
			   // As in formatPrice(long), the test truncates, so values up to 10099999999 still
			   // take the 亿 branch.
			   if(temp/100000000>100)
			   {
				  s=df.format(temp/1E09)+"十亿";
			   }else
			   {
				   s=d.format(temp/1E08)+"亿";
			   }
			  
		 }else if(temp>100000)
		 {
			 s=d.format(temp/10000.0)+"万";
		 }
		 return s;
	}
	public static String formatTradeVolumn(double temp){
		 DecimalFormat d = new DecimalFormat("#0.00");//保留2位小数.00
		 DecimalFormat df = new DecimalFormat("#");
		 String s= df.format(temp);
		 if(temp>100000000)
		 {
			   if(temp/100000000>100)
			   {
				 s=df.format(temp/100000000)+"亿";
			   }else
			   {
			     s=d.format(temp/100000000)+"亿";
			   }
			  
		 }else if(temp>100000)
		 {
			 // Unlike formatVolumn, this 万 tier drops decimals: 123456 gives "12万".
			 s=df.format(temp/10000)+"万";
		 }
		 return s;
	}
	public static String formatVolumn(double temp){
		 DecimalFormat d = new DecimalFormat("#0.00");//保留2位小数.00
		 DecimalFormat df = new DecimalFormat("#");
		 String s= df.format(temp );
		 if(temp>100000000)
		 {
			   if(temp/100000000>100)
			   {
				  s=df.format(temp/100000000)+"亿";
			   }else
			   {
			     s=d.format(temp/100000000)+"亿";
			   }
			  
		 }else if(temp>100000)
		 {
			 // 123456 gives "12.35万"; DecimalFormat rounds half-even by default.
			 s=d.format(temp/10000)+"万";
		 }
		 return s;
		 
		 
	}
	public static String formatVolumn(long temp){
		 DecimalFormat d = new DecimalFormat("#0.00");//保留2位小数.00
		 DecimalFormat df = new DecimalFormat("#");
		 String s= df.format(temp);
		 if(temp>100000000)
		 {
			   if(temp/100000000>100)
			   {
				  s=df.format(temp/1E08)+"亿";
			   }else
			   {
			     s=d.format(temp/1E08)+"亿";
			   }
			  
		 }else if(temp>100000)
		 {
			 s=d.format(temp/10000.0)+"万";
		 }
		 return s;
		 
		 
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersionCode(Context context) {
		String versionCode = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// The int code becomes its decimal text; "" is returned when the package lookup fails.
			versionCode = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * 获取版本号名称
	 * @return 当前应用的版本号名称
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	
}
