/*
 * Reads the list of new-share subscription records returned for command 1311, the same command
 * number used by CmdNewSharesSubHisList. The request adds no body of its own. Each element of the
 * response's "Msg" array becomes a map of eight text fields, collected in m_vecData. An element's
 * ErrMsg goes to the inherited m_strErrMsg, and RetCode goes to resCode.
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
 * 新股申购所有权限
 *
 */
public class CmdNewSharesSubAllList extends ExchCmd {

	public String newShersSubFlag;

	/**
	 * Holds one HashMap per Msg element, each mapping a field name to its text value.
	 */
	public List m_vecData;

	public CmdNewSharesSubAllList() {
		cmdType = 1311;
		setJsonBody(true);
	}

	/**
	 * Writes nothing, so the request carries only what the base class sends.
	 */
	@Override
	public void packBody(DataOutputStream out) {
	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		// A new list is created on each parse, so earlier results are dropped; it stays empty when
		// the body is null.
		m_vecData = new ArrayList();
		String body = sameUnPackBody(in);
		TradeLog.log(body);
		if (null != body) {
           JSONObject object =new JSONObject(body);
           Iterator it =object.keys();
           while (it.hasNext()) {
				String key =(String) it.next();
				if (null == key|| "".equals(key)) continue;
				if (key.equals("Msg")) {
					  JSONArray msgArr =object.optJSONArray("Msg");
					   for (int i = 0; i < msgArr.length(); i++) {
						 // A fresh map per element; keys not listed below are dropped.
						 HashMap map =new HashMap();;
						JSONObject objContent=msgArr.optJSONObject(i);
						  Iterator contentKey =objContent.keys();
						  while (contentKey.hasNext()) {
							String key2 =(String) contentKey.next();
							if (null == key2|| "".equals(key2)) continue;
							if (key2.equals("SecName")) {
								// optString returns the value as text, so a number such as 12.5 is
								// stored as "12.5".
								String str =objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							
							if (key2.equals("PurchaseCode")) {
								String str =objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							
							if (key2.equals("PurchaseDate")) {
								String str =objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("PurchaseLimit")) {
								String str =objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("IssuePrice")) {
								String str =objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("IssueNumber")) {
								String str =objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("IssuePERatio")) {
								String str =objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							if (key2.equals("ListingDate")) {
								String str =objContent.optString(key2);
								map.put(key2, str);
								continue;
							}
							// Kept out of the map; if several elements carry one, the last one
							// read wins.
							if (key2.equals("ErrMsg")) {
								m_strErrMsg = objContent.optString(key2);
								continue;
							}
						}
						  // Added even when no known key was found, so the list always has one map
						  // per element.
						  m_vecData.add(map);
					}
					   continue;
				}
				if (key.equals("ServiceID")) {continue;}
				if (key.equals("JsonVer")) {continue;}
				// A RetCode that is not numeric throws NumberFormatException out of this method.
				if (key.equals("RetCode")) {resCode =Integer.parseInt(object.optString("RetCode"));continue;};
			}
		}
		TradeLog.log("m_vecData="+m_vecData);
	}

	/**
	 * A fixed-order subset of the map keys; IssuePERatio and ListingDate are not included.
	 */
	public String[] ShowItemKey = { "SecName",
			 "PurchaseCode",
			 "IssuePrice",
			 "PurchaseDate",
			 "IssueNumber",
			 "PurchaseLimit"
	};

}
