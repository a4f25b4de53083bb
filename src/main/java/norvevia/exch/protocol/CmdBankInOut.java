/*
 * Builds and reads the bank transfer request, command type 1401, which is sent encrypted. packBody
 * adds the transfer fields to the common JSON from samePackBody and writes it as one string.
 * unpackBody parses the reply and keeps only the serial number and a key alias, in m_bankSD and
 * m_bankSDKey.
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

public class CmdBankInOut extends ExchCmd {

	public String m_FundPswd;
	public String m_BankPswd;
	public String m_TransType;
	public String m_MoneyType;
	public String m_TransCap;
	public String m_BankCode;
	public String m_BankAcnt;
	public String m_Other;

	public String m_bankSD;
	public String m_bankSDKey;
	public String acnt;

	public CmdBankInOut() {
		cmdType = 1401;
		setEncrypt(true);
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException,
			JSONException {
		JSONObject json = samePackBody(this);
		json.put("FundPswd", m_FundPswd);
		json.put("BankPswd", m_BankPswd);
		json.put("TransType", m_TransType);
		json.put("MoneyType", m_MoneyType);
		json.put("TransCap", m_TransCap);
		json.put("BankCode", m_BankCode);
		json.put("BankAcnt", m_BankAcnt);
		// Acnt is sent only when it is set and non-empty.
		if (acnt != null && acnt.length() > 0) {
			json.put("Acnt", acnt);
		}
		json.put("Other", m_Other);
		// Extra comes from the shared TradeSession singleton, not from this command's fields.
		json.put("Extra", TradeSession.getInstance().extra);
		StreamUtil.writeString(out, json.toString(), json.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) {
		try {

			String str = sameUnPackBody(in);
			TradeLog.log("---body->>>>>"+str);
			JSONObject o = new JSONObject(str);
			// Empty keys are skipped, and keys other than SerialNo and KeyDef are ignored.
			Iterator it = o.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (key == null || "".equals(key)) {
					continue;
				}
				if (key.equals("SerialNo")) {
					m_bankSD = (String) o.opt(key);
				} else if (key.equals("KeyDef")) {
					JSONArray jArray = o.optJSONArray(key);
					// KeyDef holds an array of objects. Null entries are skipped, and if several
					// carry KAlias the last one read is kept. KName and KSort are read but not
					// stored.
					for (int i = 0; i < jArray.length(); ++i) {
						JSONObject tmp = jArray.optJSONObject(i);
						if (tmp == null) {
							continue;
						}
						Iterator iterator = tmp.keys();
						while (iterator.hasNext()) {
							String keyii = (String) iterator.next();
							if (keyii == null || "".equals(keyii)) {
								continue;
							}
							if (keyii.equals("KAlias")) {
								m_bankSDKey = tmp.optString(keyii);
							} else if (keyii.equals("KName")) {

							} else if (keyii.equals("KSort")) {

							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any error is printed and swallowed, so fields assigned before it keep their values
			// and the rest stay as they were.
			e.printStackTrace();
		}
	}
}
