/*
 * Requests the list of sub-accounts and collects each one's details and a running total of
 * transferable money. packBody adds only the session's Extra value to the object from
 * samePackBody. unpackBody walks AcntRS and builds two outputs in the same order: a map of
 * selected fields per account in m_vecData, and a smaller JSON object per account in subAccounts.
 * Each non-empty CanTransCap is parsed and added to m_sumMoney.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdMoneySubAccount extends ExchCmd {

	public String counter;
	/**
	 * CanTransCap values are summed here; the field starts at 0.0 and unpackBody adds to it
	 * without resetting it.
	 */
	public String[] ShowItemKey = { "SecAcnt", "BankName", "CanTransCap", "DrawCap", "DeptNo", "BankAcnt", "BankCode",
			"MoneyType", "MoneyName", "other" };
	public List m_vecData;
	public String m_MoneyType;
	/** 银行代码 */
	public String m_BankCode;
	/** 排序列字段名称 */
	public String m_SortID;
	/** 排序方向 */
	public String m_SortDir;
	public Double m_sumMoney=0.0;
	/**
	 * Per-account objects with only Acnt (copied from SecAcnt), DeptNo and MoneyType, at the same
	 * positions as the rows in m_vecData.
	 */
	public JSONArray subAccounts;

	public CmdMoneySubAccount() {
		super();
		// Fixes the command code sent with this request and flags its body as JSON.
		this.cmdType = 0x451;
		this.setJsonBody(true);
	}

	@Override
	public void packBody(DataOutputStream dos) throws IOException, JSONException {
		JSONObject json = samePackBody(this);
		// The currency, bank and sort fields are not added here, so only samePackBody's fields and
		// Extra are sent.
		json.put("Extra", TradeSession.getInstance().extra);
		TradeLog.log("-----object=" + json.toString());
		StreamUtil.writeString(dos, json.toString(), json.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream dis) {
		// Both outputs are replaced on each call, but m_sumMoney keeps what earlier calls added.
		subAccounts = new JSONArray();
		m_vecData = new ArrayList();
		// Any failure, including a CanTransCap that isn't a number, is caught and printed, leaving
		// the rows added so far in place.
		try {
			String body = sameUnPackBody(dis);
			TradeLog.log("-----body=" + body);
			JSONObject json = new JSONObject(body);
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				if (key != null && (!"".equals(key))) {
					if (key.equals("AcntRS")) {
						JSONArray ja = json.optJSONArray(key);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject account = new JSONObject();
							Map map = new HashMap();
							JSONObject data = ja.optJSONObject(i);
							Iterator<String> iterMap = data.keys();
							while (iterMap.hasNext()) {
								String keyd = iterMap.next();
								if (keyd != null && (!"".equals(keyd))) {
									if (keyd.equals("SecAcnt")) {
										map.put(keyd, data.optString(keyd));
										// The account number is renamed from SecAcnt to Acnt in
										// the JSON copy.
										account.put("Acnt", data.optString(keyd));
									} else if (keyd.equals("DeptNo")) {
										map.put(keyd, data.optString(keyd));
										account.put("DeptNo", data.optString(keyd));
									} else if (keyd.equals("BankCode")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("BankName")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("MoneyType")) {
										map.put(keyd, data.optString(keyd));
										account.put("MoneyType", data.optString(keyd));
									} else if (keyd.equals("BankAcnt")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("MoneyName")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("Other")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("RestCap")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("AvalibleCap")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("DrawCap")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("CanTransCap")) {
										map.put(keyd, data.optString(keyd));
										// Empty amounts are skipped; for example, rows with
										// "100.5" and "" raise m_sumMoney by 100.5 only.
										if(data.optString(keyd)!=null && !"".equals(data.optString(keyd))){
											Double money = Double.parseDouble(data.optString(keyd));
											m_sumMoney = m_sumMoney + money;
										}
									}
								}
							}
							// Stored at index i so each JSON object sits at the same position as
							// its row in AcntRS and in m_vecData.
							subAccounts.put(i,account);
							m_vecData.add(map);
						}
					} else if (key.equals("Counter")) {
						// Counter is kept as text, and an empty string becomes "0".
						String keyDateTag = json.opt(key).toString();
						if ("".equals(keyDateTag) || keyDateTag == null) {
							counter = "0";
						} else {
							counter = keyDateTag;
						}
					}

				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
