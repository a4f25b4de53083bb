/*
 * Asks how many shares can be bought at a given price, command 1304. packBody sends the query
 * price, order type and session extra on top of the base request. unpackBody stores the returned
 * "Amt" in m_strEntAmount and the KAlias of the "KeyDef" entries in m_strEntAmountKey. Any failure
 * is caught and printed.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 查询可买数量
 */

public class CmdQueryBuyCount extends ExchCmd {
	/**
	 * Sent as "QryPrice"; must be set before packBody.
	 */
	public String m_strEntPrice;
	/**
	 * Overwritten by the response's "Amt" when present; otherwise it keeps its earlier value.
	 */
	public String m_strEntAmount;
	public String m_strEntType;
	public String m_strStockCode;
	public String m_strEntAmountKey;

	public CmdQueryBuyCount() {
		cmdType = 1304;
		setJsonBody(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException,
			JSONException {
		JSONObject object = samePackBody(this);
		object.put("QryPrice", m_strEntPrice);
		object.put("Extra", TradeSession.getInstance().extra);
		object.put("EntType", m_strEntType);
		// Printed to standard output rather than the trade log.
		System.out.println("object:" + object.toString());
		StreamUtil.write(out, object.toString(), object.toString().length());

	}

	@Override
	public void unpackBody(DataInputStream in) {
		String body;
		try {
			// Any exception while reading or parsing, including an "Amt" that is not a JSON string
			// failing the cast, is caught below.
			body = sameUnPackBody(in);
			TradeLog.log("---可买数量---" + body);
			JSONObject object = new JSONObject(body);
			Iterator it = object.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (null == key || "".equals(key))
					continue;
				if (key.equals("Amt")) {
					m_strEntAmount = (String) object.opt(key);
					continue;
				}
				if (key.equals("KeyDef")) {
					JSONArray keyArray = object.optJSONArray(key);
					JSONObject keyObj = null;
					// The last KAlias across the KeyDef entries is the one kept.
					for (int i = 0; i < keyArray.length(); i++) {
						keyObj = keyArray.optJSONObject(i);
						Iterator keyIt = keyObj.keys();

						while (keyIt.hasNext()) {
							String keyContent = (String) keyIt.next();

							if (null == keyContent || "".equals(keyContent))
								continue;

							if (keyContent.equals("KAlias")) {
								m_strEntAmountKey = keyObj
										.optString(keyContent);
								continue;
							}

							// KName and KSort are read past without being stored.
							if (keyContent.equals("KName")) {
								continue;
							}
							if (keyContent.equals("KSort")) {
								continue;
							}
						}
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
