/*
 * Refreshes quote fields on watchlist, position and single-security objects by requesting a quote
 * URL and handing the GBK-decoded response to a JsonParser update method, which writes into the
 * objects passed in. List refreshes join all symbols with commas into one request, so a single
 * call covers the whole list. The list methods and the plain single-item methods run on the
 * caller's thread. The variants taking views or an adapter do the request inside AsynTaskUtil's
 * run callback and touch the UI only in over. updatePositionByStringDate instead pulls history
 * through HttpGet and lets JsonParser pick one date.
 */
package com.fenlelin.android.http;

import android.widget.TextView;

import com.fenlelin.android.adapter.AdapterListOfStock;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.pojo.update.S_WatchlistPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.ReceiverUtil;

import java.util.List;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

public class HttpUpdate {
	/**自选股票刷新*/
	public static void updateWatchlistDataNew(List<S_WatchlistPojo> listOfItem) {
		// When offline, the broadcast is sent and the list is left unchanged.
		if (!FenlelinApplication.getContext().isConnectNet) {
			ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(), "get_data_no_net");
			return;
		}
		int i = 0;
		int size = 0;
		StringBuffer  strClist = new StringBuffer();
		// A null list gives size 0, so the request still goes out with an empty code list and
		// JsonParser receives the null list.
		if(listOfItem!=null)
			size = listOfItem.size();
		for(i=0;i<size;i++)
		{
			// A comma goes before every item except the first. An item whose type is neither FUND
			// nor STOCK still adds its comma but no code.
			if(i!=0)
				strClist.append(",");
			// For example, a STOCK item sh600519 followed by a FUND item whose getNumberSymbol()
			// is 110022 yields sh600519,s_jj110022.
			if(listOfItem.get(i).type.equals("FUND"))
			{
				strClist.append("s_jj");
				strClist.append(listOfItem.get(i).getNumberSymbol());
			}
			else if(listOfItem.get(i).type.equals("STOCK"))
			{
				strClist.append(listOfItem.get(i).symbol);
			}
		}
		StringBuffer strB = new StringBuffer();
		// The joined code list is lowercased before it is placed in the URL.
		strB.append("http://qt.gtimg.cn/q=").append(strClist.toString().toLowerCase());
		String pageUrl = strB.toString();
		String stringJson = HttpManager.getContentFromUrl(pageUrl, "GBK", "GET");
		// Prints the raw response to standard output before parsing.
		System.out.println("stringJson="+stringJson);
		JsonParser.updateWatchlistData(listOfItem,stringJson);
	}
	/**持仓股票、基金强行刷新*/
	public static void updatePositionData(List<PositionPojo> positionList) {
		if (!FenlelinApplication.getContext().isConnectNet) {
			ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(), "get_data_no_net");
			return;
		}
		int i = 0;
		int size = 0;
		StringBuffer  strClist = new StringBuffer();
		if(positionList!=null)
			size = positionList.size();
		for(i=0;i<size;i++)
		{
			if(i!=0)
				strClist.append(",");
			// Same joining rule as the watchlist refresh, but it is keyed on the securityType
			// constant and the list is not lowercased.
			if(positionList.get(i).securityType == SecurityType.Type_Fund)
			{
				strClist.append("s_jj");
				strClist.append(positionList.get(i).getNumberSymbol());
			}
			else if(positionList.get(i).securityType == SecurityType.Type_Stock)
			{
				strClist.append(positionList.get(i).symbol);
			}
		}
		StringBuffer strB = new StringBuffer();
		strB.append("http://qt.gtimg.cn/q=").append(strClist.toString());
		String pageUrl = strB.toString();
		Logg.e("pageUrl="+pageUrl);
		String stringJson = HttpManager.getContentFromUrl(pageUrl, "GBK", "GET");
		JsonParser.updatePositionData(positionList, stringJson);
	}

	/**
	 * Refreshes watchlist entries held as PositionPojo objects. Every symbol is joined as is, with
	 * no s_jj prefix, and the lowercased list is requested once.
	 */
	public static void updateWatchlistDataNew2(List<PositionPojo> listWatchList) {
		if (!FenlelinApplication.getContext().isConnectNet) {
			ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(), "get_data_no_net");
			return;
		}
		int i = 0;
		int size = 0;
		StringBuffer  strClist = new StringBuffer();
		if(listWatchList!=null)
			size = listWatchList.size();
		for(i=0;i<size;i++)
		{
			if(i!=0)
				strClist.append(",");
			strClist.append(listWatchList.get(i).symbol);
		}
		StringBuffer strB = new StringBuffer();
		strB.append("http://qt.gtimg.cn/q=").append(strClist.toString().toLowerCase());
		String pageUrl = strB.toString();
		String stringJson = HttpManager.getContentFromUrl(pageUrl, "GBK", "GET");
		System.out.println("stringJson="+stringJson);
		// One response feeds two parsers in this order: updateWatchlistData2 first, then
		// updatePositionData.
		JsonParser.updateWatchlistData2(listWatchList,stringJson);
		JsonParser.updatePositionData(listWatchList,stringJson);
	}
	/**个股刷新*/
	public static void updateStockSecurity(final SecurityPojo security,final TextView name,final TextView marketPrice,final int position) {
		// startTaskOnThread calls run to do the request, and over receives run's return value.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				try {
					if (!FenlelinApplication.getContext().isConnectNet) {
						// Offline, this returns a status string instead of sending the broadcast,
						// and no request is made.
						return "isConnectNet";
					}
					String pageUrl = "http://qt.gtimg.cn/q=" + security.symbol;
					String stockInfo = HttpManager.getContentFromUrl(pageUrl, "GBK","GET");                     
					// Writes the parsed quote into security, whose name and marketPrice are then
					// shown by over.
					JsonParser.updateSecurityStock(security,stockInfo);
				} catch (Exception e) {
					e.printStackTrace();
					return "Exception";
				}
				
				return "SUCCESS";
			}
			@Override
			public void over(Object result) {
				if(result!=null)
				{
					name.setText(security.name);
					// The price is formatted through NumberUtil.keepDecimalString with 2 as the
					// digit argument.
					marketPrice.setText(NumberUtil.keepDecimalString(security.marketPrice, 2));
				}
			}
		});
	}	
	/**个股刷新*/
	public static void updateStockSecurity(final SecurityPojo security) {
		// Runs on the caller's thread. Offline it returns without the broadcast the list methods
		// send, and any exception is swallowed, so security keeps whatever fields it already had.
		try {
			if (!FenlelinApplication.getContext().isConnectNet) {
				return;
			}
			String pageUrl = "http://qt.gtimg.cn/q=" + security.symbol;
			String stockInfo = HttpManager.getContentFromUrl(pageUrl, "GBK","GET");    
			// Logs the raw quote text before parsing.
			Logg.e("股票详情="+stockInfo);
			JsonParser.updateSecurityStock(security,stockInfo);
		} catch (Exception ex) {
		}
		
	}	
	/**个股刷新，并刷新adapter(股票)*/
	public static void updateStockSecurityRefalsh(final SecurityPojo security,final int position,final AdapterListOfStock adapter) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				try {
					if (!FenlelinApplication.getContext().isConnectNet) {
						return "isConnectNet";
					}
					String pageUrl = "http://qt.gtimg.cn/q=" + security.symbol;
					String stockInfo = HttpManager.getContentFromUrl(pageUrl, "GBK","GET");                     
					JsonParser.updateSecurityStock(security,stockInfo);
				} catch (Exception e) {
					e.printStackTrace();
					return "Exception";
				}
				return "SUCCESS";
			}
			@Override
			public void over(Object result) {
				// Only asks the adapter to redraw; the security it displays was already updated in
				// run.
				if(result!=null)
					adapter.notifyDataSetChanged();
			}
		});
	}	
	/**基金刷新*/
	public static void updateFundSecurity(final SecurityPojo security) {
		try {
			if (!FenlelinApplication.getContext().isConnectNet) {
				return;
			}
			// Drops the first two characters of the symbol and prefixes s_jj, so symbol xx161725
			// requests s_jj161725. A symbol shorter than two characters throws, and the catch
			// swallows it.
			String pageUrl = "http://qt.gtimg.cn/q=" +"s_jj"+ security.symbol.substring(2);
			String stockInfo = HttpManager.getContentFromUrl(pageUrl, "GBK","GET");                     
			JsonParser.updateSecurityFund(security,stockInfo);
		} catch (Exception ex) {
		}
	}	
	
	/**
	 * 更新持仓在某一天的涨跌
	 * @param senderId 要更新的持仓
	 * @param stringDate 时间，哪一天的涨跌，
	 */
	public static void updatePositionByStringDate(PositionPojo senderId, String stringDate)
	{
		// Either argument being null returns without a request.
		if (senderId == null||stringDate == null)
			return;
		// Stocks fetch 272 daily K-line rows and funds fetch the fund history, both through
		// HttpGet's URL cache. Other security types are left unchanged. Offline, the fetch returns
		// null, which is still passed to the parser.
		if (senderId.securityType == SecurityType.Type_Stock) {
			//如果是股票
			String jsonString = HttpGet.getKlineStockString(senderId.symbol, "DAY", 272);
			JsonParser.updatePositionStockByDate(senderId, jsonString, stringDate);
		}
		else 
			if (senderId.securityType == SecurityType.Type_Fund)
			{
				String jsonString = HttpGet.getKlineFundString(senderId.symbol);
				JsonParser.updatePositionFundByDate(senderId, jsonString, stringDate);
		}
	}

}
