/*
 * Turns JSON text from a portfolio service into model objects (comments, portfolio detail, trade
 * log, historical positions) and builds JSON request bodies for paging, creating and editing
 * portfolios. Every method is static and stateless, so they can be called in any order. The list
 * parsers share one pattern: null input, a parse failure, or an empty "items" array yields null
 * rather than an empty list. The detail parser instead returns a partly filled object when fields
 * are missing. The request builders return an empty string if building fails.
 */
package com.daltafen.model;

import android.util.Log;

import com.daltafen.pojo.LastTransPojo;
import com.daltafen.pojo.PorCommentPojo;
import com.daltafen.pojo.PortfolioDetailPojo;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.view.StarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 实盘模块  数据解析类
 */
public class PortfolioModelData {

	//解析评论列表
	public static ArrayList<PorCommentPojo> getPorCommentList(String jsonString, StarView starView) {
		// Stays null unless at least one comment is parsed, so callers get null both for "no
		// comments" and for bad input.
		ArrayList<PorCommentPojo> list = null;
		if (jsonString != null) {
			try {
				JSONObject ob = new JSONObject(jsonString);
				JSONArray array = ob.optJSONArray("items");
				
				// The star view is set up before the items are read, so it is updated even if
				// parsing the items fails later. A null starView throws here, is caught, and makes
				// the method return null.
				starView.setStarWeidth(29);
				// The average score is doubled and truncated, e.g. avgScore 3.7 gives 7.4 and then
				// 7 stars. A missing avgScore gives NaN from optDouble, which casts to 0.
				starView.setStarCount((int) (ob.optDouble("avgScore")*2));
				
				// If "items" is absent, optJSONArray returns null and this call throws, which the
				// catch turns into a null result.
				int size = array.length();
				if (size>0) {
					list = new ArrayList<PorCommentPojo>();
					for (int i = 0; i < size; i++) {
						// A single malformed element throws and discards the whole list, not just
						// that entry.
						JSONObject temp = array.getJSONObject(i);
						PorCommentPojo com = new PorCommentPojo();
						com.commentId = temp.optLong("commentId");
						com.portfolioId =temp.optLong("portfolioId");
						com.gradeScore = temp.optInt("gradeScore");
						com.displayName = temp.optString("displayName");
						com.content = temp.optString("content");
						com.happenTime = temp.optString("happenTime");
						list.add(com);
					}
				}
			} catch (Exception e) {
				list = null;
			}
		}
		return list;
	}
	
	//解析实盘详情
	public static PortfolioDetailPojo getPortfolioDetailPojo(String jsonString) {
		PortfolioDetailPojo por = null;
		if (jsonString != null) {
			try {
				// The object is created before the text is parsed, so malformed but non-null input
				// still returns an empty PortfolioDetailPojo (with an error logged), not null.
				por = new PortfolioDetailPojo();
				JSONObject object = new JSONObject(jsonString);
				// The get* calls throw on a missing or mistyped key, which ends this block early.
				// Fields assigned before that key keep their values, later ones keep their
				// defaults, and parsing goes on with the owner profile.
				try {
					por.subscribed = object.getBoolean("subscribed");
					por.questioned = object.getBoolean("questioned");
					por.por_id = object.getLong("por_id");
					por.name = object.optString("name");
					por.desc = object.optString("desc");
					por.range = object.optString("range");
					por.period = object.optString("period");
					por.style = object.optString("style");
					por.privacy = object.optString("privacy");
					por.avatar =object.optString("avatar");
					por.bigavatar = object.optString("bigavatar");
					por.start_date = object.optString("start_date");
					por.rates = object.optString("rates");
					por.start_cash = object.getDouble("start_cash");
					por.balance = object.getDouble("balance");
					por.totalassets = object.getDouble("totalassets");
					por.rate = object.getDouble("rate");
					por.cashOccupied = object.getDouble("cashOccupied");
					por.floatprofit = object.getDouble("floatprofit");
					por.cashweight = object.getDouble("cashweight");
					por.totalOwed = object.getDouble("totalOwed");
					por.price = object.getDouble("price");
					por.coupon = object.optInt("coupon");
					por.livedays = object.getInt("livedays");
					por.risk = object.getInt("risk");
					por.pfuserId = object.getInt("pfuserId");
					por.owner = object.getLong("owner");
					por.remainGoods = object.getInt("remainGoods");
					por.remainDays = object.getInt("remainDays");
					por.accountId = object.optInt("accountId");
				} catch (Exception e) {
				}
				
				//实盘主人资料
				try {
					// When "ownerprofile" is absent, ob is null, and the first access throws and
					// is swallowed, so all owner fields stay at their defaults.
					JSONObject ob = object.optJSONObject("ownerprofile");
					por.intro = ob.optString("intro");
					por.investAge = ob.optString("investAge");
					por.assetStatus = ob.optString("assetStatus");
					por.riskAttitude = ob.optString("riskAttitude");
					por.plStatus = ob.optString("plStatus");
					por.salaryRange = ob.getDouble("salaryRange");
					por.gender = ob.getBoolean("gender");
					por.loginDate = ob.getLong("loginDate");
					por.lastYearRate = ob.getDouble("lastYearRate");
				} catch (Exception e) {
				}
				
				JSONObject analysis = object.optJSONObject("analysis");
				// Unlike the blocks above, this one has no local catch. A missing analysis key
				// jumps to the outer catch, which also skips the lastTrans section below.
				if (analysis != null) {
					// The values are written into the object already held in por.analysis; this
					// method does not create it.
					por.analysis.pfid = analysis.getLong("pfid");
					por.analysis.topWinnerRate = analysis.getDouble("topWinnerRate");
					por.analysis.topRateDay = analysis.getDouble("topDayRate");
					por.analysis.winRate = analysis.getDouble("winRate");
					por.analysis.loseRate = analysis.getDouble("loseRate");
					por.analysis.lastWeekRate = analysis.getDouble("lastWeekRate");
					por.analysis.lastMonthRate = analysis.getDouble("lastMonthRate");
					por.analysis.transFrequency = analysis.getDouble("transFrequency");
					por.analysis.annualRate = analysis.getDouble("annualRate");
					por.analysis.sharpeRate = analysis.getDouble("sharpeRate");
					por.analysis.drawdownRate = analysis.getDouble("drawdownRate");
					por.analysis.topWinnerRate = analysis.getDouble("topWinnerRate");
					por.analysis.avgRate = analysis.getDouble("avgRate");
					por.analysis.topLoserRate = analysis.getDouble("topLoserRate");
					por.analysis.drawdownDays = analysis.getInt("drawdownDays");
					por.analysis.standDev = analysis.getInt("standDev");
					por.analysis.riskControl = analysis.getInt("riskControl");
					por.analysis.riskLevel = analysis.getInt("riskLevel");
				}
				
				JSONObject lastTrans = object.optJSONObject("lastTrans");
				// lastTran is only assigned when the service sends "lastTrans", so callers must
				// expect it to stay as the pojo left it otherwise.
				if (lastTrans != null) {
					por.lastTran = new LastTransPojo();
					por.lastTran.trans_id = lastTrans.getLong("trans_id");
					por.lastTran.portfolio_id = lastTrans.getLong("portfolio_id");
					por.lastTran.posId = lastTrans.getLong("posId");
					por.lastTran.amount = lastTrans.getInt("amount");
					por.lastTran.price = lastTrans.getDouble("price");
					por.lastTran.tax = lastTrans.getDouble("tax");
					por.lastTran.changefee = lastTrans.getDouble("changefee");
					por.lastTran.commission = lastTrans.getDouble("commission");
					por.lastTran.earnpoint = lastTrans.getDouble("earnpoint");
					por.lastTran.cutpoint = lastTrans.getDouble("cutpoint");
					por.lastTran.type = lastTrans.optString("type");
					por.lastTran.symbol =lastTrans.optString("symbol");
					por.lastTran.name = lastTrans.optString("name");
					por.lastTran.security_type = lastTrans.optString("security_type");
					por.lastTran.tr_time = lastTrans.optString("tr_time");
					por.lastTran.remarks = lastTrans.optString("remarks");
					por.lastTran.isDeleted = lastTrans.getBoolean("isDeleted");
				}
			} catch (Exception e) {
				// Any failure reaching here is only logged; whatever fields were filled before it
				// are still returned.
				Log.e("staker", "实盘详情   获取普通数据   异常", e);
			}
		}
		return por;
	}
	
	//解析实盘调仓记录
	public static ArrayList<TranLogPojo> getPorTranList(String jsonString) {
		// getJSONArray below throws when "items" is missing, so unlike the comment parser, a
		// missing array is reported as null through the catch.
		ArrayList<TranLogPojo> listTrans = null;
		if (jsonString != null) {
			try {
				listTrans = new ArrayList<TranLogPojo>();
				JSONObject ob = new JSONObject(jsonString);
				JSONArray array = ob.getJSONArray("items");
				int size = array.length();
				if (size>0) {
					// Any entry lacking a required numeric or boolean key throws and discards the
					// whole list.
					for (int i = 0; i < size; i++) {
						JSONObject temp = array.getJSONObject(i);
						long trans_id = temp.getLong("trans_id");
						long portfolio_id = temp.getLong("portfolio_id");
						long posId = temp.getLong("posId");
						double price = temp.getDouble("price");
						double tax = temp.getDouble("tax");
						double changefee = temp.getDouble("changefee");
						double commission = temp.getDouble("commission");
						String symbol = temp.optString("symbol");
						String name = temp.optString("name");
						String type = temp.optString("type");
						String security_type = temp.optString("security_type");
						String tr_time = temp.optString("tr_time");
						String remarks = temp.optString("remarks");
						int amount = temp.getInt("amount");
						boolean isDeleted = temp.getBoolean("isDeleted");
						
						TranLogPojo tran = new TranLogPojo();
						tran.id = trans_id;
						tran.portfolioId = portfolio_id;
						tran.positionId = posId;
						tran.tranPrice = price;
						tran.taxFee = tax;
						tran.changeFee = changefee;
						tran.commissionFee = commission;
						tran.symbol = symbol;
						tran.name = name;
						// Maps the text type to a numeric code: BUY 1, SELL 2, DIVIDEND 3,
						// ALLOTBUY 4, BONUSBUY 5, LONGBUY 6, LONGSELL 7, SHORTBUY 8, SHORTSELL 9.
						// Any other value leaves tranType at its default.
						if ("BUY".equals(type)) {
							tran.tranType = 1;
						}else if("BONUSBUY".equals(type)){
							tran.tranType = 5;
						}else if("ALLOTBUY".equals(type)){
							tran.tranType = 4;
						}else if("DIVIDEND".equals(type)){
							tran.tranType = 3;
						}else if("SELL".equals(type)){
							tran.tranType = 2;
						}else if("LONGBUY".equals(type)){
							tran.tranType = 6;
						}else if("LONGSELL".equals(type)){
							tran.tranType = 7;
						}else if("SHORTBUY".equals(type)){
							tran.tranType = 8;
						}else if("SHORTSELL".equals(type)){
							tran.tranType = 9;
						}
						
						// optString returns an empty string rather than null when the key is
						// absent, so this never throws. Anything other than "stock", including a
						// missing value, becomes type 2.
						if (security_type.equals("stock")) {
							tran.securityType = 1;
						}else {
							tran.securityType = 2;
						}
						
						tran.happenDate = tr_time;
						tran.remarks = remarks;
						tran.quantity = amount;
						// Deleted trades are kept in the list and only marked with status 2,
						// unlike the position parser, which drops them.
						if (isDeleted) {
							tran.status = 2;
						}else {
							tran.status = 1;
						}
						listTrans.add(tran);
					}
				} else {
					// An empty array is reported as null, not as the empty list created above.
					listTrans = null;
				}
			} catch (Exception e) {
				listTrans = null;
			}
		}
		return listTrans;
	}
	
	//解析实盘历史买卖  持仓
	public static ArrayList<PositionPojo> gePortHisPositionList(String jsonString) {
		ArrayList<PositionPojo> list = null;
		if (jsonString != null) {
			try {
				list = new ArrayList<PositionPojo>();
				JSONObject ob = new JSONObject(jsonString);
				// A missing "items" array makes the length call throw, so the result becomes null
				// through the catch.
				JSONArray array = ob.optJSONArray("items");
				
				int size = array.length();
				if (size>0) {
					for (int i = 0; i < size; i++) {
						JSONObject temp = array.getJSONObject(i);
						long pos_id = temp.getLong("pos_id");
						long portfolio_id = temp.getLong("portfolio_id");
						double buy_cost = temp.getDouble("buy_cost");
						double total_cost = temp.getDouble("total_cost");
						double profit = temp.getDouble("profit");
						double rate = temp.getDouble("rate");
						double price = temp.getDouble("price");
						double earnpoint = temp.getDouble("earnpoint");
						double cutpoint = temp.getDouble("cutpoint");
						double floatProfit = temp.getDouble("floatProfit");
						String symbol = temp.optString("symbol");
						String name = temp.optString("name");
						String security_type = temp.optString("security_type");
						temp.optString("status");
						String start_time = temp.optString("start_time");
						String end_time = temp.optString("end_time");
						int amount = temp.getInt("amount");
						int risk = temp.getInt("risk");
						int total_amount = temp.getInt("total_amount");
						// Weight is read as an int, so getInt truncates a fractional value from
						// the service.
						int weight = temp.getInt("weight");
						boolean isDeleted = temp.getBoolean("isDeleted");
						
						PositionPojo pos = new PositionPojo();
						pos.positionId = pos_id;
						pos.portfolioId = portfolio_id;
						pos.buyCost = buy_cost;
						pos.totalCost = total_cost;
						pos.happenProfitValue = profit;
						pos.totalProfitRate = rate;
						pos.marketPrice = price;
						pos.weight = weight;
						pos.earnPoint = earnpoint;
						pos.cutPoint = cutpoint;
						pos.floatProfitValue = floatProfit;
						pos.symbol = symbol;
						pos.name = name;
						if (security_type.equals("stock")) {
							pos.securityType = 1;
						}else {
							pos.securityType = 2;
						}
						pos.startDate = start_time;
						pos.endDate = end_time;
						pos.nowQuantity = amount;
						pos.risk = risk;
						pos.totalQuantity = total_amount;
						
						// Deleted positions are skipped. If every entry is deleted, the result is
						// an empty list, not null.
						if (!isDeleted) {
							list.add(pos);
						}
					}
				} else {
					// Only a zero-length array gives null here; compare the all-deleted case
					// above.
					list = null;
				}
			} catch (Exception e) {
				list = null;
			}
		}
		return list;
	}
	
	/**
	 * Builds the paging request for the trade log, keyed by portfolio id as "pfid"; returns "" if
	 * building fails.
	 */
	public static String getTransJson(long porfolioId,int pageSize,int pageNo) {
		String s = "";
		try {
			JSONObject json = new JSONObject();
			json.put("pfid", porfolioId);
			json.put("pageSize",pageSize);
			json.put("pageNo", pageNo);
			s = json.toString();
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * Page size is fixed at 25. This overload filters by the privacy value passed as porType.
	 */
	public static String getPortfolioJson(int pageNo,String porType) {
		int pageSize = 25;
		String s = "";
		try {
			JSONObject json = new JSONObject();
			json.put("pageSize",pageSize);
			json.put("pageNo", pageNo);
			json.put("privacy", porType);
			s = json.toString();
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * Same fixed page size of 25, but it filters by user through "publicId" instead of privacy.
	 */
	public static String getPortfolioJson(int pageNo,long userId) {
		int pageSize = 25;
		String s = "";
		try {
			JSONObject json = new JSONObject();
			json.put("pageSize",pageSize);
			json.put("pageNo", pageNo);
			json.put("publicId", userId);
			s = json.toString();
		} catch (Exception e) {
		}
		return s;
	}
	
	//创建实盘的Json
	public static String getCreatePortfolioJson(String name,int start_cash,String desc,String style,String period,String privacy,boolean visibleToFriend,double unitPrice) {
		String s = "";
		
		try {
			String range = "";
			// Puts the starting cash into one of four bands by strict upper bounds: below 50000,
			// below 100000, below 500000, otherwise the top band. For example, 80000 falls in the
			// second band, and exactly 50000 also falls in the second band, not the first.
			if (start_cash< 50000) {
				range = "5万以下";
			}else if(start_cash<100000){
				range = "5万~10万";
			}else if(start_cash<500000){
				range = "10万到50万";
			}else {
				range = "50万以上";
			}
			
			JSONObject json = new JSONObject();
			json.put("name", name);
			// The flag is sent as the number 1 or 0, not as a JSON boolean.
			if (visibleToFriend) {
				json.put("visibleToFriend", 1);
			}else {
				json.put("visibleToFriend", 0);
			}
			json.put("unitPrice", unitPrice);
			// start_cash is sent as a string, e.g. 80000 becomes "80000", while unitPrice stays
			// numeric.
			json.put("start_cash", new StringBuilder().append(start_cash).toString());
			json.put("desc", desc);
			json.put("range", range);
			json.put("style", style);
			json.put("period", period);
			json.put("privacy", privacy);
			s = json.toString();
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * Builds the same body as the create request plus "por_id". The range bands are repeated here,
	 * so any change to the thresholds or labels must be made in both methods.
	 */
	public static String getEditPortfolioJson(long por_id,String name,int start_cash,String desc,String style,String period,String privacy,boolean visibleToFriend,double unitPrice) {
		String s = "";
		try {
			String range = "";
			if (start_cash<50000) {
				range = "5万以下";
			}else if(start_cash<100000){
				range = "5万~10万";
			}else if(start_cash<500000){
				range = "10万到50万";
			}else {
				range = "50万以上";
			}
			
			JSONObject json = new JSONObject();
			json.put("por_id", por_id);
			json.put("name", name);
			// Kept as a string to match the create request.
			json.put("start_cash", new StringBuilder().append(start_cash).toString());
			json.put("desc", desc);
			json.put("range", range);
			json.put("style", style);
			json.put("period", period);
			if (visibleToFriend) {
				json.put("visibleToFriend", 1);
			}else {
				json.put("visibleToFriend", 0);
			}
			json.put("unitPrice", unitPrice);
			json.put("privacy", privacy);
			s = json.toString();
		} catch (Exception e) {
		}
		// Returns "" if any put fails, so callers should check for an empty body before sending
		// it.
		return s;
	}
	
}
