/*
 * Turns server JSON replies into the app's pojo objects and lists: portfolio details, holdings,
 * orders, rate history, portfolio lists, transaction and position history, chat messages, users,
 * goods, brokers and profiles. Most methods only build new objects from their input string.
 * updateHoldingAndOrders writes into a list and pojo the caller supplies. getChatMsgList also
 * reads and saves a message-time watermark, stores group data, checks local contacts and asks the
 * server for unknown ones. Failure handling differs from method to method: some return null on any
 * error, some return what was parsed before the first bad field or element, and the return-code
 * helpers fall back to an empty string.
 */
package com.fenlelin.android.json;

import android.util.Log;

import com.daltafen.pojo.GoodsPojo;
import com.daltafen.pojo.HoldingPojo;
import com.daltafen.pojo.LastTransPojo;
import com.daltafen.pojo.ListOfStockPojo;
import com.daltafen.pojo.OrderPojo;
import com.daltafen.pojo.PortfolioDetailPojo;
import com.daltafen.pojo.RatePojo;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.pojo.PortfolioPojo;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.pojo.update.S_PorPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;
import com.fenlelin.android.constants.ConstantInteger.TranType;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

/**
 * Holds only static methods and no fields, so every call depends only on its arguments plus, for
 * getChatMsgList, the configuration and contacts stores it touches.
 */
public class JsonUtil {

	/**
	 * 获取返回码
	 * 
	 * @param jsonString
	 * @return
	 */
	public static String getReturnCodeJson(String jsonString) {
		// Returns the returnCode value as text. A numeric code such as 200 comes back as "200",
		// because getString converts numbers. An empty string comes back when the input is null,
		// is not a JSON object or lacks the key, since every exception is swallowed.
		JSONObject ob2;
		String returnValue = "";
		try {
			ob2 = new JSONObject(jsonString);
			returnValue = ob2.getString("returnCode") + "";
		} catch (Exception e) {
		}
		return returnValue;
	}

	/**
	 * 获取返回类型
	 * 
	 * @param jsonString
	 * @return
	 */
	public static String getReturnType(String jsonString) {

		// Same pattern as getReturnCodeJson, but for the returnType key. The empty string again
		// stands for any failure, so callers cannot tell a missing key from malformed input.
		JSONObject ob2;
		String returnValue = "";
		try {
			ob2 = new JSONObject(jsonString);
			returnValue = ob2.getString("returnType") + "";
		} catch (Exception e) {

		}
		return returnValue;
	}

	public static String getReturnCode(String jsonString) {
		// Behaves exactly like getReturnCodeJson. getChatMsgList uses it to pull the nested
		// contacts payload out of a server reply.
		JSONObject ob2;
		String returnValue = "";
		try {
			ob2 = new JSONObject(jsonString);
			returnValue = ob2.getString("returnCode") + "";
		} catch (Exception e) {

		}
		return returnValue;
	}

	public static PortfolioDetailPojo getPortfolioDetailPojo(String jsonString) {
		// por starts as a fresh pojo, so any parse failure below still returns an object with
		// default fields. Only a null input makes this method return null.
		PortfolioDetailPojo por = new PortfolioDetailPojo();
		if (jsonString == null) {
			por = null;
		} else {
			JSONObject ob;
			try {
				// A malformed string throws here and reaches the outer catch, so the caller gets
				// the empty pojo rather than null.
				ob = new JSONObject(jsonString);
				// The top-level fields have their own try. The first missing or wrongly typed key
				// read with a get method stops this block and leaves that field and all later ones
				// at their defaults, yet parsing goes on with ownerprofile. The optString fields
				// never throw; they give "" for an absent key.
				try {
					por.subscribed = ob.getBoolean("subscribed");

					por.questioned = ob.getBoolean("questioned");
					por.por_id = ob.getLong("por_id");
					por.name = ob.optString("name");
					por.desc = ob.optString("desc");
					por.range = ob.optString("range");
					por.period = ob.optString("period");
					por.style = ob.optString("style");
					por.privacy = ob.optString("privacy");
					por.avatar = ob.optString("avatar");
					por.bigavatar = ob.optString("bigavatar");
					por.start_date = ob.optString("start_date");
					por.rates = ob.optString("rates");
					por.start_cash = ob.getDouble("start_cash");
					por.balance = ob.getDouble("balance");
					por.totalassets = ob.getDouble("totalassets");
					por.rate = ob.getDouble("rate");
					por.cashOccupied = ob.getDouble("cashOccupied");
					por.floatprofit = ob.getDouble("floatprofit");
					por.cashweight = ob.getDouble("cashweight");
					por.totalOwed = ob.getDouble("totalOwed");
					por.price = ob.getDouble("price");
					// getInt accepts any JSON number or numeric string and drops the fraction, so
					// a livedays of 12.9 becomes 12; the other getInt reads here behave the same.
					por.livedays = ob.getInt("livedays");
					por.risk = ob.getInt("risk");
					por.pfuserId = ob.getInt("pfuserId");
					por.owner = ob.getLong("owner");// owner用户id
					por.remainGoods = ob.getInt("remainGoods");
					por.remainDays = ob.getInt("remainDays");// 剩余天数
				} catch (Exception e) {
				}
				try {
					// optJSONObject gives null when ownerprofile is absent. The next line then
					// throws a NullPointerException, which the empty catch absorbs, so every
					// profile field keeps its default.
					JSONObject ob2 = ob.optJSONObject("ownerprofile");
					por.intro = ob2.optString("intro");
					por.investAge = ob2.optString("investAge");
					por.assetStatus = ob2.optString("assetStatus");
					por.riskAttitude = ob2.optString("riskAttitude");
					por.plStatus = ob2.optString("plStatus");
					por.salaryRange = ob2.getDouble("salaryRange");
					por.gender = ob2.getBoolean("gender");
					por.loginDate = ob2.getLong("loginDate");
					por.lastYearRate = ob2.getDouble("lastYearRate");
				} catch (Exception e) {
				}
				// analysis and lastTrans have no inner try. A missing key in either goes to the
				// outer catch, which logs it and returns por with whatever was filled in so far.
				// por.analysis is written into directly, so the pojo must already hold an analysis
				// object when it is created.
				JSONObject ob3 = ob.optJSONObject("analysis");
				if (ob3 != null) {
					por.analysis.pfid = ob3.getLong("pfid");
					por.analysis.topWinnerRate = ob3.getDouble("topWinnerRate");
					por.analysis.topRateDay = ob3.getDouble("topDayRate");
					por.analysis.winRate = ob3.getDouble("winRate");
					por.analysis.loseRate = ob3.getDouble("loseRate");
					por.analysis.lastWeekRate = ob3.getDouble("lastWeekRate");
					por.analysis.lastMonthRate = ob3.getDouble("lastMonthRate");
					por.analysis.transFrequency = ob3
							.getDouble("transFrequency");
					por.analysis.annualRate = ob3.getDouble("annualRate");
					por.analysis.sharpeRate = ob3.getDouble("sharpeRate");
					por.analysis.drawdownRate = ob3.getDouble("drawdownRate");
					por.analysis.topWinnerRate = ob3.getDouble("topWinnerRate");
					por.analysis.avgRate = ob3.getDouble("avgRate");
					por.analysis.topLoserRate = ob3.getDouble("topLoserRate");
					por.analysis.drawdownDays = ob3.getInt("drawdownDays");
					por.analysis.standDev = ob3.getInt("standDev");
					por.analysis.riskControl = ob3.getInt("riskControl");
					por.analysis.riskLevel = ob3.getInt("riskLevel");
				}

				// lastTran is created only when the reply carries lastTrans; otherwise it keeps
				// the value the pojo starts with. If a later key is missing, lastTran stays half
				// filled.
				JSONObject lastObj = ob.optJSONObject("lastTrans");
				if (lastObj != null) {
					por.lastTran = new LastTransPojo();
					por.lastTran.trans_id = lastObj.getLong("trans_id");
					por.lastTran.portfolio_id = lastObj.getLong("portfolio_id");
					por.lastTran.posId = lastObj.getLong("posId");
					por.lastTran.amount = lastObj.getInt("amount");
					por.lastTran.price = lastObj.getDouble("price");
					por.lastTran.tax = lastObj.getDouble("tax");
					por.lastTran.changefee = lastObj.getDouble("changefee");
					por.lastTran.commission = lastObj.getDouble("commission");
					por.lastTran.earnpoint = lastObj.getDouble("earnpoint");
					por.lastTran.cutpoint = lastObj.getDouble("cutpoint");
					por.lastTran.type = lastObj.optString("type");
					por.lastTran.symbol = lastObj.optString("symbol");
					por.lastTran.name = lastObj.optString("name");
					por.lastTran.security_type = lastObj
							.optString("security_type");
					por.lastTran.tr_time = lastObj.optString("tr_time");
					por.lastTran.remarks = lastObj.optString("remarks");
					por.lastTran.isDeleted = lastObj.getBoolean("isDeleted");
				}
			} catch (Exception e) {
				Log.e("staker", "实盘详情   获取普通数据   异常", e);
			}

		}
		return por;
	}

	public static List<ListOfStockPojo> getMobileGetGroupRecommendStockList(
			String jsonString) {
		{
			// jsonString must not be null: the toString call would throw a NullPointerException,
			// and only JSONException is caught, so that would reach the caller.
			JSONObject ob = null;
			try {
				ob = new JSONObject(jsonString.toString());
				// A reply that is not valid JSON, or lacks the recommendStockList array, returns
				// null instead of an empty list.
				JSONArray jsa = ob.getJSONArray("recommendStockList");
				List<ListOfStockPojo> mGroupStarsAllUser = null;
				mGroupStarsAllUser = new ArrayList<ListOfStockPojo>();
				for (int i = 0; i < jsa.length(); i++) {
					ListOfStockPojo user = new ListOfStockPojo();
					JSONObject child = jsa.getJSONObject(i);
					// Only the symbol is kept, stored as codeName. getString throws when it is
					// missing, so a single bad element makes the whole method return null.
					user.codeName = child.getString("symbol");
					mGroupStarsAllUser.add(user);
				}
				return mGroupStarsAllUser;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public static PortfolioDetailPojo getPortfolioDetailPojo4Trade(
			String jsonString) {
		PortfolioDetailPojo por = new PortfolioDetailPojo();
		if (jsonString == null) {
			por = null;
		} else {
			JSONObject ob;
			try {
				ob = new JSONObject(jsonString);
				// Unlike getPortfolioDetailPojo, one try covers every field here. The first
				// missing required key skips everything after it, including holdings and orders,
				// and the pojo is still returned with those parts at their defaults.
				por.subscribed = ob.getBoolean("subscribed");
				por.por_id = ob.getLong("por_id");
				por.name = ob.optString("name");
				por.desc = ob.optString("desc");
				por.range = ob.optString("range");
				por.period = ob.optString("period");
				por.style = ob.optString("style");
				por.privacy = ob.optString("privacy");
				por.avatar = ob.optString("avatar");
				por.bigavatar = ob.optString("bigavatar");
				por.start_date = ob.optString("start_date");
				por.rates = ob.optString("rates");
				por.start_cash = ob.getDouble("start_cash");
				por.balance = ob.getDouble("balance");
				por.totalassets = ob.getDouble("totalassets");
				por.rate = ob.getDouble("rate");
				por.cashOccupied = ob.getDouble("cashOccupied");
				por.floatprofit = ob.getDouble("floatprofit");
				por.cashweight = ob.getDouble("cashweight");
				por.totalOwed = ob.getDouble("totalOwed");
				por.price = ob.getDouble("price");
				por.leverage = ob.getDouble("leverage");
				por.longLimit = ob.getDouble("longLimit");

				por.livedays = ob.getInt("livedays");
				por.risk = ob.getInt("risk");
				por.pfuserId = ob.getInt("pfuserId");
				por.owner = ob.getInt("owner");// owner用户id
				por.remainGoods = ob.getInt("remainGoods");

				// optJSONArray returns null for an absent array, and getHoldings and getOrders
				// turn that into an empty list, so a reply without holdings or orders still
				// parses.
				JSONArray arrayHoldings = ob.optJSONArray("holdings");
				JSONArray arrayOrders = ob.optJSONArray("orders");

				por.listHoldings = getHoldings(arrayHoldings);
				por.listOrders = getOrders(arrayOrders);
			} catch (Exception e) {
				Logg.e("买卖实盘的持仓和挂单 界面  异常", e);
			}

		}
		return por;
	}

	public static void updateHoldingAndOrders(String json,
			ArrayList<S_PorPojo> date, PortfolioDetailPojo pojo) {
		// A null json does nothing. Rows are appended to date without clearing it, so the caller
		// must empty it first if it wants only this reply's rows, and date must be non-null
		// whenever either array has elements.
		if (json != null) {
			try {
				JSONObject obMain = new JSONObject(json);
				JSONArray arrayHoldings = obMain.optJSONArray("holdings");
				JSONArray arrayOrders = obMain.optJSONArray("orders");
				// pojo is optional; when it is given, its name, balance, longLimit and leverage
				// are refreshed. A missing balance, longLimit or leverage throws here, before any
				// row is added, so that reply adds nothing to date.
				if(pojo!=null){
					pojo.name=obMain.optString("name");
					
					pojo.balance=obMain.getDouble("balance");
					pojo.longLimit=obMain.getDouble("longLimit");
					pojo.leverage=obMain.getDouble("leverage");
				}
				int iCount;
				// This call adds its order rows before its holding rows. Each field uses an opt
				// getter, so an absent key gives NaN for doubles, 0 for ints and longs and "" for
				// strings, and a sparse element does not stop the loop.
				if (arrayOrders != null) {
					iCount = arrayOrders.length();
					for (int i = 0; i < iCount; i++) {
						// getJSONObject throws if an element is not an object. Rows added before
						// that point stay in date, because the catch only logs.
						JSONObject ob = arrayOrders.getJSONObject(i);
						S_PorPojo p = new S_PorPojo();

						// typeMode 1 marks a row built from an order, carrying orderId and
						// createdTime.
						p.typeMode = 1;

						p.price = ob.optDouble("price");
						p.name = ob.optString("name");
						p.symbol = ob.optString("symbol");
						p.createdTime = ob.optString("createdTime");
						p.amount = ob.optInt("amount");
						p.type = ob.optString("type");
						p.orderId = ob.optLong("orderId");
						date.add(p);
					}
				}

				if (arrayHoldings != null) {
					iCount = arrayHoldings.length();
					for (int i = 0; i < iCount; i++) {
						JSONObject ob = arrayHoldings.getJSONObject(i);

						S_PorPojo p = new S_PorPojo();

						// typeMode 2 marks a row built from a holding, carrying pos_id, usable
						// amount, cost, weight and profit figures instead of order fields.
						p.typeMode = 2;
						p.pos_id = ob.optLong("pos_id");
						p.security_type = ob.optString("security_type");
						p.usableAmount = ob.optInt("usableAmount");
						p.buy_cost = ob.optDouble("buy_cost");
						p.price = ob.optDouble("price");
						p.weight = ob.optDouble("weight");
						p.name = ob.optString("name");
						p.symbol = ob.optString("symbol");
						p.floatProfit = ob.optDouble("floatProfit");
						p.rate = ob.optDouble("rate");
						date.add(p);
					}
				}
			} catch (Exception e) {
				Logg.e("实盘详情  持仓和挂单获取  =  异常", e);
			}
		}
	}

	/**
	 * Never returns null; a null array gives an empty list. One try wraps the whole loop, so the
	 * first element missing a required key ends parsing. With three elements where the second
	 * lacks isDeleted, only the first is returned.
	 */
	private static ArrayList<HoldingPojo> getHoldings(JSONArray array) {
		HoldingPojo hold;
		ArrayList<HoldingPojo> list = new ArrayList<HoldingPojo>();
		if (array != null) {
			try {
				int size = array.length();
				JSONObject ob;
				for (int i = 0; i < size; i++) {
					ob = array.getJSONObject(i);
					hold = new HoldingPojo();
					hold.pos_id = ob.getLong("pos_id");
					hold.portfolio_id = ob.getLong("portfolio_id");
					hold.amount = ob.getInt("amount");
					hold.risk = ob.getInt("risk");
					hold.total_amount = ob.getInt("total_amount");
					hold.floatamount = ob.getInt("floatamount");
					hold.usableAmount = ob.getInt("usableAmount");
					hold.buy_cost = ob.getDouble("buy_cost");
					hold.total_cost = ob.getDouble("total_cost");
					hold.profit = ob.getDouble("profit");
					hold.rate = ob.getDouble("rate");
					hold.price = ob.getDouble("price");
					hold.assets = ob.getDouble("assets");
					hold.weight = ob.getDouble("weight");
					hold.earnpoint = ob.getDouble("earnpoint");
					hold.cutpoint = ob.getDouble("cutpoint");
					hold.floatProfit = ob.getDouble("floatProfit");
					hold.name = ob.optString("name");
					hold.symbol = ob.optString("symbol");
					hold.security_type = ob.optString("security_type");
					hold.status = ob.optString("status");
					hold.start_time = ob.optString("start_time");
					hold.isDeleted = ob.getBoolean("isDeleted");
					list.add(hold);
				}
			} catch (Exception e) {
				Log.e("staker", "getHoldings=异常", e);
			}
		}
		return list;
	}

	/**
	 * Same rules as getHoldings: never null, empty for a null array, and cut short at the first
	 * element that lacks a required key. The keys here are camelCase, such as orderId and
	 * earnPoint.
	 */
	private static ArrayList<OrderPojo> getOrders(JSONArray array) {
		OrderPojo order;
		ArrayList<OrderPojo> list = new ArrayList<OrderPojo>();
		if (array != null) {
			try {
				int size = array.length();
				JSONObject ob;
				for (int i = 0; i < size; i++) {
					ob = array.getJSONObject(i);
					order = new OrderPojo();
					order.orderId = ob.getLong("orderId");
					order.portfolioId = ob.getLong("portfolioId");
					order.amount = ob.getInt("amount");
					order.price = ob.getDouble("price");
					order.earnPoint = ob.getDouble("earnPoint");
					order.cutPoint = ob.getDouble("cutPoint");
					order.matchPrice = ob.getDouble("matchPrice");
					order.name = ob.optString("name");
					order.symbol = ob.optString("symbol");
					order.type = ob.optString("type");
					order.status = ob.optString("status");
					order.securityType = ob.optString("securityType");
					order.createdTime = ob.optString("createdTime");
					list.add(order);
				}
			} catch (Exception e) {
				Log.e("staker", "getOrders=异常", e);
			}
		}
		return list;
	}

	/**
	 * Never returns null. A null or malformed json, or one without rateslist, gives an empty list.
	 * A bad element keeps the rates parsed before it.
	 */
	public static ArrayList<RatePojo> getPortfolioRates(String json) {
		RatePojo rate;
		ArrayList<RatePojo> list = new ArrayList<RatePojo>();
		if (json != null) {
			try {
				JSONObject obMain = new JSONObject(json);
				JSONArray array = obMain.optJSONArray("rateslist");
				if (array != null) {
					int count = array.length();
					for (int j = 0; j < count; j++) {
						JSONObject ob = array.getJSONObject(j);
						rate = new RatePojo();
						rate.pr_id = ob.getLong("pr_id");
						rate.portfolio_id = ob.getLong("portfolio_id");
						rate.rate = ob.getDouble("rate");
						rate.totalassets = ob.getDouble("totalassets");
						rate.ratetime = ob.optString("ratetime");
						list.add(rate);
					}
				}
			} catch (Exception e) {
				Log.e("staker", "实盘详情  获取Rates=异常", e);
			}
		}
		return list;
	}

	/**
	 * 解析收益分析
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<PortfolioPojo> getPortfolioList(String jsonString) {
		// A null input returns null.
		if (jsonString == null) {
			return null;
		} else {
			PortfolioPojo pojo;
			ArrayList<PortfolioPojo> list = null;
			try {
				JSONObject ob = new JSONObject(jsonString);// 主json(第一层)
				JSONArray array;
				// The list is created only after the string parses, so malformed JSON returns
				// null. A parsed reply without items returns an empty list, and a bad element
				// returns only the items before it.
				list = new ArrayList<PortfolioPojo>();
				array = ob.getJSONArray("items");
				int size = array.length();
				long por_id;
				int start_cash;
				double balance, totalassets, rate, price, floatprofit, cashweight, cashOccupied;
				String name, desc, range, period, style, privacy, start_date;
				int livedays, remainGoods, totalOwed, pfuserId, risk;
				long owner;
				JSONObject temp;
				boolean subscribed;
				for (int i = 0; i < size; i++) {
					temp = array.getJSONObject(i);
					// Every value is read into locals before the pojo is built, so a throw on any
					// key happens before anything for that element is added.
					por_id = temp.getLong("por_id");
					// start_cash is read as a double and cast to int, which drops the fraction:
					// 10000.75 becomes 10000.
					start_cash = (int) temp.getDouble("start_cash");
					balance = temp.getDouble("balance");
					totalassets = temp.getDouble("totalassets");
					rate = temp.getDouble("rate");
					price = temp.getDouble("price");
					floatprofit = temp.getDouble("floatprofit");
					cashweight = temp.getDouble("cashweight");
					cashOccupied = temp.getDouble("cashOccupied");
					name = temp.optString("name");
					desc = temp.optString("desc");
					range = temp.optString("range");
					period = temp.optString("period");
					privacy = temp.optString("privacy");
					style = temp.optString("style");
					start_date = temp.optString("start_date");
					livedays = temp.getInt("livedays");
					remainGoods = temp.getInt("remainGoods");
					totalOwed = temp.getInt("totalOwed");
					pfuserId = temp.getInt("pfuserId");
					owner = temp.getLong("owner");
					risk = temp.getInt("risk");
					subscribed = temp.getBoolean("subscribed");

					pojo = new PortfolioPojo();
					pojo.por_id = por_id;
					pojo.start_cash = start_cash;
					pojo.balance = balance;
					pojo.totalassets = totalassets;
					pojo.rate = rate;
					pojo.price = price;
					pojo.floatprofit = floatprofit;
					pojo.cashweight = cashweight;
					pojo.cashOccupied = cashOccupied;
					pojo.name = name;
					pojo.desc = desc;
					pojo.range = range;
					pojo.period = period;
					pojo.privacy = privacy;
					pojo.style = style;

					pojo.start_date = start_date;
					pojo.livedays = livedays;
					pojo.remainGoods = remainGoods;
					pojo.totalOwed = totalOwed;
					pojo.pfuserId = pfuserId;
					pojo.owner = owner;
					pojo.risk = risk;
					pojo.subscribed = subscribed;

					list.add(pojo);
				}
			} catch (Exception e) {
				Log.e("staker", "解析收益分析数据异常", e);
			}
			return list;
		}
	}

	/**
	 * 解析 收益分析数据
	 * 
	 * @param jsonString
	 * @return
	 */

	public static ArrayList<TranLogPojo> getTranList(String jsonString) {
		if (jsonString == null) {
			return null;
		} else {
			TranLogPojo pojo;
			ArrayList<TranLogPojo> list = null;
			try {
				// Here the list exists before parsing starts, so malformed JSON gives an empty
				// list rather than the null that getPortfolioList returns.
				list = new ArrayList<TranLogPojo>();
				JSONObject ob = new JSONObject(jsonString);// 主json(第一层)
				JSONArray array;
				array = ob.getJSONArray("items");
				int size = array.length();
				long trans_id, portfolio_id, posId;
				double price, tax, changefee, commission;
				String symbol, name, type, security_type, tr_time, remarks;
				int amount;
				boolean isDeleted;
				JSONObject temp;
				for (int i = 0; i < size; i++) {
					temp = array.getJSONObject(i);
					trans_id = temp.getLong("trans_id");// 交易记录id
					portfolio_id = temp.getLong("portfolio_id");// 个股所属组合id
					posId = temp.getLong("posId");
					price = temp.getDouble("price");
					tax = temp.getDouble("tax");
					changefee = temp.getDouble("changefee");
					commission = temp.getDouble("commission");
					symbol = temp.optString("symbol");
					name = temp.optString("name");
					type = temp.optString("type");
					security_type = temp.optString("security_type");
					tr_time = temp.optString("tr_time");
					remarks = temp.optString("remarks");
					amount = temp.getInt("amount");
					isDeleted = temp.getBoolean("isDeleted");

					pojo = new TranLogPojo();
					pojo.id = trans_id;
					pojo.portfolioId = portfolio_id;
					pojo.positionId = posId;
					pojo.tranPrice = price;
					pojo.taxFee = tax;
					pojo.changeFee = changefee;
					pojo.commissionFee = commission;
					pojo.symbol = symbol;
					pojo.name = name;
					// The type text must match one of these words exactly, upper case included.
					// Any other value leaves tranType at the default of a new TranLogPojo.
					if ("BUY".equals(type)) {
						pojo.tranType = TranType.Type_Buy;
					} else if ("BONUSBUY".equals(type)) {
						pojo.tranType = TranType.Type_Bonus_Buy;
					} else if ("ALLOTBUY".equals(type)) {
						pojo.tranType = TranType.Type_Allot_Buy;
					} else if ("DIVIDEND".equals(type)) {
						pojo.tranType = TranType.Type_Dividend;
					} else if ("SELL".equals(type)) {
						pojo.tranType = TranType.Type_Sell;
					} else if ("LONGBUY".equals(type)) {
						pojo.tranType = TranType.Type_Long_Buy;
					} else if ("LONGSELL".equals(type)) {
						pojo.tranType = TranType.Type_Long_Sell;
					} else if ("SHORTBUY".equals(type)) {
						pojo.tranType = TranType.Type_Short_Buy;
					} else if ("SHORTSELL".equals(type)) {
						pojo.tranType = TranType.Type_Short_Sell;
					}

					// optString gives "" for a missing key, so an absent security_type, or any
					// value other than "stock", maps to Type_Fund.
					if (security_type.equals("stock")) {
						pojo.securityType = SecurityType.Type_Stock;
					} else {
						pojo.securityType = SecurityType.Type_Fund;
					}
					pojo.happenDate = tr_time;
					pojo.remarks = remarks;
					pojo.quantity = amount;
					// Deleted entries are kept here and only marked through status, unlike
					// getHisHoldingList, which drops them.
					if (isDeleted) {
						pojo.status = ActiveStatus.Status_Delete;
					} else {
						pojo.status = ActiveStatus.Status_Active;
					}
					list.add(pojo);
				}
			} catch (Exception e) {
				Log.e("staker", "解析收益分析数据异常", e);
			}
			return list;
		}
	}

	/**
	 * 解析历史持仓数据
	 * 
	 * @param jsonString
	 * @return
	 */

	public static ArrayList<PositionPojo> getHisHoldingList(String jsonString) {
		if (jsonString == null) {
			return null;
		} else {
			PositionPojo pos;
			ArrayList<PositionPojo> list = null;
			try {
				list = new ArrayList<PositionPojo>();
				JSONObject ob = new JSONObject(jsonString);
				JSONArray array;
				// items is read with optJSONArray. If it is absent, array is null and the next
				// line throws a NullPointerException, which the catch turns into a null result.
				array = ob.optJSONArray("items");
				int size = array.length();
				JSONObject temp;
				long pos_id, portfolio_id;
				double buy_cost, total_cost, profit, rate, price, earnpoint, cutpoint, floatProfit;
				String symbol, name, security_type, status, start_time, end_time;
				int amount, risk, total_amount, weight;
				boolean isDeleted;
				for (int i = 0; i < size; i++) {
					temp = array.getJSONObject(i);
					pos_id = temp.getLong("pos_id");// 持仓id
					portfolio_id = temp.getLong("portfolio_id");
					buy_cost = temp.getDouble("buy_cost");
					total_cost = temp.getDouble("total_cost");
					profit = temp.getDouble("profit");
					rate = temp.getDouble("rate");
					price = temp.getDouble("price");
					earnpoint = temp.getDouble("earnpoint");
					cutpoint = temp.getDouble("cutpoint");
					floatProfit = temp.getDouble("floatProfit");
					symbol = temp.optString("symbol");
					name = temp.optString("name");
					security_type = temp.optString("security_type");
					status = temp.optString("status");
					start_time = temp.optString("start_time");
					end_time = temp.optString("end_time");
					amount = temp.getInt("amount");
					risk = temp.getInt("risk");
					total_amount = temp.getInt("total_amount");
					// weight is read with getInt, so a fractional weight loses its fraction, 12.5
					// becoming 12, before it is stored in pos.weight.
					weight = temp.getInt("weight");
					// ++已删除的滤掉++
					isDeleted = temp.getBoolean("isDeleted");
					pos = new PositionPojo();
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
						pos.securityType = SecurityType.Type_Stock;
					} else {
						pos.securityType = SecurityType.Type_Fund;
					}
					pos.startDate = start_time;
					pos.endDate = end_time;
					pos.nowQuantity = amount;
					pos.risk = risk;

					pos.totalQuantity = total_amount;
					// Deleted positions are left out of the list. isDeleted must still be present,
					// or getBoolean throws and the whole call returns null.
					if (!isDeleted) {
						// --已删除的滤掉--
						list.add(pos);
					}
				}
			} catch (Exception e) {
				Log.e("staker", "解析历史持仓数据异常", e);
				// Any failure discards the positions already parsed and returns null, whereas most
				// other list parsers here keep a partial list.
				list = null;
			}
			return list;
		}
	}

	/**
	 * 聊天记录 数据解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<ChatMessagePojo> getChatMsgList(String jsonString) {
		if (jsonString == null) {
			return null;
		} else {
			ArrayList<ChatMessagePojo> list = null;
            String sendTime;
			try {
				list = new ArrayList<ChatMessagePojo>();
				JSONObject ob = new JSONObject(jsonString);
				// maxtime starts from the stored watermark and ends as the largest of that value
				// and every message timestamp. With a stored 1000 and messages at 900 and 1500,
				// 1500 is saved.
				long maxtime = Configuration.getInstance(
						FenlelinApplication.getContext()).getMsgMaxtime();
				Logg.e("maxtime=" + maxtime);
				JSONArray friendsList = ob.getJSONArray("friendsList");
				long userId = ob.getLong("userId");
				int size = friendsList.length();
				ChatMessagePojo chatMessagePojo;
				long senderId, timestamp, msgId, targetId;
				int contentType;
				String content, senderName, senderAvatar;
				JSONObject friend, single;
				JSONArray backupMessages;
				int size2;
				String userTargetIds = "";
				boolean isExsit = false;
				long posToDb;
				String levelName="";
				int actual=0;
				int userEnrolledGame=0;
				JSONArray gices;
				int agentVerified=0;
				int identityType=0;
				String category="";
				for (int i = 0; i < size; i++) {
					friend = friendsList.getJSONObject(i);
					targetId = friend.getLong("targetId");
					// Each target not found in the local contacts is appended with a trailing
					// comma, so missing ids 12 and 34 give "12,34,".
					isExsit = ContactsManager.isExsitByContactsId(targetId);
					if (!isExsit) {
						userTargetIds += targetId + ",";
					}
					// backupMessages is read with getJSONArray, so a friend entry without it
					// throws and the whole method returns null.
					backupMessages = friend.getJSONArray("backupMessages");
					size2 = backupMessages.length();
					for (int j = 0; j < size2; j++) {
						single = backupMessages.getJSONObject(j);
						// Message fields use opt getters, so absent values become 0 or "" and do
						// not stop parsing. A message without a timestamp counts as time 0.
						senderId = single.optLong("senderId");
						timestamp = single.optLong("timestamp");
						msgId = single.optLong("msgId");
						contentType = single.optInt("contentType");
						sendTime = single.optString("sendTime");
						senderAvatar = single.optString("senderAvatar");
						category=single.optString("category");
						levelName=single.optString("levelName");
						actual=single.optInt("actual");
						userEnrolledGame=single.optInt("userEnrolledGame");
						agentVerified=single.optInt("agentVerified");
						identityType=single.optInt("identityType");
						// ++自己的消息 过滤掉++
						if (userId != senderId) {
							// Only messages from other senders are kept, since senderId must
							// differ from the reply's userId. Each kept message records the
							// friend's targetId, so getChatMsgListByTargetId can split the list
							// per conversation later.
							content = single.optString("content");
							senderName = single.optString("senderName");
							chatMessagePojo = new ChatMessagePojo();
							chatMessagePojo.senderId = senderId;
							chatMessagePojo.targetId = targetId;
							chatMessagePojo.messageId = msgId;
							chatMessagePojo.content = content;
							chatMessagePojo.senderName = senderName;
							chatMessagePojo.senderAvatar = senderAvatar;
							chatMessagePojo.userId = userId;
							chatMessagePojo.sendTime = sendTime;
							chatMessagePojo.senderCategory=category;
							chatMessagePojo.contentType = contentType;
							chatMessagePojo.levelName=levelName;
							chatMessagePojo.actual=actual;
							chatMessagePojo.userEnrolledGame=userEnrolledGame;
							chatMessagePojo.agentVerified=agentVerified;
							chatMessagePojo.identityType=identityType;
							list.add(chatMessagePojo);
						}
						// --自己的消息 过滤掉--
						posToDb = timestamp;
						// This runs for every message, including the user's own skipped ones, so
						// they still advance the watermark.
						if (posToDb > maxtime) {
							maxtime = posToDb;
						}
					}
					// Group data is stored for each friend during the loop. If a later step fails,
					// what was stored for earlier friends stays saved.
					gices=friend.optJSONArray("gices");
					if(gices!=null){
						ConfigurationWu.getInstance(FenlelinApplication.getContext()).setUserIdGroupMaster(targetId, gices);
					}
				}
				// 获取本地不存在的联系人
				if (!userTargetIds.equals("")&&userTargetIds.length()!=0) {
					// Runs only when at least one unknown contact id was gathered. The id string,
					// the values 500 and 1 and a null are passed to
					// JsonString.getPortfolioJsonPart to build the request, which goes out under
					// the command MobileGetUserPartContacts with the user token and 5000 as the
					// last argument.
					int where = 1;
					String userIds = userTargetIds;
					String jsonString2 = JsonString
							.getPortfolioJsonPart(500, where, null, userIds);
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();

					String result = PushServerUtil.sendRemoteCommand(
							"MobileGetUserPartContacts", jsonString2,
							userToken, 5000);
					// Here the returnCode field is not used as a status: its text is handed to
					// getUserList as a JSON object whose items array lists the contacts. If
					// getUserList returns null, users.clear() throws and the method returns null.
					String returnCode = getReturnCode(result);
					ArrayList<UserPojo>users = getUserList(returnCode);
					ContactsManager.updateContactsList(users);
					users.clear();
				}
				// The watermark is saved last, so an exception anywhere earlier, including in the
				// contacts request, leaves the stored maxtime as it was.
				Configuration.getInstance(FenlelinApplication.getContext())
						.setMsgMaxtime(maxtime);
			} catch (Exception e) {
				// Any failure returns null, discarding the messages already parsed.
				list = null;
			}
			return list;
		}
	}


	public static ArrayList<ChatMessagePojo> getChatMsgListByTargetId(
			ArrayList<ChatMessagePojo> list, long targetId) {
		// Returns a new list holding the same message objects whose targetId matches, in their
		// original order. An input with no match gives an empty list, and a null input gives null.
		if(list!=null){
			int size=list.size();
			ArrayList<ChatMessagePojo> sub=new ArrayList<ChatMessagePojo>();
			for(int i=0;i<size;i++){
				ChatMessagePojo obj=list.get(i);
				if(obj.targetId==targetId){
					sub.add(obj);
				}
			}
			return sub;
		}else{
			return null;
		}

	}

	/**
	 * 获取用户列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<UserPojo> getUserList(String jsonString) {
		if (jsonString == null) {
			return null;
		} else {
			ArrayList<UserPojo> list = null;
			try {
				// The list is created only after the string parses, so malformed JSON or an empty
				// string returns null. A parsed reply without items returns an empty list.
				JSONObject object = new JSONObject(jsonString);
				JSONArray array = object.optJSONArray("items");
				list = new ArrayList<UserPojo>();
				if (array == null) {
					return list;
				}
				int size = array.length();
				JSONObject ob;
				UserPojo user;
				for (int i = 0; i < size; i++) {
					ob = array.getJSONObject(i);
					user = new UserPojo();
					user.contactsId = ob.getLong("userId");
					user.displayName = ob.optString("displayName");
					user.avatarUrl = ob.optString("avatar");
					user.category=ob.optString("category");
					user.agentVerified=ob.optInt("agentVerified");
					// userId and externalId are required via getLong. The first element lacking
					// either ends the loop, keeping only the users before it.
					user.groupOwnerId = ob.getLong("externalId");
					list.add(user);
				}
			} catch (Exception e) {

			}

			return list;
		}
	}

	/**
	 * 获取商品列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<GoodsPojo> getGoodsList(String jsonString) {
		if (jsonString == null) {
			return null;
		} else {
			ArrayList<GoodsPojo> list = null;
			try {
				// Same pattern as getUserList: null for null or malformed input, empty without
				// goodList, and partial after the first element that lacks merId, sellCount or
				// price.
				JSONObject object = new JSONObject(jsonString);
				JSONArray array = object.optJSONArray("goodList");
				list = new ArrayList<GoodsPojo>();
				if (array == null) {
					return list;
				}
				int size = array.length();
				JSONObject ob;
				GoodsPojo pojo;
				for (int i = 0; i < size; i++) {
					ob = array.getJSONObject(i);
					pojo = new GoodsPojo();
					pojo.mer_id = ob.getInt("merId");
					pojo.sellCount = ob.getInt("sellCount");
					// momentId is optional and becomes 0 when absent. isDisable below likewise
					// becomes 0 when absent.
					pojo.topidId = ob.optLong("momentId");
					pojo.mer_price = ob.getDouble("price");
					pojo.mer_name = ob.optString("name");
					pojo.mer_desc = ob.optString("desc");
					pojo.mer_img = ob.optString("image");
					pojo.isdisable = ob.optInt("isDisable");
					list.add(pojo);
				}
			} catch (Exception e) {

			}

			return list;
		}
	}

	/**
	 * 获取证券商列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<BrokerPojo> getBrokerList(String jsonString) {
		if (jsonString == null) {
			return null;
		} else {
			ArrayList<BrokerPojo> list = null;
			JSONArray array;
			try {
				// The reply must be a top-level JSON array. Anything else throws before the list
				// is created, so the method returns null. A bad element keeps the brokers parsed
				// before it.
				array = new JSONArray(jsonString);
				list = new ArrayList<BrokerPojo>();
				if (array == null) {
					return list;
				}

				int size = array.length();
				JSONObject ob;
				BrokerPojo pojo;
				for (int i = 0; i < size; i++) {
					ob = array.getJSONObject(i);
					pojo = new BrokerPojo();
					pojo.brokerId = ob.getInt("id");
					pojo.commcodeType = ob.getInt("commandCodeRequired");
					pojo.brokerName = ob.optString("name");
					pojo.brokerAbbr = ob.optString("nameAbbreviation");
					// shopNameRequired is required and is stored as a code: true becomes 1, false
					// becomes 2.
					boolean showShopNameType = ob.getBoolean("shopNameRequired");
					if (showShopNameType) {
						pojo.shopNameType = 1;
					} else {
						pojo.shopNameType = 2;
					}
					list.add(pojo);
				}
			} catch (Exception e) {

			}
			return list;
		}
	}

	public static ArrayList<BrokerPojo> getBrokerShopList(String jsonString) {
		if (jsonString == null) {
			return null;
		} else {
			ArrayList<BrokerPojo> list = null;
			JSONArray array;
			try {
				// Same rules as getBrokerList. Each entry carries brokerId, its comboBoxIndex
				// stored as shopIndex, and a shop name.
				array = new JSONArray(jsonString);
				list = new ArrayList<BrokerPojo>();
				if (array == null) {
					return list;
				}

				int size = array.length();
				JSONObject ob;
				BrokerPojo pojo;
				for (int i = 0; i < size; i++) {
					ob = array.getJSONObject(i);
					pojo = new BrokerPojo();
					pojo.brokerId = ob.getInt("brokerId");
					pojo.shopIndex = ob.getInt("comboBoxIndex");
					pojo.shopName = ob.optString("shopName");
					list.add(pojo);
				}
			} catch (Exception e) {

			}
			return list;
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param jsonString
	 * @return
	 */
	public static WinnerPojo getUserProfileInfo(String jsonString) {
		WinnerPojo user=null;
		if (jsonString != null) {
			// All-or-nothing: any exception below sets user back to null, so a caller never sees a
			// half-filled profile. A null input also gives null.
			user=new WinnerPojo();
			try {
				JSONObject ob = new JSONObject(jsonString);
				user.userName=ob.optString("userName");
				user.displayName=ob.optString("displayName");
				user.level=ob.optString("levelName");
				user.userDesc=ob.optString("property");
				user.category=ob.optString("category");
				user.merchantId=ob.optLong("merchantId");
				String province=ob.optString("province");
				String city=ob.optString("city");
				// For a JSON null value, optString yields the text "null", so country is null when
				// the province is JSON null. Otherwise country joins province and city with one
				// space, so "Hubei" and "Wuhan" give "Hubei Wuhan".
				if(province==null||city==null||province.equals("null")){
					user.country=null;
				}else{
					StringBuffer sb=new StringBuffer();
					sb.append(province);
					sb.append(" ");
					sb.append(city);
					user.country=sb.toString();
				}
				
				user.signature=ob.optString("signature");
				// credits, capital, userId, operationFrequency, lastYearRate, assetStatus, winRate
				// and the subscriber and rank counts are read with get methods. If any one is
				// missing, the whole result is null.
				user.jifen=ob.getInt("credits");	
				user.investAsset=ob.getDouble("capital");
				user.avatarUrl=ob.optString("avatar");
				user.contactsId=ob.getLong("userId");
				user.onlineStatus=ob.optString("onlineStatus");
				user.operationFrequency=ob.getInt("operationFrequency");
				user.strategy=ob.optString("pavatar");
				user.riskAttitude=ob.optString("riskAttitude");
				user.investAge=ob.optString("investAge");
				user.lastYearRate=ob.getDouble("lastYearRate");
				user.assetStatus=ob.getDouble("assetStatus");
				user.masterLevelName=ob.optString("masterLevelName");
				user.category=ob.optString("category");
				user.winRate=ob.getDouble("winRate");
				user.subscriberCount=ob.getInt("subscriberCount");					
				user.limitSubscriberCount=ob.getInt("limitSubscriberCount");
				user.rateRank=ob.getInt("rateRank");
			} catch (Exception e) {
				user=null;
			}	
		}
		return user;		
		
	}

	/**
	 * 获取好友请求数量
	 * 
	 * @param jsonString
	 * @return
	 */
	public static int getFriendRequestCount(String jsonString) {
		int number = 0;
		if (jsonString != null) {
			try {
				// The count is the length of the top-level array. A null or malformed input gives
				// 0, the same as an empty array.
				JSONArray array = new JSONArray(jsonString);
				number = array.length();
			} catch (Exception e) {
			}
		}
		return number;
	}

	/**
	 * 好友请求列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static ArrayList<UserPojo> getFriendRequestList(String jsonString) {
		ArrayList<UserPojo> list = null;
		if (jsonString == null) {
			list = null;
		} else {

			try {
				// Any parse error, including one element without friendId, makes the whole result
				// null rather than a partial list. friendId becomes contactsId, and the greeting
				// text is kept for each request.
				JSONArray array = new JSONArray(jsonString);
				if (array == null) {
					list = null;
				} else {
					list = new ArrayList<UserPojo>();
					int size = array.length();
					JSONObject ob;
					UserPojo user;
					for (int i = 0; i < size; i++) {
						ob = array.getJSONObject(i);
						user = new UserPojo();
						user.contactsId = ob.getLong("friendId");
						user.displayName = ob.optString("displayName");
						user.avatarUrl = ob.optString("avatar");
						user.greetings=ob.optString("greetings");
						list.add(user);
					}
				}
			} catch (Exception e) {
				list = null;
			}
		}
		return list;
	}

}
