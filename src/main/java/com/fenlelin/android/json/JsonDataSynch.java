/*
 * Converts JSON arrays from the server into lists of local pojo objects: portfolio analysis, year,
 * month, week and day rate rows, cash flows, positions, transaction logs, watchlist entries and
 * broker accounts. Each static method takes the same path: a null array returns null, the current
 * user id is read from the Configuration singleton, and each element is read by index with the opt
 * accessors. Each element's fields are then copied under local field names, and server strings or
 * flags are turned into local status and type codes. Any exception discards the partial list, logs
 * it and returns null, so callers see null for both an absent array and a failed parse, and an
 * empty list only for an empty array. The methods share no state and can be called in any order,
 * but each relies on Configuration already holding the user id.
 */
package com.fenlelin.android.json;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.pojo.PorAnalysisPojo;
import com.fenlelin.android.pojo.PorDayRatePojo;
import com.fenlelin.android.pojo.PorMonthRatePojo;
import com.fenlelin.android.pojo.PorWeekRatePojo;
import com.fenlelin.android.pojo.PorYearRatePojo;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.pojo.WatchlistPojo;
import com.fenlelin.android.util.Logg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;
import com.fenlelin.android.constants.ConstantInteger.TranType;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;
import com.fenlelin.android.constants.ConstantInteger.PositionStatus;

/**
 * Has no fields; every method builds fresh lists and pojos per call, so nothing carries over from
 * one conversion to the next.
 */
public class JsonDataSynch {
	
	/**
	 * Unlike the other converters, this one reads no deleted flag, so every returned analysis row
	 * is marked active.
	 */
	public static ArrayList<PorAnalysisPojo> getAnalysisList(JSONArray arrayAlalysis){
		ArrayList<PorAnalysisPojo> list = null;
			try {
				// A null array returns null rather than an empty list, which the caller cannot
				// tell apart from a parse failure.
				if(arrayAlalysis==null){
					return null;
				}
				// The user id is read once per call and stamped on every pojo; it comes from local
				// configuration, not from the JSON, so rows belong to whoever is logged in when
				// the conversion runs.
				long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				list  = new ArrayList<PorAnalysisPojo>();
				int size = arrayAlalysis.length();
				for(int i=0; i<size; i++){
					// getJSONObject throws JSONException when an element is not an object; control
					// then jumps to the catch and every row already built is discarded.
					JSONObject temp = arrayAlalysis.getJSONObject(i);
					// optLong yields 0 for a missing or non-numeric key, so an absent id becomes 0
					// instead of raising an error.
					long pfid = temp.optLong("pfid");
					long brokerAccountId = temp.optLong("brokerAccountId");
					
					long createdTime = temp.optLong("createdTime");
					long modifiedTime = temp.optLong("modifiedTime");
					// optDouble yields NaN, not 0, when the key is missing or not numeric, so any
					// metric the server omits arrives as NaN and stays NaN through sums or
					// comparisons downstream.
					double winRate = temp.optDouble("winRate");//胜率
					double hisSumProfit = temp.optDouble("hisSumProfit");//累计收益
					double loseRate = temp.optDouble("loseRate");//败率
					double lastWeekRate = temp.optDouble("lastWeekRate");//最近周收益
					double lastMonthRate = temp.optDouble("lastMonthRate");//最近月收益
					double transFrequency = temp.optDouble("transFrequency");//交易频率
					double annualRate = temp.optDouble("annualRate");//年化收益
					double topDayRate = temp.optDouble("topDayRate");//最高日收益率
					double sinceRate = temp.optDouble("sinceRate");//累计收益率
					double sinceIncome = temp.optDouble("sinceIncome");//累计收益
					double topWinnerRate = temp.optDouble("topWinnerRate");//赢得率最高
					double topLoserRate = temp.optDouble("topLoserRate");//损失率最高
					double avgRate = temp.optDouble("avgRate");
					double drawdownRate = temp.optDouble("drawdownRate");//最大回撤
					double standDev = temp.optDouble("standDev");//标准差
					double sharpeRate = temp.optDouble("sharpeRate");//夏普比率
					// optInt yields 0 when the key is missing, so absent risk values read as 0.
					int riskControl = temp.optInt("riskControl");//风控
					int riskLevel = temp.optInt("riskLevel");//风险等级
					int drawdownDays = temp.optInt("drawdownDays");//回撤天数
					// optString yields an empty string for a missing key, so the stock names are
					// never null here.
					String topWinnerSecurity = temp.optString("topWinnerSecurity");//赢得股票
					String topLoserSecurity = temp.optString("topLoserSecurity");//损失股票
					PorAnalysisPojo alalysis = new PorAnalysisPojo();
					alalysis.userId = userId;
					alalysis.brokerAccountId = brokerAccountId;
					// The server's pfid key is stored as portfolioId.
					alalysis.portfolioId = pfid;
					alalysis.winRate = winRate;
					alalysis.hisSumProfit = hisSumProfit;
					// The JSON key loseRate is stored in the field lostRate.
					alalysis.lostRate = loseRate;
					alalysis.lastWeekRate = lastWeekRate;
					alalysis.lastMonthRate = lastMonthRate;
					alalysis.transFrequency = transFrequency;
					alalysis.annualRate = annualRate;
					
					alalysis.riskControl = riskControl;
					
					alalysis.riskLevel = riskLevel;
					alalysis.topWinnerStock = topWinnerSecurity;
					alalysis.topWinnerRate = topWinnerRate;
					alalysis.topLoserStock = topLoserSecurity;
					alalysis.topLoserRate = topLoserRate;
					alalysis.topDayRate = topDayRate;
					alalysis.sinceRate = sinceRate;
					alalysis.sinceIncome = sinceIncome;
					alalysis.avgRate = avgRate;
					alalysis.drawdownRate = drawdownRate;
					alalysis.drawdownDays = drawdownDays;
					alalysis.standardDev = standDev;
					alalysis.sharpRate = sharpeRate;
					// Timestamps are kept as the decimal text of the long, e.g. 42 becomes "42"; a
					// missing timestamp becomes "0".
					alalysis.createdTime = createdTime+"";
					alalysis.modifiedTime = modifiedTime+"";
					alalysis.status = ActiveStatus.Status_Active;
	
					list.add(alalysis);
				}
			} catch (Exception e) {
				// Setting null here makes the method return null after any failure instead of a
				// partly filled list.
				list=null;
				Logg.e("解析收益分析数据异常", e);
			}
		// Returns an empty list when the array has zero elements.
		return list;
		
	}
	/**
	 * 年收益率对象
	 */
	public static ArrayList<PorYearRatePojo> getYearList(JSONArray arrayYear){
		// Same shape as the month, week and day converters: one pojo per element, with status
		// taken from the deleted flag.
		ArrayList<PorYearRatePojo> list = null;
			try {
				if(arrayYear==null){
					return null;
				}
				long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				list  = new ArrayList<PorYearRatePojo>();
				int size = arrayYear.length();
				for(int i=0; i<size; i++){
					JSONObject temp = arrayYear.getJSONObject(i);
					long brokerAccountId = temp.optLong("brokerAccountId");
					long portfolioId = temp.optLong("portfolioId");
					// prId is the server row id and goes into porYearId; the month, week and day
					// converters read the same key into their own id fields.
					long prId = temp.optLong("prId");
					double profit = temp.optDouble("profit");
					double total_profit = temp.optDouble("totalProfit");
					double totalCost = temp.optDouble("totalCost");
					double rate = temp.optDouble("rate");
					double hisSumProfit = temp.optDouble("hisSumProfit");
					// The year is kept as the server's string and is not parsed or checked.
					String sYear =temp.optString("year");
					
					long createdTime = temp.optLong("createdTime");
					long modifiedTime = temp.optLong("modifiedTime");
					// optBoolean yields false when the key is missing, so rows without a deleted
					// flag come out active.
					boolean deleted = temp.optBoolean("deleted");
					PorYearRatePojo year = new PorYearRatePojo();
					year.userId = userId;
					year.porYearId = prId;
					year.brokerAccountId = brokerAccountId;
					year.portfolioId = portfolioId;
					year.profit = profit;
					year.hisSumProfit = hisSumProfit;
					year.totalProfit = total_profit;
					year.totalCost = totalCost;
					year.rate = rate;
					year.year = sYear;
					year.createdTime = createdTime+"";
					year.modifiedTime = modifiedTime+"";
					// Deleted rows are still returned, carrying Status_Delete, instead of being
					// skipped.
					if(deleted){
						year.status = ActiveStatus.Status_Delete;
					}else{
						year.status = ActiveStatus.Status_Active;
					}
					list.add(year);
				}
			} catch (Exception e) {
				// Any failure, including a non-object element, discards the whole list.
				list=null;
				Logg.e("解析年收益分析数据异常", e);
			}
		return list;
		
	}

	/**
	 * 月收益率对象
	 */
	public static ArrayList<PorMonthRatePojo> getMonthList(JSONArray arrayMonth){
		// Converts month rate rows in the same way as the year converter, keyed by a yearmonth
		// string instead of a year.
		ArrayList<PorMonthRatePojo> list = null;
			try {
				if(arrayMonth==null){
					return null;
				}
				long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				list  = new ArrayList<PorMonthRatePojo>();
				int size = arrayMonth.length();
				for(int i=0; i<size; i++){
					JSONObject temp = arrayMonth.getJSONObject(i);
					long portfolioId = temp.optLong("portfolioId");
					long brokerAccountId = temp.optLong("brokerAccountId");
					// prId goes into porMonthId below.
					long prId = temp.optLong("prId");
					double profit = temp.optDouble("profit");
					double total_profit = temp.optDouble("totalProfit");
					double totalCost = temp.optDouble("totalCost");
					double rate = temp.optDouble("rate");
					double hisSumProfit = temp.optDouble("hisSumProfit");
					// yearmonth is copied as text without parsing; a missing key gives an empty
					// string.
					String yearmonth =temp.optString("yearmonth");
					
					long createdTime = temp.optLong("createdTime");
					long modifiedTime = temp.optLong("modifiedTime");
					boolean deleted = temp.optBoolean("deleted");
					PorMonthRatePojo month = new PorMonthRatePojo();
					month.userId = userId;
					month.porMonthId = prId;
					month.brokerAccountId = brokerAccountId;
					month.portfolioId = portfolioId;
					month.profit = profit;
					month.hisSumProfit = hisSumProfit;
					month.totalProfit = total_profit;
					month.totalCost = totalCost;
					month.rate = rate;
					month.yearmonth = yearmonth;
					month.createdTime = createdTime+"";
					month.modifiedTime = modifiedTime+"";
					// A missing deleted flag reads as false and leaves the row active.
					if(deleted){
						month.status = ActiveStatus.Status_Delete;
					}else{
						month.status = ActiveStatus.Status_Active;
					}
					list.add(month);
				}
			} catch (Exception e) {
				list=null;
				Logg.e("解析月收益分析数据异常", e);
			}
		return list;
	}
	/**
	 * 周收益率对象
	 */
	public static ArrayList<PorWeekRatePojo> getWeekList(JSONArray arrayWeek){
		// Converts week rate rows in the same way as the year and month converters, keyed by a
		// weekDate string.
		ArrayList<PorWeekRatePojo> list = null;
			try {
				if(arrayWeek==null){
					return null;
				}
				long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				list  = new ArrayList<PorWeekRatePojo>();
				int size = arrayWeek.length();
				for(int i=0; i<size; i++){
					JSONObject temp = arrayWeek.getJSONObject(i);
					long brokerAccountId = temp.optLong("brokerAccountId");
					long portfolioId = temp.optLong("portfolioId");
					// prId goes into porWeekId below.
					long prId = temp.optLong("prId");
					double profit = temp.optDouble("profit");
					double total_profit = temp.optDouble("totalProfit");
					double totalCost = temp.optDouble("totalCost");
					double rate = temp.optDouble("rate");
					double hisSumProfit = temp.optDouble("hisSumProfit");
					// weekDate is copied as text without parsing.
					String weekDate =temp.optString("weekDate");
					
					long createdTime = temp.optLong("createdTime");
					long modifiedTime = temp.optLong("modifiedTime");
					boolean deleted = temp.optBoolean("deleted");
					PorWeekRatePojo week = new PorWeekRatePojo();
					week.userId = userId;
					week.porWeekId = prId;
					week.brokerAccountId = brokerAccountId;
					week.portfolioId = portfolioId;
					week.profit = profit;
					week.hisSumProfit = hisSumProfit;
					week.totalProfit = total_profit;
					week.totalCost = totalCost;
					week.rate = rate;
					week.weekDate = weekDate;
					week.createdTime = createdTime+"";
					week.modifiedTime = modifiedTime+"";
					// Status follows the deleted flag, as in the year and month converters.
					if(deleted){
						week.status = ActiveStatus.Status_Delete;
					}else{
						week.status = ActiveStatus.Status_Active;
					}
					list.add(week);
				}
			} catch (Exception e) {
				list=null;
				Logg.e("解析周收益分析数据异常", e);
			}
		return list;
	}
	/**
	 * 日收益率对象
	 */
	public static ArrayList<PorDayRatePojo> getDayList(JSONArray arrayDay){
		// Day rows carry more balance and index figures than the year, month and week rows, but
		// follow the same null, user id and deleted-flag handling.
		ArrayList<PorDayRatePojo> list = null;
			try {
				if(arrayDay==null){
					return null;
				}
				long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				list  = new ArrayList<PorDayRatePojo>();
				int size = arrayDay.length();
				for(int i=0; i<size; i++){
					JSONObject temp = arrayDay.getJSONObject(i);
					long brokerAccountId = temp.optLong("brokerAccountId");
					long portfolioId = temp.optLong("portfolioId");
					long prId = temp.optLong("prId");
					
					long createdTime = temp.optLong("createdTime");
					long modifiedTime = temp.optLong("modifiedTime");
					double profit = temp.optDouble("profit");
					// The key here is drawDownRate with a capital D, unlike drawdownRate in the
					// analysis converter.
					double drawDownRate = temp.optDouble("drawDownRate");
					double totalProfit = temp.optDouble("totalProfit");
					double rate = temp.optDouble("rate");
					double holdingAssets = temp.optDouble("holdingAssets");
					double balance = temp.optDouble("balance");
					double totalAssets = temp.optDouble("totalAssets");
					double holdingWeight = temp.optDouble("holdingWeight");
					// The shIndex value is stored in the field shIndexFloat.
					double shIndex = temp.optDouble("shIndex");
					double shIndexRate = temp.optDouble("shIndexRate");
					double floatProfit =temp.optDouble("floatProfit");
					double marketValue =temp.optDouble("marketValue");
					double relativeRate =temp.optDouble("relativeRate");
					// rateTime is stored as rateDate, kept as text.
					String rateTime = temp.optString("rateTime");
					boolean deleted = temp.optBoolean("deleted");
					
					PorDayRatePojo day = new PorDayRatePojo();
					// Any of these doubles that the server omits is NaN, since optDouble returns
					// NaN for missing keys.
					day.floatProfit = floatProfit;
					day.marketValue = marketValue;
					day.relativeRate = relativeRate;
					day.userId = userId;
					day.porDayId = prId;
					day.brokerAccountId = brokerAccountId;
					day.portfolioId = portfolioId;
					day.profit = profit;
					day.totalProfit = totalProfit;
					day.holdingWeight = holdingWeight;
					day.drawDownRate = drawDownRate;
					day.balance = balance;
					day.shIndexFloat = shIndex;
					day.shIndexRate = shIndexRate;
					day.totalAssets = totalAssets;
					day.holdingAssets = holdingAssets;
					day.rate = rate;
					day.rateDate = rateTime;
					day.createdTime = createdTime+"";
					day.modifiedTime = modifiedTime+"";
					if(deleted){
						day.status = ActiveStatus.Status_Delete;
					}else{
						day.status = ActiveStatus.Status_Active;
					}
					list.add(day);
				}
			} catch (Exception e) {
				list=null;
				Logg.e("解析周收益分析数据异常", e);
			}
		return list;
	}
	/**
	 * 现金流列表对象
	 */
	public static ArrayList<CashFlowPojo> getCashFlowList(JSONArray arrayCash){
		// Cash flow rows use snake_case keys such as cf_id and is_deleted, while createdTime and
		// modifiedTime stay camelCase.
		ArrayList<CashFlowPojo> listCash = null;
			try {
				if(arrayCash==null){
					return null;
				}
				long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				listCash  = new ArrayList<CashFlowPojo>();
				int size = arrayCash.length();
				for(int i=0; i<size; i++){
					JSONObject temp = arrayCash.getJSONObject(i);
					// cf_id becomes cfId; no portfolio id is read, so cash flows are tied only to
					// the broker account.
					long cf_id = temp.optLong("cf_id");
					long brokerAccountId = temp.optLong("brokerAccountId");
					double amount = temp.optDouble("amount");
					double total_assets = temp.optDouble("total_assets");
					// is_deleted is an int flag: 0 means active and any other value means deleted;
					// a missing key reads as 0, so such rows stay active.
					int is_deleted = temp.optInt("is_deleted");
					String currency = temp.optString("currency");
					String type = temp.optString("type");
					String happen_date = temp.optString("happen_date");
					String remarks = temp.optString("remarks");
					long createdTime = temp.optLong("createdTime");
					long modifiedTime = temp.optLong("modifiedTime");
					CashFlowPojo cash = new CashFlowPojo();
					cash.cfId = cf_id;
					cash.amount = amount;
					cash.totalAssets = total_assets;
					// optString never yields null, so calling equals on it does not throw; HKD
					// maps to 3, DOLLAR to 2, and any other code, including an empty one, maps to
					// 1, e.g. "EUR" becomes 1.
					if(currency.equals("HKD")){
						cash.currencyType = 3;
					}else if(currency.equals("DOLLAR")){
						cash.currencyType = 2;
					}else{
						cash.currencyType = 1;
					}
					// Only CASHOUT maps to 2; every other type, including a missing one, maps to
					// 1.
					if(type.equals("CASHOUT")){
						cash.cashFlowType = 2;
					}else{
						cash.cashFlowType = 1;
					}
					cash.userId = userId;
					cash.brokerAccountId = brokerAccountId;
					cash.happenDate = happen_date;
					cash.remarks = remarks;	
					cash.createdTime = createdTime+"";
					cash.modifiedTime = modifiedTime+"";
					// Status is inverted from the int flag here, unlike the boolean flags the rate
					// converters use.
					if(is_deleted==0){
						cash.status = ActiveStatus.Status_Active;
					}else{
						cash.status = ActiveStatus.Status_Delete;
					}

					listCash.add(cash);
				}
			} catch (Exception e) {
				listCash=null;
				Logg.e("解析现金流数据异常", e);
			}
		return listCash;
	}
	/**
	 * 持仓列表对象
	 */
	public static ArrayList<PositionPojo> getPositionList(JSONArray arrayPos){
		// Positions mix snake_case keys with camelCase ones such as sellAmount, floatProfit and
		// isDeleted.
		ArrayList<PositionPojo> listPos = null;
			try {
				if(arrayPos==null){
					return null;
				}
				long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				listPos  = new ArrayList<PositionPojo>();
				int size = arrayPos.length();
				for(int i=0; i<size; i++){
					JSONObject temp = arrayPos.getJSONObject(i);
					// pos_id becomes positionId on the pojo.
					long pos_id = temp.optLong("pos_id");
					long brokerAccountId = temp.optLong("brokerAccountId");
					long createdTime = temp.optLong("createdTime");
					long modifiedTime = temp.optLong("modifiedTime");
					String symbol = temp.optString("symbol");
					String name = temp.optString("name");
					String start_time = temp.optString("start_time");
					String end_time = temp.optString("end_time");
					String security_type = temp.optString("security_type");
					String status = temp.optString("status");
					String remarks = temp.optString("remarks");
					double earnpoint = temp.optDouble("earnpoint");
					double cutpoint = temp.optDouble("cutpoint");
					double buy_cost = temp.optDouble("buy_cost");
					double total_cost = temp.optDouble("total_cost");
					double profit = temp.optDouble("profit");
					double rate = temp.optDouble("rate");
					double sell_amount = temp.optDouble("sellAmount");
					int risk = temp.optInt("risk");
					int weight = temp.optInt("weight");
					// portfolio_id is read with optInt and stored as an int.
					int portfolio_id = temp.optInt("portfolio_id");
					int amount = temp.optInt("amount");
					int total_amount = temp.optInt("total_amount");
					boolean isDeleted = temp.optBoolean("isDeleted");
					PositionPojo pos = new PositionPojo();
					// rate is read a second time here; pos.rate and totalProfitRate both end up
					// with the same value.
					pos.rate = temp.optDouble("rate");
					double floatProfit = temp.optDouble("floatProfit");
					pos.floatProfit = floatProfit;
					pos.positionId = pos_id;
					pos.portfolioId = portfolio_id;
					pos.symbol = symbol;
					pos.sellAmount = sell_amount;
					pos.name = name;
					pos.buyCost = buy_cost;
					pos.remarks = remarks;
					pos.totalCost = total_cost;
					// amount is stored as nowQuantity, and total_amount is stored further down as
					// totalQuantity.
					pos.nowQuantity = amount;
					// The server's profit goes into happenProfitValue.
					pos.happenProfitValue = profit;
					pos.totalProfitRate = rate;
					
					// Only STOCK maps to the stock type; anything else, including a missing value,
					// becomes a fund.
					if(security_type.equals("STOCK")){//证券类型
						pos.securityType = SecurityType.Type_Stock;
					}else{
						pos.securityType = SecurityType.Type_Fund;
					}
					pos.risk = risk;
					// LIVE maps to active and SOLD to sold; any other status text, including an
					// empty one, maps to deleted.
					if(status.equals("LIVE")){//持仓状态
						pos.status = PositionStatus.Status_Active;
					}else if(status.equals("SOLD")){
						pos.status = PositionStatus.Status_Selled;
					}else{
						pos.status = PositionStatus.Status_Delete;
					}
					pos.weight = weight;
					pos.brokerAccountId = brokerAccountId;
					pos.userId = userId;
					pos.startDate = start_time;
					pos.endDate = end_time;
					pos.totalQuantity = total_amount;
					pos.earnPoint = earnpoint;
					pos.cutPoint = cutpoint;
					// The isDeleted flag overrides the status mapped above, so it must come after
					// that mapping; e.g. status LIVE with isDeleted true ends as Status_Delete.
					if(isDeleted){
						pos.status = PositionStatus.Status_Delete;
					}
					pos.createdTime = createdTime+"";
					pos.modifiedTime = modifiedTime+"";
					
					listPos.add(pos);
				}
			} catch (Exception e) {
				listPos=null;
				Logg.e("解析持仓数据异常", e);
			}
		return listPos;
	}
	/**
	 * 交易日志列表对象
	 */
	public static ArrayList<TranLogPojo> getTranList(JSONArray arrayTran){
		// Transaction rows are linked to their position through posId and to their portfolio
		// through portfolio_id.
		ArrayList<TranLogPojo> listTran = null;
			try {
				if(arrayTran==null){
					return null;
				}
				long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				listTran  = new ArrayList<TranLogPojo>();
				int size = arrayTran.length();
				for(int i=0; i<size; i++){
					JSONObject temp = arrayTran.getJSONObject(i);
					// trans_id becomes tranId, and posId becomes positionId.
					long trans_id = temp.optLong("trans_id");
					long brokerAccountId = temp.optLong("brokerAccountId");
					long posId = temp.optLong("posId");
					long createdTime = temp.optLong("createdTime");
					long modifiedTime = temp.optLong("modifiedTime");
					int portfolio_id = temp.optInt("portfolio_id");
					int amount = temp.optInt("amount");
					double price = temp.optDouble("price");
					double dealcost = temp.optDouble("dealcost");
					double tax = temp.optDouble("tax");
					double changefee = temp.optDouble("changefee");
					double commission = temp.optDouble("commission");
					boolean isDeleted = temp.optBoolean("isDeleted");
					
					String symbol = temp.optString("symbol");
					String name = temp.optString("name");
					String type = temp.optString("type");
					String security_type = temp.optString("security_type");
					// tr_time is stored as happenDate, kept as text.
					String tr_time = temp.optString("tr_time");
					String remarks = temp.optString("remarks");
					
					
					TranLogPojo tran = new TranLogPojo();
					tran.tranId = trans_id;
					tran.userId = userId;
					tran.positionId = posId;
					tran.portfolioId = portfolio_id;
					tran.symbol = symbol;
					tran.name = name;
					tran.quantity = amount;
					tran.tranPrice = price;
					tran.happenDate = tr_time;
					tran.dealcost = dealcost;
					tran.brokerAccountId = brokerAccountId;
					// As with positions, only STOCK maps to the stock type; anything else becomes
					// a fund.
					if(security_type.equals("STOCK")){//证券类型
						tran.securityType = SecurityType.Type_Stock;
					}else{
						tran.securityType = SecurityType.Type_Fund;
					}
					// Nine server type names map to TranType codes. An unmatched or missing type
					// sets nothing, so tranType keeps whatever value a new TranLogPojo holds.
					if("BUY".equals(type)){
						tran.tranType = TranType.Type_Buy;
					}else if("SELL".equals(type)){
						tran.tranType = TranType.Type_Sell;
					}else if("DIVIDEND".equals(type)){
						tran.tranType = TranType.Type_Dividend;
					}else if("ALLOTBUY".equals(type)){
						tran.tranType = TranType.Type_Allot_Buy;
					}else if("BONUSBUY".equals(type)){
						tran.tranType = TranType.Type_Bonus_Buy;
					}else if("LONGBUY".equals(type)){
						tran.tranType = TranType.Type_Long_Buy;
					}else if("LONGSELL".equals(type)){
						tran.tranType = TranType.Type_Long_Sell;
					}else if("SHORTBUY".equals(type)){
						tran.tranType = TranType.Type_Short_Buy;
					}else if("SHORTSELL".equals(type)){
						tran.tranType = TranType.Type_Short_Sell;
					}
					tran.taxFee = tax;
					tran.changeFee = changefee;
					tran.commissionFee = commission;
					
					// Status follows the boolean isDeleted flag, and a missing flag leaves the row
					// active.
					if(isDeleted){
						tran.status = ActiveStatus.Status_Delete;
					}else{
						tran.status = ActiveStatus.Status_Active;
					}
					tran.remarks = remarks;		
					tran.createdTime = createdTime+"";
					tran.modifiedTime = modifiedTime+"";		
					listTran.add(tran);
				}
			} catch (Exception e) {
				listTran=null;
				Logg.e("解析交易日志数据异常", e);
			}
		return listTran;
	}
	/**
	 * 自选股列表对象
	 */
	public static ArrayList<WatchlistPojo> getWatchList(JSONArray arrayWatch){
		// Watchlist entries carry a target price and a remind flag along with the symbol.
		ArrayList<WatchlistPojo> listWatch = null;
			try {
				if(arrayWatch==null){
					return null;
				}
				long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				listWatch  = new ArrayList<WatchlistPojo>();
				int size = arrayWatch.length();
				for(int i=0; i<size; i++){
					JSONObject temp = arrayWatch.getJSONObject(i);
					long watchId = temp.optLong("watchId");
					long createdTime = temp.optLong("createdTime");
					long modifiedTime = temp.optLong("modifiedTime");
					
					// targetPrice is stored below in the field earnPoint.
					double targetPrice = temp.optDouble("targetPrice");
					double price = temp.optDouble("price");
					String symbol = temp.optString("symbol");
					String name = temp.optString("name");
					String type = temp.optString("type");
					// isDelete is an int flag: 0 is active and any other value is deleted; a
					// missing key reads as 0.
					int isDelete = temp.optInt("isDelete");
					int isRemind = temp.optInt("isRemind");
					
					WatchlistPojo watch = new WatchlistPojo();
					watch.userId = userId;
					watch.watchId = watchId;
					watch.earnPoint = targetPrice;
					watch.price = price;
					watch.symbol = symbol;
					watch.name = name;
					// isRemind is copied straight into remindType with no translation.
					watch.remindType = isRemind;
					watch.createdTime = createdTime+"";
					watch.modifiedTime = modifiedTime+"";
					if(isDelete==0){
						watch.status = ActiveStatus.Status_Active;
					}else{
						watch.status = ActiveStatus.Status_Delete;
					}
					// Security type uses literal codes here instead of SecurityType constants:
					// STOCK is 1, FUND is 2, and anything else, including empty, is 3.
					if(type.equals("STOCK")){
						watch.securityType = 1;
					}else if(type.equals("FUND")){
						watch.securityType = 2;
					}else{
						watch.securityType = 3;
					}
					listWatch.add(watch);
				}
			} catch (Exception e) {
				listWatch = null;
				Logg.e("解析自选股数据异常", e);
			}
		return listWatch;
	}
	/**
	 * 券商列表对象
	 */
	public static ArrayList<BrokerPojo> getBrokerList(JSONArray arrayBroker){
		// Broker rows become account records with an import status and a shop-name requirement,
		// each turned into a 1 or 2 code.
		ArrayList<BrokerPojo> listBroker = null;
			try {
				if(arrayBroker==null){
					return null;
				}
				long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				listBroker  = new ArrayList<BrokerPojo>();
				int size = arrayBroker.length();
				for(int i=0; i<size; i++){
					JSONObject temp = arrayBroker.getJSONObject(i);
					// The server's accountId becomes brokerAccountId.
					long accountId = temp.optLong("accountId");
					
					long createdTime = temp.optLong("createdTime");
					long modifiedTime = temp.optLong("modifiedTime");
					
					double accountBalance = temp.optDouble("accountBalance");
					int shopIndex = temp.optInt("shopIndex");
					int brokerId = temp.optInt("brokerId");
					// commandCodeRequired is copied as an int straight into commcodeType.
					int commandCodeRequired = temp.optInt("commandCodeRequired");
					
					String status = temp.optString("status");
					// The message text, not a code, is what ends up in the field statusReason.
					String statusReasonMessage = temp.optString("statusReasonMessage");
					String accountName = temp.optString("accountName");
					String brokerName = temp.optString("brokerName");
					temp.optString("statusReason");
					String nameAbbreviation = temp.optString("nameAbbreviation");
					// lastTime is kept as text without parsing.
					String lastTime = temp.optString("lastTime");
					boolean shopNameRequired = temp.optBoolean("shopNameRequired");
					boolean deleted = temp.optBoolean("deleted");
					BrokerPojo broker = new BrokerPojo();
					broker.userId = userId;
					broker.brokerAccountId = accountId;
					
					broker.accountBalance = accountBalance;
					broker.shopIndex = shopIndex;
					
					broker.brokerId = brokerId;
					broker.brokerAlias = accountName;
					broker.brokerName = brokerName;
					broker.statusReason = statusReasonMessage;
					broker.brokerAbbr = nameAbbreviation;
					
					broker.commcodeType = commandCodeRequired;
					broker.lastTime = lastTime;
					
					broker.createdTime = createdTime+"";
					broker.modifiedTime = modifiedTime+"";
					// Only SUCCEED gives importStatus 1; any other status, including a missing
					// one, gives 2.
					if("SUCCEED".equals(status)){
						broker.importStatus = 1;
					}else{
						broker.importStatus = 2;
					}
					// A true flag gives shopNameType 1; false or missing gives 2.
					if(shopNameRequired){
						broker.shopNameType = 1;
					}else{
						broker.shopNameType = 2;
					}
					// As in the rate converters, deleted brokers are returned with Status_Delete
					// rather than left out.
					if(deleted){
						broker.status = ActiveStatus.Status_Delete;
					}else{
						broker.status = ActiveStatus.Status_Active;
					}
					listBroker.add(broker);
				}
			} catch (Exception e) {
				// Any failure discards every broker row built so far and returns null.
				listBroker=null;
				Logg.e("解析年收益分析数据异常", e);
			}
		return listBroker;
		
	}

}
