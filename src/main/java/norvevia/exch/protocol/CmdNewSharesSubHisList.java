/*
 * Reads new-share subscription history records for command 1311. The request adds no body of its
 * own. Each element of the response's "Msg" array becomes a map of nine text fields, including the
 * first-day open and close prices and the success rate, collected in m_vecData. ErrMsg goes to the
 * inherited m_strErrMsg, and RetCode is parsed into resCode.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 新股认购
 */
public class CmdNewSharesSubHisList extends ExchCmd {

	public String newShersSubFlag;

	/**
	 * Holds one HashMap per Msg element, each mapping a field name to its text value.
	 */
	public List m_vecData;
	
	public List m_keyData;
	
	public String error = "";

	public CmdNewSharesSubHisList() {
		cmdType = 1311;
		setJsonBody(true);
	}

	/**
	 * Empty body; the request relies on what the base class sends.
	 */
	@Override
	public void packBody(DataOutputStream out) {
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {

		// Reset on every parse so earlier rows do not carry over; it stays empty if the body is
		// null.
		m_vecData = new ArrayList();
		String body = sameUnPackBody(in);
		TradeLog.log(body);
		if (null != body) {
			JSONObject object = new JSONObject(body);
			Iterator it = object.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (null == key || "".equals(key))
					continue;
				if (key.equals("Msg")) {
					JSONArray msgArr = object.optJSONArray("Msg");
					for (int i = 0; i < msgArr.length(); i++) {
						// A fresh map per element; any key not matched below is ignored.
						HashMap map = new HashMap();
						JSONObject objContent = msgArr.optJSONObject(i);
						Iterator contentKey = objContent.keys();
						while (contentKey.hasNext()) {
							String key2 = (String) contentKey.next();
							if (null == key2 || "".equals(key2))
								continue;
							if (key2.equals("SecName")) {
								// optString turns any value into text, e.g. a numeric price 8.1
								// becomes "8.1".
								String str = objContent.optString(key2);
								map.put(key2, str);
								continue;
							}

							if (key2.equals("StockCode")) {
								String str = objContent.optString(key2);
								map.put(key2, str);
								continue;
							}

							if (key2.equals("IssuePrice")) {
								String str = objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("FDayOpenPrice")) {
								String str = objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("FDayClosePrice")) {
								String str = objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("PurchaseCode")) {
								String str = objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("PurchaseDate")) {
								String str = objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("SuccessRate")) {
								String str = objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("ListingDate")) {
								String str = objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							// ErrMsg is not added to the row; the last element that has one sets
							// m_strErrMsg.
							if (key2.equals("ErrMsg")) {
								m_strErrMsg = objContent.optString(key2);
								continue;
							}
						}
						// The map is added even if it is empty, keeping one row per Msg element.
						m_vecData.add(map);
					}
					continue;
				}
				// ServiceID and JsonVer carry nothing this command stores.
				if (key.equals("ServiceID")) {
					continue;
				}
				if (key.equals("JsonVer")) {
					continue;
				}
				if (key.equals("RetCode")) {
					// A non-numeric RetCode throws NumberFormatException, which is not covered by
					// the declared JSONException.
					resCode = Integer.parseInt(object.optString("RetCode"));
					continue;
				}
			}
		}
		
		TradeLog.log("m_vecData="+m_vecData);
	}

	/**
	 * Lists all nine keys stored in each row, in a fixed order.
	 */
	public String[] ShowItemKey = { "SecName",  
			"StockCode", 
			"IssuePrice",
			"FDayOpenPrice",
			"FDayClosePrice",
			"PurchaseCode" ,
			"SuccessRate",
			"PurchaseDate",
			"ListingDate",};
}
