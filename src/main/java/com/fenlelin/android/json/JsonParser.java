/*
 * Turns raw market-quote text and JSON server replies into app objects, and saves login and
 * profile data into shared configuration stores. Quote strings are split on ';' into one segment
 * per security, the text between the first pair of double quotes is split on '~', and fields are
 * picked by fixed index. Chart and position-history methods read the "kList" or "jzdata" arrays
 * plus a "stockDayData" object for the current day. Account methods check "returnType", parse the
 * nested "returnCode" JSON, and write each field through Configuration or ConfigurationWu
 * singletons, so those stores are the state shared with the rest of the app. All methods are
 * static and keep no state of their own.
 */
package com.fenlelin.android.json;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.daltafen.pojo.NewsInfoPojo;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.KlinePojo;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.pojo.update.S_WatchlistPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.update.S_HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

/**
 * Stateless holder of static parsers; most methods catch their own exceptions and leave targets
 * partly updated or return null, so callers must check results rather than rely on exceptions.
 */
public class JsonParser {
	/**
	 * Returns null only for a null result; otherwise always returns a list, which is empty when
	 * the quoted part is empty.
	 */
	public static ArrayList<SecurityPojo> parseSearchSecurityResult(String result) {

		ArrayList<SecurityPojo> sr = null;
		if (result == null) {
			return sr;
		}

		// Only the text between the first and second double quote is used; a result with no quote
		// throws ArrayIndexOutOfBoundsException here, which is not caught.
		String str01[] = result.split("\"");
		sr = new ArrayList<SecurityPojo>();
		if (!str01[1].equals("")) {
			// Each ';'-separated record needs at least five comma fields; for example
			// "x=\"f0,f1,f2,f3,f4;g0,g1,g2,g3,g4\"" yields two entries, the first with
			// numberSymbol f2, symbol f3 and name f4.
			String str02[] = str01[1].split(";");
			int len = str02.length;
			for (int i = 0; i < len; i++) {
				SecurityPojo sp = new SecurityPojo();
				String str03[] = str02[i].split(",");

				String numberSymbol = str03[2];
				String symbol = str03[3];
				String name = str03[4];

				sp.numberSymbol = numberSymbol;
				sp.symbol = symbol;
				sp.name = name;
				sp.timeString = "";
				sr.add(sp);
			}
		}

		return sr;
	}

	

//	Monitoring 关注
	public static void updateWatchlistData(List<S_WatchlistPojo> rs, String securityDataResult) {
		if (securityDataResult != null) {
			// Segments are matched to rs by position, so rs must be in the same order as the
			// securities in the quote request.
			String str01[] = securityDataResult.split(";");

			// One less than the segment count, so the text after the last ';' is never parsed as a
			// security.
			int len = str01.length-1;
			try {
				for (int i = 0; i < len; i++) {
					// A list shorter than the segment count, a null type or a short field array
					// throws, and the empty catch below ends the loop silently, leaving earlier
					// entries updated and later ones untouched.
					S_WatchlistPojo watch = rs.get(i);

					// Types other than "FUND" and "STOCK" are skipped and keep their old values.
					if (watch.type.equals("FUND")) {
						String str03[] = str01[i].split("\"")[1].split("~");

						// Empty fields fall back to 0 rather than throwing, so a blank quote shows
						// as zero.
						double marketPrice = 0;
						double floatRate = 0;
						double volume = 0;
						double turnoverRate = 0;
						
						
						if (!str03[3].equals("")) {
							marketPrice = Double.parseDouble(str03[3]);
						}
						
						if (!str03[5].equals("")) {
							floatRate = Double.parseDouble(str03[5]);
						}
						
						if (!str03[6].equals("")) {
							volume   = Double.parseDouble(str03[6]);
						}

						watch.price = marketPrice;
						// turnoverRate is never read for funds, so it is always reset to 0 here.
						watch.turnoverRate = turnoverRate;
						watch.floatRate = floatRate;
						// changeValue receives field 6, which is held in the local named volume.
						watch.changeValue = volume;
					} else if (watch.type.equals("STOCK")) {
						// Stock quotes need at least 39 '~' fields because index 38 is read.
						String str03[] = str01[i].split("\"")[1].split("~");

						double marketPrice = 0;
						double turnoverRate = 0;
						double floatRate = 0;
						double change_valud = 0;

						if (!str03[3].equals("")) { //最新价
							marketPrice = Double.parseDouble(str03[3]);
						}

						if (!str03[38].equals("")) { //换手率
							turnoverRate = Double.parseDouble(str03[38]);
						}

						if (!str03[32].equals("")) {//涨跌百分比
							floatRate = Double.parseDouble(str03[32]);
						}

						if (!str03[31].equals("")) {//涨跌
							change_valud = Double.parseDouble(str03[31]);
						}

						watch.price = marketPrice;
						watch.turnoverRate = turnoverRate;
						watch.floatRate = floatRate;
						watch.changeValue = change_valud;
					}
				}
			} catch (Exception ex) {

			}

		}
	}

//	MyPosition我的持仓
	public static void updateWatchlistData2(List<PositionPojo> rs, String securityDataResult) {
		if (securityDataResult != null) {
			// Same positional pairing as updateWatchlistData: rs.get(i) receives segment i, and
			// the last segment is skipped.
			String str01[] = securityDataResult.split(";");

			int len = str01.length-1;
			try {
				for (int i = 0; i < len; i++) {
					PositionPojo watch = rs.get(i);

				
						String str03[] = str01[i].split("\"")[1].split("~");

						double marketPrice = 0;
						double floatRate = 0;

						if (!str03[3].equals("")) { //最新价
							marketPrice = Double.parseDouble(str03[3]);
						}

						// 换手率只做格式校验，不保存
						if (!str03[38].equals("")) {
							// The parsed value is discarded, but a non-numeric field still throws
							// and stops the loop for all later positions.
							Double.parseDouble(str03[38]);
						}

						if (!str03[32].equals("")) {//涨跌百分比
							floatRate = Double.parseDouble(str03[32]);
						}

						// 涨跌只做格式校验，不保存
						if (!str03[31].equals("")) {
							Double.parseDouble(str03[31]);
						}

						// Only price and floatRate are written; any other PositionPojo fields keep
						// their values.
						watch.price = marketPrice;
						watch.floatRate = floatRate;
					
				}
			} catch (Exception ex) {
				
			}

		}
	}
	
//	MyPosition我的持仓
	public static void updatePositionData(List<PositionPojo> rs, String securityDataResult) {
		// A null or empty list returns without touching anything.
		if (securityDataResult != null && rs != null) {
			if (rs.size() == 0) {
				return;
			}
			String str01[] = securityDataResult.split(";");
			// As in the other quote parsers, the text after the last ';' is not examined.
			int len = str01.length-1;
			int rsLen = rs.size();

			try {
				// Each segment is tested against every position, so order does not matter and
				// several positions with the same symbol all receive the same price.
				for (int i = 0; i < len; i++) {
					for(int j = 0; j < rsLen; j++) {
						PositionPojo pos = rs.get(j);
						// This is a plain substring test, so a symbol that appears anywhere in a
						// segment matches it.
						if (str01[i].contains(pos.getNumberSymbol())) {
							if(pos.securityType == SecurityType.Type_Fund) {
								String str03[] = str01[i].split("\"")[1].split("~");

								double marketPrice = 0;
								double zrsp = 0;
								// When field 3 is empty both values stay 0, and the fallback below
								// leaves the price at 0.
								if (!str03[3].equals("")) { //最新价
									marketPrice = Double.parseDouble(str03[3]);
									zrsp = Double.parseDouble(str03[4]);
								}

								// A zero latest price falls back to field 4. For example, field 3
								// "0.00" with field 4 "12.5" stores 12.5.
								if (marketPrice <= 0.000001) {
									marketPrice = zrsp;
								}

								pos.marketPrice = marketPrice;
							} else if (pos.securityType == SecurityType.Type_Stock) {
								// The fund and stock branches parse identically; any other
								// securityType leaves marketPrice unchanged.
								String str03[] = str01[i].split("\"")[1].split("~");
								
								double marketPrice = 0;
								double zrsp = 0;
								if (!str03[3].equals("")) { //最新价
									marketPrice = Double.parseDouble(str03[3]);
									zrsp = Double.parseDouble(str03[4]);
								}
								
								if (marketPrice <= 0.000001) {
									marketPrice = zrsp;
								}
								
								pos.marketPrice = marketPrice;
							}
						}
					}
				}
			} catch (Exception ex) {
				// Unlike the watchlist parsers, failures are logged, but they still stop the loop
				// at the failing position.
				Logg.e("yichang", ex);
			}

		}
	}
	
	//实时
	public static void updateSecurityStock(SecurityPojo security, String securityDataResult) {
		if (securityDataResult != null) {
			// Needs at least 46 '~' fields because index 45 is read. Nothing checks for empty
			// values, so a blank field throws NumberFormatException to the caller after the
			// earlier fields are already assigned.
			String str03[] = securityDataResult.split("\"")[1].split("~");
			String newPrice = str03[3];
			String changeValue = str03[31];
			String floatRate = str03[32];
			String zs = str03[4];
			String jk = str03[5];
			String cjl = str03[6];
			String hsl = str03[38];
			String zg = str03[33];
			String zd = str03[34];
			String cje = str03[37];
			String zsz = str03[45];
			String syl = str03[39];
			String np = str03[8];
			String wp = str03[7];
			String ltsz = str03[44];
			// Fields are written in order, so a failure part-way leaves the object mixed between
			// old and new values.
			security.name = str03[1]; //名字

			security.marketPrice = Double.parseDouble(newPrice); //最新价
			security.changeValue = Double.parseDouble(changeValue); //涨跌	
			security.floatRate = Double.parseDouble(floatRate);  //涨跌百分比
			security.zs = Double.parseDouble(zs); //昨收
			// zs must be assigned before this check, because the fallback copies it into
			// marketPrice when the latest price is about zero.
			if (security.marketPrice <= 0.00001) {
				security.marketPrice = security.zs;
			}
			security.jk = Double.parseDouble(jk); //今开
			security.cjl = Double.parseDouble(cjl);// 成交量
			security.turnoverRate = Double.parseDouble(hsl); //换手率
			security.zg = Double.parseDouble(zg); //最高
			security.zd = Double.parseDouble(zd);// 最低
			security.cjje = Double.parseDouble(cje); //成交额

			security.zsz = Double.parseDouble(zsz); //总市值

			security.syl = Double.parseDouble(syl); //市盈率
			security.np = Double.parseDouble(np);
			security.wp = Double.parseDouble(wp);
			security.ltsz = Double.parseDouble(ltsz); // 流通市值

		}
	}
	
	//基金实时
	public static void updateSecurityFund(SecurityPojo security, String securityDataResult) {
		if (securityDataResult != null) {
			// Needs at least 23 '~' fields because index 22 is read.
			String str03[] = securityDataResult.split("\"")[1].split("~");
			String newPrice = str03[3];
			// For funds changeValue comes from field 6 and floatRate from field 5, which is the
			// reverse of the index order used in updateWatchlistData.
			String changeValue = str03[6];
			String floatRate = str03[5];
			String ljjz = str03[4]; //累计净值
			String jjfe = str03[21];
			String zcjz = str03[22];
			String tzfg = str03[20];
			String jjlx = str03[18];
			String jjfg = str03[19];
			String sgzt = str03[16];
			String shzt = str03[17];
			
			// Each numeric field falls back to 0 when empty, so blank values never throw here.
			if(newPrice.equals("")){
				security.marketPrice = 0;
			}else{
				security.marketPrice = Double.parseDouble(newPrice); //最新价
			}
			if(changeValue.equals("")){
				security.changeValue =0; //涨跌
			}else{
				 security.changeValue =Double.valueOf(changeValue); //涨跌	
			}
			if(floatRate.equals("")){
				security.floatRate = 0; //涨跌百分比
			}else{
				 security.floatRate = Double.parseDouble(floatRate);
			}
			
			if(ljjz.equals("")){
				security.ljjz = 0; //累计净值
			}else{
				security.ljjz = Double.parseDouble(ljjz);
			}
			if(jjfe.equals("")){
				security.jjfe = 0;
			}else{
				security.jjfe = Double.parseDouble(jjfe);
			}
			
			if(zcjz.equals("")){
				security.zcjz = 0;
			}else{
				security.zcjz = Double.parseDouble(zcjz);
			}
			
			// The text fields skip the literal string "null", so the object keeps whatever value
			// it had before.
			if(tzfg!= null){
				if(!tzfg.equals("null")){
					security.tzfg =tzfg;
				}
			}
			if(jjlx!= null){
				if(!jjlx.equals("null")){
					security.jjlx = jjlx;
				}
			}
			if(jjfg!= null){
				if(!jjfg.equals("null")){
					security.jjfg = jjfg; 
				}
			}
			if(sgzt!= null){
				if(!sgzt.equals("null")){
					security.sgzt = sgzt; 
				}
			}
			
			if(shzt!= null){
				if(!shzt.equals("null")){
				     security.shzt = shzt;
				}
			}
			
		}
	}

	//我的持仓历史行情
	public static void updatePositionStockByDate(PositionPojo pos, String securityDataResult, String dateString) {
		if (securityDataResult == null) {
			return;
		}
		if(dateString == null) {
			return;
		}
		//判断dateString是否为当天
		if(dateString.equals(DateUtil.getNowStringDate("-"))) {
			return;
		}
		
		double price = 0;
		// Window in days: only kList entries within fewer than 10 days of the holding date are
		// considered.
		long m = 10;
		// dd and cd are both day counts from DateUtil.getDaysFrom1970, so subtracting them gives a
		// distance in days.
		long dd = DateUtil.getDaysFrom1970(dateString, true);//持仓时间
		try {
			JSONObject jo = new JSONObject(securityDataResult);
			JSONArray ja = jo.getJSONArray("kList");
			int length = ja.length();
			for(int i = 0; i < length; i++) {
				JSONObject item = ja.getJSONObject(i);
				long cd = DateUtil.getDaysFrom1970(item.getLong("date")+"", false);
				// Every entry in the window overwrites price until one falls on or before the
				// holding date, which then stops the loop. For example, with dd 100 and entries at
				// days 103, 101 and 99 in that order, the price ends up from day 99.
				if (Math.abs(cd - dd) < m) {
					price = item.getDouble("zjcj");
					if (price <= 0.000001)
						price = item.getDouble("zrsp"); // 如果最新价为0,取昨日收盘
					if (cd - dd <= 0) {
						break;
					}
				}
			}
			//未取到价格或持仓日即stockDayData日期时，取stockDayData中价格
			JSONObject item = jo.getJSONObject("stockDayData");
			long sysD = DateUtil.getDaysFrom1970(item.getLong("date") + "", false);
			// stockDayData overrides the result when no nonzero price was found or when its date
			// equals the holding date.
			if(price <= 0.000001 || sysD-dd==0) {
				price = item.getDouble("zjcj");
				if (price <= 0.000001) {
					price = item.getDouble("zrsp"); // 如果最新价为0,取昨日收盘
				} 
			}
			
			// Assigned only after the whole parse, so any exception leaves marketPrice at its
			// previous value.
			pos.marketPrice = price;
			
		} catch(Exception e) {

		}
	}
	
	//我的持仓历史行情
	public static void updatePositionFundByDate(PositionPojo pos, String securityDataResult, String dateString) {
		if (securityDataResult == null) {
			return;
		}
		if(dateString == null) {
			return;
		}
		//判断dateString是否为当天
		if(dateString.equals(DateUtil.getNowStringDate("-"))) {
			return;
		}
		
		double price = 0;
		long m = 10;
		long dd = DateUtil.getDaysFrom1970(dateString, true);
		try {
			JSONObject jo = new JSONObject(securityDataResult);
			// Each jzdata entry is a comma string whose first field is a date and whose second is
			// a value.
			JSONArray ja = jo.getJSONArray("jzdata");
			int length = ja.length();
			for(int i = 0; i < length; i++) {
				String item = ja.getString(i);
				String[] strings = item.split(",");
				long cd = DateUtil.getDaysFrom1970(strings[0], true);
				// The loop keeps the last entry in the window that is on or before the holding
				// date and stops at the first later one. For example, with dd 100 and entries 97,
				// 99 and 102, the price comes from day 99.
				if (Math.abs(cd - dd) < m) {
					if(cd - dd > 0) {
						break;
					}
					price = Double.parseDouble(strings[1]);
				}
			}
			// Unlike the stock version there is no day-data fallback, so with nothing in the
			// window marketPrice is set to 0.
			pos.marketPrice = price;
		} catch(Exception e) {

		}
	}
	
	/**
	 * Returns null for null input or for any missing key or malformed item, never a partial list;
	 * an empty JSON array gives an empty list.
	 */
	public static ArrayList<SecurityPojo> shakeNiuStock(String securityDataResult) {
		ArrayList<SecurityPojo> sr = null;
		if (securityDataResult != null) {
			try {
				JSONArray ja = new JSONArray(securityDataResult);
				int length = ja.length();

				sr = new ArrayList<SecurityPojo>();
				for(int i = 0; i < length; i++) {
					JSONObject jo = ja.getJSONObject(i);
					String symbol = jo.getString("symbol");
					String name = jo.getString("name");
					String code = jo.getString("code");
					String changepercent = jo.getString("changepercent");

					SecurityPojo sp = new SecurityPojo();
					sp.symbol = symbol;
					sp.numberSymbol = code;
					sp.securityType = SecurityType.Type_Stock;
					sp.name = name;
					try {
						// A bad changepercent leaves floatRate at its default, and a good one is
						// narrowed to float precision before it is stored.
						sp.floatRate = (float) Double.parseDouble(changepercent);
					} catch(Exception e) {

					}
					sr.add(sp);
				}

			} catch (Exception e) {
				return null;
			}
		}

		return sr;
	}
	
	//Kline stock
	public static ArrayList<KlinePojo> getKlineStockData(String strResult,boolean nixu) {
		// The list is created after the top-level parse, so an early failure returns null while a
		// later failure returns the entries already added.
		ArrayList<KlinePojo> list = null;
		try {
			JSONObject jo = new JSONObject(strResult);
			JSONArray klist = jo.getJSONArray("kList");
			int length = klist.length();

			list = new ArrayList<KlinePojo>();
			// When nixu is true the array is walked from its last element, reversing its order;
			// the current-day bar is appended last either way.
			if(nixu) {   //一般倒序
				for(int i = length - 1; i >= 0; i--) {
					JSONObject temp = klist.getJSONObject(i);
					double jrkp = temp.getDouble("jrkp");
					double zjcj = temp.getDouble("zjcj");
					double zgcj = temp.getDouble("zgcj");
					double zdcj = temp.getDouble("zdcj");

					String date = temp.getLong("date") + "";
					// The constructor takes zgcj and zdcj before zjcj, which differs from the
					// order the values are read above.
					KlinePojo pojo = new KlinePojo(jrkp, zgcj, zdcj, zjcj, date);
					list.add(pojo);
				}
			} else {
				for(int i = 0; i < length; i++) {
					JSONObject temp = klist.getJSONObject(i);
					double jrkp = temp.getDouble("jrkp");
					double zjcj = temp.getDouble("zjcj");
					double zgcj = temp.getDouble("zgcj");
					double zdcj = temp.getDouble("zdcj");

					String date = temp.getLong("date") + "";
					KlinePojo pojo = new KlinePojo(jrkp, zgcj, zdcj, zjcj, date);
					list.add(pojo);
				}
			}
			
			//将当日的加入
			JSONObject temp = jo.getJSONObject("stockDayData");
			double jrkp = temp.getDouble("jrkp");
			double zjcj = temp.getDouble("zjcj");
			double zgcj = temp.getDouble("zgcj");
			double zdcj = temp.getDouble("zdcj");

			String date = temp.getLong("date") + "";
			KlinePojo pojo1 = new KlinePojo(jrkp, zgcj, zdcj, zjcj, date);
			list.add(pojo1);

		} catch(Exception e) {

		}
		
		return list;
	}
	
	//Kline fund
	public static ArrayList<KlinePojo> getKlineFundData(String strResult) {
		ArrayList<KlinePojo> list = null;
		try {
			JSONObject jo = new JSONObject(strResult);
			JSONArray klist = jo.getJSONArray("jzdata");
			int length = klist.length();

			list = new ArrayList<KlinePojo>();
			for(int i = 0; i < length; i++) {
				// Entries are kept in array order, with no reversal and no current-day entry. A
				// failing entry ends the list there, and earlier entries are still returned.
				String temp = klist.getString(i);
				String[] strings = temp.split(",");
				KlinePojo kp = new KlinePojo();
				kp.date = DateUtil.getStringDateByStringDate(strings[0], "");
				kp.price = Double.parseDouble(strings[1]);
				list.add(kp);
			}
		} catch(Exception e) {

		}
		
		return list;
	}
	
	//Kline sh
	public static ArrayList<KlinePojo> getKlineShangZhengData(String strResult) {
		ArrayList<KlinePojo> list = null;
		try {
			JSONObject jo = new JSONObject(strResult);
			JSONArray klist = jo.getJSONArray("kList");
			int length = klist.length();

			list = new ArrayList<KlinePojo>();
			// Always walks the array in reverse and sets only price, so the open, high and low of
			// each bar stay 0.
			for(int i = length - 1; i >= 0; i--) {
				JSONObject temp = klist.getJSONObject(i);
				double zjcj = temp.getDouble("zjcj");

				long dd = temp.getLong("date");
				// dd is compared as a plain number, so entries whose numeric date is not above
				// this constant are dropped.
				if (dd > 20130101) {
					String date = dd + "";
					KlinePojo kp = new KlinePojo(0, 0, 0, 0, date);
					kp.price = zjcj;
					list.add(kp);
				}
			}
			
			//将当日的加入
			JSONObject temp = jo.getJSONObject("stockDayData");
			double zjcj = temp.getDouble("zjcj");
			double zrsp = temp.getDouble("zrsp");

			String date = temp.getLong("date") + "";
			KlinePojo kp = new KlinePojo(0, 0, 0, 0, date);
			// True only when the current price is strictly above zrsp; an equal price gives false.
			kp.priceFlag = zjcj > zrsp;
			kp.price = zjcj;
			list.add(kp);
		} catch(Exception e) {

		}
		
		return list;
	}
	
	
	/*
	 * 获取错误码
	 */
	public static String getResultByRequestCode(String jsonResult) {
		// Returns "SUCCESS", the server's returnCode text, or "exception" when the input cannot be
		// parsed or a key is missing.
		String result;
		try {
			JSONObject jb = new JSONObject(jsonResult);
			String returnType = jb.getString("returnType");
			Log.e("staker", "returnType=" + returnType);
			if (returnType.equals("SUCCESS")) {
				result = "SUCCESS";
			} else {
				result = jb.getString("returnCode");
				Log.e("staker", "returnCode=" + result);
			}
		} catch (Exception e) {
			result = "exception";
		}

		return result;
	}

	/*
	 * 获取常规注册返回的结果
	 */
	/** As below, keeping the saved password. */
	public static String getResultByRegister(String jsonResult) {
		return getResultByRegister(jsonResult, null);
	}

	/**
	 * The login payload is stored only when returnType is "SUCCESS"; pwd is saved only when it is
	 * not null.
	 */
	public static String getResultByRegister(String jsonResult, String pwd) {
		String result;
		try {
			JSONObject jb = new JSONObject(jsonResult);
			String returnType = jb.getString("returnType");
			if (returnType.equals("SUCCESS")) {
				// Every backslash is removed before returnCode is parsed again as nested JSON.
				String returnCode = jb.getString("returnCode").replace("\\", "");
				JSONObject jo = new JSONObject(returnCode);
				// optString and optLong give "" and 0 for missing keys, so absent fields overwrite
				// the stored values with empty ones.
				Configuration.getInstance(FenlelinApplication.getContext())
						.setUserAccount(jo.optString("userName"));
				Configuration.getInstance(FenlelinApplication.getContext())
						.setUserDisplayName(jo.optString("displayName"));
				Configuration.getInstance(FenlelinApplication.getContext()).setUserId(
						jo.optLong("userId"));
				Configuration.getInstance(FenlelinApplication.getContext()).setUserToken(
						jo.optString("upbaatoken"));
				Configuration.getInstance(FenlelinApplication.getContext()).setUserLevel(
						jo.optString("levelName"));
				Configuration.getInstance(FenlelinApplication.getContext()).setUserCatetory(
						jo.optString("category"));
				Configuration.getInstance(FenlelinApplication.getContext())
						.setUserAvatarPath(jo.optString("avatar"));
				Configuration.getInstance(FenlelinApplication.getContext())
						.setUserPhoneNumber(jo.optString("mobile"));
				// Fields written before an exception stay stored even though the method then
				// returns "exception".
				if (pwd != null) {
					Configuration.getInstance(FenlelinApplication.getContext()).setUserPwd(pwd);
				}
				result = "SUCCESS";
			} else {
				result = jb.getString("returnCode");
				Log.e("staker", "注册 returnCode=" + result);
			}
		} catch (Exception e) {
			result = "exception";
		}

		return result;
	}

	/*
	 * 获取登录返回的结果
	 */
	public static String getResultByLogin(String jsonResult) {
		String result;
		try {
			JSONObject jb = new JSONObject(jsonResult);
			String returnType = jb.getString("returnType");
			if ("SUCCESS".equals(returnType)) {
				// Unlike registration, returnCode is parsed without removing backslashes.
				result = jb.getString("returnCode");
				JSONObject jsonobjectReturn = new JSONObject(result);
				// upbaatoken, displayName and userId are required; if any is missing the method
				// returns "exception" before anything is stored.
				String upbaatoken = jsonobjectReturn.getString("upbaatoken");
				String displayName = jsonobjectReturn.getString("displayName");
				long userId = jsonobjectReturn.getLong("userId");
				String userAccount = jsonobjectReturn.optString("userName");
				String category = jsonobjectReturn.optString("category");
				String phone = jsonobjectReturn.optString("mobile");
				// The phone is written to ConfigurationWu before the main profile fields, so it is
				// kept even if a later required key fails.
				ConfigurationWu.getInstance(FenlelinApplication.getContext())
						.setUserHistoryPhone(phone);
				String avatar = jsonobjectReturn.optString("avatar");
				String levelName = jsonobjectReturn.optString("levelName");
				int sex = jsonobjectReturn.optInt("sex");
				int isActual = jsonobjectReturn.optInt("actual");
				int agentVerified = jsonobjectReturn.optInt("agentVerified"); // 真实获奖者 1 是 0 否
				Configuration.getInstance(FenlelinApplication.getContext())
						.setUserAccount(userAccount);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserDisplayName(
						displayName);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserId(userId);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserToken(
						upbaatoken);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserCatetory(
						category);
				Configuration.getInstance(FenlelinApplication.getContext())
						.setUserPhoneNumber(phone);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserAvatarPath(
						avatar);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserSex(sex);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserLevel(
						levelName);
				if (isActual == 1) {
					Configuration.getInstance(FenlelinApplication.getContext()).setIsActual(
							true);
				} else {
					Configuration.getInstance(FenlelinApplication.getContext()).setIsActual(
							false);
				}
				
				if (agentVerified == 1) {
					Configuration.getInstance(FenlelinApplication.getContext()).setIsActualWiner(
							true);
				} else {
					Configuration.getInstance(FenlelinApplication.getContext()).setIsActualWiner(
							false);
				}
				// 获取用户标签
				JSONArray tagArray = jsonobjectReturn.getJSONArray("userTags");
				// An empty tag array gives mode 4. Otherwise only the first tag decides: tagType 1
				// gives mode 2, and any other value gives mode 3.
				if (tagArray.toString().equals("[]")) {
					ConfigurationWu.getInstance(FenlelinApplication.getContext())
							.setUserTypeMode(4);
				} else {
					JSONObject tagObject = tagArray.getJSONObject(0);
					int tagType = tagObject.getInt("tagType");
					if (tagType == 1) {
						ConfigurationWu.getInstance(FenlelinApplication.getContext())
								.setUserTypeMode(2);
					} else {
						ConfigurationWu.getInstance(FenlelinApplication.getContext())
								.setUserTypeMode(3);
					}
				}
				result = "SUCCESS";
			} else {
				result = jb.getString("returnCode");
			}
		} catch (Exception e) {
			result = "exception";
		}

		return result;
	}

	/**
	 * Sends an asynchronous request and returns at once; the stored flags and level change only
	 * later, when the success callback runs. The request uses the stored user id and token, so it
	 * needs a prior login.
	 */
	public static void getUserInfos(final Context mContext) {
		try {
			JSONObject json = new JSONObject();
			json.put("masterUserId",
					Configuration.getInstance(mContext).getUserId());
			String fenlelinToken = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetUserSelfInfo", json.toString(),
					fenlelinToken, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnStart() {
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void httpOnSuccess(
								ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result);
							// Only a "SUCCESS" reply updates anything; failures and other return
							// types are ignored.
							if (responseInfo.result != null) {
								String returnType = JsonUtil
										.getReturnType(responseInfo.result);
								if (returnType.equals("SUCCESS")) {
									try {
										JSONObject jo = new JSONObject(
												JsonUtil.getReturnCode(responseInfo.result));
										// optInt gives 0 for a missing key, so an absent "actual"
										// stores false.
										int isActual = jo
												.optInt("actual");
										if (isActual == 1) {
											Configuration.getInstance(
													mContext)
													.setIsActual(
															true);
										} else {
											Configuration.getInstance(
													mContext)
													.setIsActual(
															false);
										}
										
										int agentVerified = jo.optInt("agentVerified"); //真实获奖者 1 是 0 否
										if (agentVerified == 1) {
											// This uses the application context while the other
											// writes use mContext, so both must reach the same
											// Configuration instance.
											Configuration.getInstance(FenlelinApplication.getContext()).setIsActualWiner(true);
										} else {
											Configuration.getInstance(FenlelinApplication.getContext()).setIsActualWiner(false);
										}
										// 获取用户等级
										Configuration.getInstance(mContext).setUserLevel(
												jo.optString("levelName"));
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}
						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
						}
					});

		} catch (Exception e) {

		}

	}

	/*
	 * 获取一键注册直接登录的数据
	 */
	public static String getAutoRegistToLogin(String jsonResult) {
		// Writes only the ConfigurationWu fields with the Autoregist suffix, so the Configuration
		// session written by getResultByLogin is left untouched.
		String result;
		try {
			JSONObject jb = new JSONObject(jsonResult);
			String returnType = jb.getString("returnType");
			if ("SUCCESS".equals(returnType)) {
				result = jb.getString("returnCode");
				result = result.replace("\\", "");
				JSONObject jsonobjectReturn = new JSONObject(result);
				// The same three keys are required as in getResultByLogin; missing any of them
				// stores nothing and returns "exception".
				String upbaatoken = jsonobjectReturn.getString("upbaatoken");
				String displayName = jsonobjectReturn.getString("displayName");
				long userId = jsonobjectReturn.getLong("userId");
				String userAccount = jsonobjectReturn.optString("userName");
				String category = jsonobjectReturn.optString("category");
				String phone = jsonobjectReturn.optString("mobile");
				String avatar = jsonobjectReturn.optString("avatar");
				int sex = jsonobjectReturn.optInt("sex");
				ConfigurationWu.getInstance(FenlelinApplication.getContext())
						.setUserAccountAutoregist(userAccount);

				ConfigurationWu.getInstance(FenlelinApplication.getContext())
						.setUserDisplayNameAutoregist(displayName);
				ConfigurationWu.getInstance(FenlelinApplication.getContext())
						.setUserIdAutoregist(userId);
				ConfigurationWu.getInstance(FenlelinApplication.getContext())
						.setUserTokenAutoregist(upbaatoken);
				ConfigurationWu.getInstance(FenlelinApplication.getContext())
						.setUserCatetoryAutoregist(category);
				ConfigurationWu.getInstance(FenlelinApplication.getContext())
						.setUserPhoneNumberAutoregist(phone);
				ConfigurationWu.getInstance(FenlelinApplication.getContext())
						.setUserAvatarPathAutoregist(avatar);
				ConfigurationWu.getInstance(FenlelinApplication.getContext())
						.setUserSexAutoregist(sex);

				result = "SUCCESS";
			} else {
				result = jb.getString("returnCode");
			}
		} catch (Exception e) {
			result = "exception";
		}

		return result;
	}

	/**
	 * Returns an empty list for an empty array and null when the text is not a JSON array or an
	 * item is not an object. Missing keys default to "" or 0 through optString, optLong and
	 * optInt.
	 */
	public static List<NewsInfoPojo> getNewMessageInfo(String info) {
		try {
			List<NewsInfoPojo> newsList = new ArrayList<NewsInfoPojo>();
			JSONArray jsonArray = new JSONArray(info);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject chid = jsonArray.getJSONObject(i);
				NewsInfoPojo pojo = new NewsInfoPojo();
				pojo.displayName = chid.optString("displayName");
				pojo.avatarUrl = chid.optString("avatar");
				pojo.category = chid.optString("category");
				pojo.content = chid.optString("content");
				pojo.createdTime = chid.optString("newsTime");
				pojo.senderId = chid.optLong("newsUserId");
				pojo.momentId = chid.optLong("momentId");
				pojo.questionId = chid.optLong("questionId");
				pojo.newsType = chid.optInt("newsType");

				newsList.add(pojo);
			}
			return newsList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
