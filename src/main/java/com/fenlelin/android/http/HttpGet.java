/*
 * Fetches quote and search data over HTTP by building query URLs by hand and passing them to
 * HttpManager.getContentFromUrl with an explicit charset and GET. Every method checks the
 * application context's isConnectNet flag first; when it is false, a "get_data_no_net" broadcast
 * is sent and null or zero is returned with no request. The two public K-line fetchers share one
 * URL layout and cache each response in MapSaver keyed by the full URL. The private Shang Zheng
 * helpers request fresh data on every call.
 */
package com.fenlelin.android.http;

import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.logic.MapSaver;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.ReceiverUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpGet {
	
	/**
	 * 获取接口的K线字符串，基金数据（272条，结果按URL缓存）
	 * @param symbol 基金代码
	 * @return 接口返回的字符串，无网络时为null
	 */
	public static String getKlineFundString(String symbol){
		// A null symbol returns null before the connectivity check, so no broadcast is sent.
		if(symbol == null ) return null;
		if(!FenlelinApplication.getContext().isConnectNet){
			ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(),"get_data_no_net");
			return null;
		}
		// Fund history uses period n and a fixed count of 272, and the date comes from
		// DateUtil.getNowStringDate(""), so the cache key changes whenever that string does.
		StringBuffer strB = new StringBuffer();
		strB.append("http://api.quotes.example/app/kchart.jsp?");//接口地址     
		strB.append("op=");
		strB.append("FundsHistoryData");
		strB.append("&fullcode=");
		strB.append(symbol);//基金代码
		strB.append("&period=");
		strB.append("n");//类型
		strB.append("&num=");
		strB.append("272");//出现的条数
		strB.append("&date=");//当前日期
		strB.append(DateUtil.getNowStringDate(""));
		strB.append("&type=dwjz&bAnda=b&fast=true");
		String url = strB.toString();
		// The whole URL is the cache key. Only on a miss is the request made, and its result is
		// passed to setResultByKey even when it is null.
		String jsonString = MapSaver.getResultByKey(url);
		if(jsonString == null){
			jsonString = HttpManager.getContentFromUrl(url,"utf-8","GET");
			MapSaver.setResultByKey(url, jsonString);
		}
		return jsonString;
	}

	/**
	 * 通过股票关键字，获取搜索结果
	 * http://suggest3.sinajs.cn/suggest/type=&key=600519&name=suggestdata_1399079550147
	 */
	public static String getSearchResultByKeyword(String keyword, int type) {
		// A null or empty keyword returns null without a connectivity check or broadcast.
		if (keyword == null || keyword.equals(""))
			return null;
		String newKeywrod = null;
		String result = null;
		if (!FenlelinApplication.getContext().isConnectNet) 
			ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(),"get_data_no_net");
		else
		{
			try {
				// The keyword is URL-encoded as UTF-8 so non-ASCII input can go in the query,
				// while the response below is decoded as GBK.
				newKeywrod = URLEncoder.encode(keyword, "utf-8");// 对中文编码
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			StringBuffer strB = new StringBuffer();
			strB.append("http://suggest3.sinajs.cn/suggest/type=");// 接口地址
			// Types 2 and 1 each append a fixed list of codes; any other value leaves the type
			// parameter empty.
			if(type == 2)
			{
				strB.append("21,22,23,24,25,26");
			}
			else if(type == 1)
			{
				strB.append("11,12,13,14,15");
			}
			strB.append("&key=");
			strB.append(newKeywrod);
			strB.append("&name=suggestdata_");
			// The millisecond timestamp makes every search URL distinct, even for the same
			// keyword.
			strB.append(System.currentTimeMillis());// 加一个时间戳
			String url = strB.toString();
			result = HttpManager.getContentFromUrl(url, "GBK", "GET");
		}
		return result;

	}
	
	/**
	 * 获取接口的K线字符串，股票数据（结果按URL缓存）
	 * @param symbol 股票代码
	 * @param type 周期类型
	 * @param num 条数
	 * @return 接口返回的字符串，无网络时为null
	 */
	public static String getKlineStockString(String symbol,String type,int num){
		if(symbol == null ) return null;
		if(!FenlelinApplication.getContext().isConnectNet){
			ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(),"get_data_no_net");
			return null;
		}
		// With symbol sh600519, type DAY and num 272, the query carries
		// fullcode=sh600519&period=DAY&num=272, followed by the date and the fixed flags.
		StringBuffer strB = new StringBuffer();
		strB.append("http://api.quotes.example/app/kchart.jsp?");//接口地址     
		strB.append("op=");
		strB.append("StocksHistoryData");
		strB.append("&fullcode=");
		strB.append(symbol);//股票代码
		strB.append("&period=");
		strB.append(type);//类型
		strB.append("&num=");
		strB.append(num);//出现的条数
		strB.append("&date=");//当前日期
		strB.append(DateUtil.getNowStringDate(""));
		strB.append("&type=dwjz&bAnda=b&fast=true");
		String url = strB.toString();
		// Because the cache is keyed on the full URL, different periods or counts for one symbol
		// are kept as separate entries.
		String jsonString = MapSaver.getResultByKey(url);
		if(jsonString == null){
			jsonString = HttpManager.getContentFromUrl(url,"utf-8","GET");
			MapSaver.setResultByKey(url, jsonString);
		}
		return jsonString;
	}
	
	/**
	 * 获取上证指数（sh000001）的日K线字符串，272条，日期为空
	 * @return 接口返回的字符串，无网络时为null
	 */
	private static String getShangZhengStockString(){
		String symbol = "sh000001";
		String type = "DAY";
		int num = 272;
		if(symbol == null ) return null;
		if(!FenlelinApplication.getContext().isConnectNet){
			ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(),"get_data_no_net");
			return null;
		}
		StringBuffer strB = new StringBuffer();
		strB.append("http://api.quotes.example/app/kchart.jsp?");//接口地址     
		strB.append("op=");
		strB.append("StocksHistoryData");
		strB.append("&fullcode=");
		strB.append(symbol);//股票代码
		strB.append("&period=");
		strB.append(type);//类型
		strB.append("&num=");
		strB.append(num);//出现的条数
		// Here the date parameter is left empty and nothing is cached.
		strB.append("&date=");//日期为空
		strB.append("&type=dwjz&bAnda=b&fast=true");
		String url = strB.toString();
		String jsonString = HttpManager.getContentFromUrl(url,"utf-8","GET");
		JsonParser.getKlineShangZhengData(jsonString);
		return jsonString;
	}
	
	/**
	 * 指数最新数据获得
	 */
	private static double getShangZhengNewPrice()
	{
		// Zero is returned when offline or when the request yields null.
		double value = 0;
		String pageUrl = "http://qt.gtimg.cn/q=sh000001";
		if (!FenlelinApplication.getContext().isConnectNet) {
			ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(),"get_data_no_net");
			return value;
		}
		String strStockInfo = HttpManager.getContentFromUrl(pageUrl, "GBK","GET");
		if(strStockInfo!=null)
		{
			// The code takes the text inside the first pair of double quotes and splits it on ~.
			// For example, "1~A~B~3050.12~3040.00~..." gives field 3 = 3050.12 and field 4 =
			// 3040.00.
			String[] strs01 = strStockInfo.split("\"");
			String strStockInfo02 = strs01[1];
			String [] strs02 = strStockInfo02.split("~");
			String newPrice = strs02[3];
			String zs = strs02[4];
			// Field 4 is the default, and field 3 replaces it only when above 0.00001. With field
			// 3 = 0.00, the example returns 3040.00. Too few fields or non-numeric text throws out
			// of the method.
			double marketPrice = Double.parseDouble(newPrice);
			value = Double.parseDouble(zs);
			if (!(marketPrice <= 0.00001))
				value = marketPrice;
		}
		return value;
	}
}
