/*
 * Places a single order, command 1201. packBody adds the order type, buy/sell direction, price,
 * amount, risk-check flag and session extra to the base request. unpackBody reads the returned
 * order number into the inherited m_strEntSerial and the KAlias of the "KeyDef" entries into
 * m_strEntSerialKey.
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
 * 一笔委托
 */

public class CmdOneEntrust extends ExchCmd {
	public String m_strEntPrice;
	public String m_strEntAmount;
	public String m_bBS_Flag;
	public String m_strEntSerialKey;
	public String m_entrustType;
	/**
	 * Sent as "CheckRisk"; "1" unless a caller changes it.
	 */
	public String checkRisk="1";

	public CmdOneEntrust() {
		cmdType = 1201;
		setJsonBody(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException,
			JSONException {
		 JSONObject object = samePackBody(this);
		 object.put("EntType", m_entrustType);
		 object.put("EntDir", m_bBS_Flag);
		 object.put("EntPrice", m_strEntPrice);
		 object.put("EntAmt", m_strEntAmount);
		 object.put("CheckRisk", checkRisk);
		 object.put("Extra", TradeSession.getInstance().extra);
		 
		 // The whole request body, including every field added above, is written to the trade log.
		 TradeLog.log("---单笔委托=="+ object.toString());
		 StreamUtil.write(out, object.toString(), object.toString().length());
		 
		

	}

	@Override
	public void unpackBody(DataInputStream in) {
		// Any failure, including an unparsable body, is caught and printed, leaving fields set
		// only as far as parsing got.
		try {
			String body=sameUnPackBody(in);
		    TradeLog.log("-------body="+body);
			JSONObject object = new JSONObject(body);
			Iterator it = object.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (null == key || "".equals(key))
					continue;
				if (key.equals("EntNo")) {
					// The cast requires EntNo to be a JSON string; a numeric value throws
					// ClassCastException, which is caught below.
					m_strEntSerial = (String) object.opt(key);
					continue;
				}
				if (key.equals("KeyDef")) {
					JSONArray keyArray = object.optJSONArray(key);
					JSONObject keyObj = null;
					// With several KeyDef entries, the last KAlias read is the one kept.
					for (int i = 0; i < keyArray.length(); i++) {
						keyObj = keyArray.optJSONObject(i);
						Iterator keyIt = keyObj.keys();

						while (keyIt.hasNext()) {
							String keyContent = (String) keyIt.next();

							if (null == keyContent || "".equals(keyContent))
								continue;

							if (keyContent.equals("KAlias")) {
								m_strEntSerialKey = keyObj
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
