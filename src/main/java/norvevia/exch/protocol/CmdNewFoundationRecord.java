/*
 * Queries fund deal records over a date range and caches them by month in static state shared by
 * every instance. packBody sends the date range, sort options, the stock list and the session's
 * account, password, market type and extra data. unpackBody files the response's DealRS array
 * under the month of its first deal. It also appends one title entry per month, holding that
 * month's totals. The caches are cleared before each parse only when onlyCurrentMonth is true;
 * otherwise results from successive responses accumulate across instances.
 */
package norvevia.exch.protocol;

import android.util.Log;

import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdNewFoundationRecord extends ExchCmd {

	/**
	 * Sent unchanged as "Stks".
	 */
	JSONArray stockList;
	/**
	 * true才展示最近一月,false:展示全部
	 */
	public static boolean onlyCurrentMonth = false;

	/**
	 * Maps a month number without leading zero, e.g. "9", to that month's DealRS array.
	 */
	public static HashMap bodylistJson = new HashMap();

	/**
	 * One title object per month, added in the order responses arrive.
	 */
	public static JSONArray titleListJson = new JSONArray();

	/**
	 * Months that already have a title, so a repeated month adds no second title or array.
	 */
	public static HashSet hashSet = new HashSet();
	/**
	 * Dates use yyyyMMdd; the begin date's characters 4-5 give the fallback month when no records
	 * come back.
	 */
	public String m_strBegDate = "20130901";
	public String m_strEndDate = "20130904";
	public String sort = "1";

	public String payCollect;
	public String incomeCollect;

	public String balanceType = "0";
	public String sortSign = "DealDate";
	/**
	 * Filled from "Counter", set to "0" when there are no records, and otherwise left as it was.
	 */
	public String count = null;

	public CmdNewFoundationRecord(JSONArray stockList) {
		cmdType = 1605;
		setJsonBody(true);
		this.stockList = stockList;
	}
	/**
	 * Leaves all three caches untouched when onlyCurrentMonth is false; the title list is replaced
	 * by a new array rather than emptied.
	 */
	public static void clearDate(){
		if(onlyCurrentMonth){
			hashSet.clear();
			bodylistJson.clear();
			titleListJson = null;
			titleListJson = new JSONArray();
		}
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException,
			JSONException {
		 JSONObject object = samePackBody(this);
		 object.put("BeginDate", m_strBegDate);
		 object.put("EndDate", m_strEndDate);
		 object.put("IncomeType", balanceType);
		 object.put("Stks", stockList);
		 object.put("SortID", sortSign);
		 object.put("SortDir", sort);
		 object.put("MktType",
		 TradeSession.getInstance().mktType);
		 object.put("Acnt", TradeSession.getInstance().moneyBillNo);
		 object.put("Pswd", TradeSession.getInstance().loginTradePwd);
		 object.put("Extra", TradeSession.getInstance().extra);
		 // 日志中不输出密码
		 JSONObject logObject = new JSONObject(object.toString());
		 logObject.remove("Pswd");
		 TradeLog.log("----newFoundation="+logObject.toString());
		 StreamUtil.write(out, object.toString(), object.toString().length());

	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		clearDate();
		String body = sameUnPackBody(in);
		String totalProfit=null,totalBuy=null,totalSell=null;
		Log.i("info", "foundation:" + body);
		String month=null;
		if (null != body) {
			JSONObject object = new JSONObject(body);
			// Totals can arrive under any key order, so they are gathered here and the title is
			// built only after the loop.
			Iterator<String> it = object.keys();
			while (it.hasNext()) {
				String key = it.next();
				if (null == key || "".equals(key))
					continue;
				if (key.equals("DealRS")) {
					JSONArray arrayJson = object.optJSONArray(key);
					if (arrayJson == null || arrayJson.length() <= 0) {
						//默认显示当前月份
						String currentMonth = String.valueOf(Integer.parseInt(m_strBegDate.substring(4,6)));
						JSONObject arrJsonTitle = new JSONObject();
						arrJsonTitle.put("TitleMonth", currentMonth);
						arrJsonTitle.put("TotalProfit", "0.00");
						if (!hashSet.contains(currentMonth)) {
							hashSet.add(currentMonth);
							titleListJson.put(arrJsonTitle);
						}
						// Returning here skips the totals title below, leaving only the
						// zero-profit entry.
						CmdNewFoundationRecord.this.count = "0";
						return;
					}

					JSONObject detailObj;
					try {
						 // The whole array is filed under the month of its first record.
						 detailObj = arrayJson.getJSONObject(0);
						 String date_str = detailObj.getString("DealDate");
						 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						 Date date = sdf.parse(date_str);
						 // Date.getMonth is zero-based: "2013-09-04" gives 8, plus 1 gives "9".
						 month = (date.getMonth() + 1) + "";
						 // The first array received for a month is kept; later ones for the same
						 // month do not replace it.
						 if (!hashSet.contains(month)) {
							 bodylistJson.put(month, object.optJSONArray(key));
						 }

					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else if ("Counter".equals(key)) {
					CmdNewFoundationRecord.this.count=object.get("Counter").toString();

				} else if ("TotalBuy".equals(key)) {
					totalBuy=object.get("TotalBuy").toString();
				} else if ("TotalProfit".equals(key)) {
					 totalProfit=object.get("TotalProfit").toString();
					} else if ("TotalSell".equals(key)) {
						 totalSell=object.get("TotalSell").toString();
						}

			}

			// Totals missing from the response stay null, and org.json drops a key put with a null
			// value.
			JSONObject arrJsonTitle = new JSONObject();

			arrJsonTitle.put("TitleMonth", month);
			arrJsonTitle.put("TotalProfit", totalProfit);
			arrJsonTitle.put("TotalBuy", totalBuy);
			arrJsonTitle.put("TotalSell", totalSell);
			if (!hashSet.contains(month)) {
				hashSet.add(month);
				titleListJson.put(arrJsonTitle);
			}

		}
	}

}
