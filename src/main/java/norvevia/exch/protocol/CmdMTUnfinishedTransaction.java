/*
 * Queries a record list whose request fields depend on the command code given to the constructor,
 * then parses the reply into column labels and row maps. packBody sends the account and session
 * fields; code 1706 adds SerialNo, OpenDate and DealType, and 1707 adds those plus sort and
 * date-range fields. unpackBody fills counter, finMoney and finIncome from the reply. It also
 * builds listTip, a list of one-entry KName→KAlias maps from KeyDef, and list, a list of row maps
 * from OpenRS in which empty values are shown as "--".
 */
package norvevia.exch.protocol;

import android.util.Log;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 功融交易，未了结交易
 * 
 */
public class CmdMTUnfinishedTransaction extends ExchCmd {

	public String mt_serialNo;// 开始序号
	public String mt_openDate;// 开仓日期
	public String mt_dealType;// 交易类型
	public String mt_sortID;// 排序字段
	public String mt_sortDir;// 排序方式
	public String mt_beginDate;// 开始日期
	public String mt_endDate;// 结束日期
	public ArrayList list;
	public ArrayList listTip;
	public ArrayList data2ShowOnUI;
	public String counter;
	public String m_strEntSerial;
	public String m_strEntSerialKey;
	public String finMoney;
	public String finIncome;
	/**
	 * Stored in place of an empty or null row value.
	 */
	public final static String NULLSTRTIP = "--";

	public CmdMTUnfinishedTransaction(int nType) {
		cmdType = nType;
		setJsonBody(true);
	}

	/**
	 * Returns data2ShowOnUI as it stands; unpackBody does not assign it.
	 */
	public ArrayList getShowData() {
		if(list!=null&&list.size()>0){
			for(HashMap map:(ArrayList<HashMap>)list){
				if("2".equals(map.get("0EntType"))){
					
				}
			}
		}
		return data2ShowOnUI;
		
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException,
			JSONException {
		JSONObject subObject = new JSONObject();
		subObject.put("PhoneNum", AppConfig.phoneNumber);
		subObject.put("PhoneID", "2000");
		subObject.put("MktType", bMarketCode);
		subObject.put("LoginAcnt",TradeSession.getInstance().loginAccount);
		subObject.put("Pswd", strStockTradePwd);
		subObject.put("DeptNo", TradeSession.getInstance().deptNo);
		
		subObject.put("Acnt", strStockMoneyBillno);
		subObject.put("StkType", m_bEntAcntType);
		subObject.put("StkAcnt", m_strEntAccnt);
		
		// Uses the session's stockCode, not currentStockCode as the order and sell-count commands
		// do.
		subObject.put("StkCode", TradeSession.getInstance().stockCode);
		// Any code other than 1706 or 1707 sends only the common fields.
		if (cmdType == 1706) {
			subObject.put("SerialNo", mt_serialNo);
			subObject.put("OpenDate", mt_openDate);
			subObject.put("DealType", mt_dealType);

		} else if (cmdType == 1707) {
			subObject.put("SerialNo", mt_serialNo);
			subObject.put("OpenDate", mt_openDate);
			subObject.put("DealType", mt_dealType);
			subObject.put("SortID", mt_sortID);
			subObject.put("SortDir", mt_sortDir);
			// Each date goes under its own key, so the range is sent alongside "SortDir".
			subObject.put("BeginDate", mt_beginDate);
			subObject.put("EndDate", mt_endDate);
		}
		subObject.put("Extra", TradeSession.getInstance().extra);
		StreamUtil.writeString(out, subObject.toString(), subObject.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) {
		try {
			String body = sameUnPackBody(in);
			Log.i("info", "body" + body);
			JSONObject jsObj = new JSONObject(body);
			@SuppressWarnings("rawtypes")
			Iterator it = jsObj.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				if (key == null || "".equals(key)) {
					continue;
				} else if ("Counter".equals(key)) {
					// Counter, FinMoney and FinIncome keep their earlier values when the reply
					// lacks them.
					counter = (String) jsObj.opt(key);
				} else if ("FinMoney".equals(key)) {
					finMoney = (String) jsObj.opt(key);
				} else if ("FinIncome".equals(key)) {
					finIncome = (String) jsObj.opt(key);
				} else if (key.equals("KeyDef")) {
					JSONArray jsArray = jsObj.optJSONArray(key);
					// Rebuilt from scratch each time KeyDef appears in a reply.
					listTip = new ArrayList();
					for (int i = 0; i < jsArray.length(); i++) {
						HashMap rs = new HashMap();
						JSONObject obj = jsArray.optJSONObject(i);
						Iterator it1 = obj.keys();
						String kName = null;
						String kAlias = null;
						while (it1.hasNext()) {
							String key1 = (String) it1.next();
							if (key1 == null || "".equals(key1)) {
								continue;
							} else if (key1.equals("KAlias")) {
								kAlias = obj.optString(key1);
							} else if (key1.equals("KName")) {
								kName = obj.optString(key1);
							}
						}
						// An entry lacking KName or KAlias still adds an empty map, which keeps
						// listTip's indexes aligned with the KeyDef array.
						if (kName != null && kAlias != null) {
							rs.put(kName, kAlias);
						}
						listTip.add(rs);
					}
				} else if ("OpenRS".equals(key)) {
					list = new ArrayList();
					JSONArray jsArray = jsObj.optJSONArray(key);
					for (int i = 0; i < jsArray.length(); i++) {
						JSONObject obj = jsArray.optJSONObject(i);
						HashMap rs = new HashMap();
						Iterator it1 = obj.keys();
						while (it1.hasNext()) {
							String key1 = (String) it1.next();
							// Every key in a row is kept rather than a fixed set, so new server
							// columns pass straight through.
							String value = obj.getString(key1);
							if (value == null || "".equals(value)) {
								rs.put(key1, NULLSTRTIP);
							} else {
								rs.put(key1, value);
							}
						}
						list.add(rs);
					}
				}
			}
		} catch (Exception e) {
			// A failure part-way through leaves in place whatever lists and fields had already
			// been assigned.
			e.printStackTrace();
		}
	}

}
