/*
 * Cancels one order, command 1202, by sending its order number m_entNo together with the session
 * extra. The response's EntNo and the KAlias of its "KeyDef" entries are read into m_strEntSerial
 * and m_strEntSerialKey. Any parse failure is caught and printed.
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
 * 撤销单笔委托
 */

public class CmdOneRevoke extends ExchCmd {
	/**
	 * Must be set before packBody runs; it is sent as "EntNo".
	 */
	public String m_entNo;
	/**
	 * Declared here, so it hides any field of the same name inherited from ExchCmd; code reading
	 * it through an ExchCmd reference sees the inherited one.
	 */
	public String m_strEntSerial;
	public String m_strEntSerialKey;
	public CmdOneRevoke() {
		cmdType = 1202;
		setJsonBody(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
		 JSONObject object = samePackBody(this);
		 object.put("EntNo", m_entNo);
		 object.put("Extra", TradeSession.getInstance().extra);
		 TradeLog.log("info", object.toString());
		 StreamUtil.write(out, object.toString(), object.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) {
		
		String body;
		// Any exception, including a non-string EntNo failing the cast, is caught below and leaves
		// the fields as parsed so far.
		try {
			body = sameUnPackBody(in);
			JSONObject object = new JSONObject(body);
			TradeLog.log("-----------------body-->>"+body);
			Iterator it = object.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (null == key || "".equals(key))
					continue;
				if (key.equals("EntNo")) {
					m_strEntSerial =(String) object.opt(key);
					continue;
				}
				if (key.equals("KeyDef")) {
				JSONArray keyArray =object.optJSONArray(key);
				JSONObject keyObj = null;
				// The last KAlias across the KeyDef entries wins.
				for (int i = 0; i < keyArray.length(); i++) {
					keyObj=keyArray.optJSONObject(i);
					Iterator keyIt = keyObj.keys();
					
					while (keyIt.hasNext()) {
						String keyContent=(String) keyIt.next();
						
						if(null==keyContent||"".equals(keyContent)) continue;
						
						if (keyContent.equals("KAlias")) {
							m_strEntSerialKey = keyObj.optString(keyContent);
							continue;
						}
						
						// KName and KSort are skipped without being stored.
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
