/*
 * Builds the JSON request for fund-transfer records by currency and bank, then parses the reply
 * into lists. packBody adds currency type, bank code, sort column, sort direction and the
 * session's Extra value to the object from samePackBody and writes it as one string. unpackBody
 * reads KeyDef column definitions, TransRS records and Counter, in whatever order the reply's keys
 * arrive. A record whose Flag is "1" is not listed; its TransMoney becomes moneyTotal. Records
 * keep their reply field names, since no renaming to KName columns is done here.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdMoneyQueryTransfer extends ExchCmd {
	/**
	 * Records from TransRS under their reply field names, total record excluded; replaced by a new
	 * list on each unpackBody.
	 */
	public List m_vecTransRS;// 转帐记录list
	public List m_vecData;// 转帐记录list
	/** 排序字段 保存 String[]{KAlias, KName, KSort} */
	public List m_keyData;
	/** 按 KSort 序号排列的字段名称 */
	public String[] queryItemKey;

	public String[] showItemKey = { "TransDate", "TransTime", "TransMoney", "MainAcnt", "SecAcnt", "MainBank",
			"SecBank", "TransDir", "DirType" };
	/**
	 * One map per KeyDef entry with only KAlias and KName; created with the object, and each
	 * unpackBody appends to it without clearing it.
	 */
	public List keys = new ArrayList();
	public String counter;
	// 发生金额
	public String moneyTotal = "0";
	public String m_MoneyType;
	/** 银行代码 */
	public String m_BankCode;
	/** 排序列字段名称 */
	public String m_SortID = "TransDate";
	/** 排序方向 */
	public String m_SortDir="1";

	public CmdMoneyQueryTransfer() {
		super();
		// Fixes the command code sent with this request and flags its body as JSON.
		this.cmdType = 0x57e;
		this.setJsonBody(true);
	}

	@Override
	public void packBody(DataOutputStream dos) throws IOException, JSONException {
		// org.json drops a key whose put value is null, so a null currency or bank code is left
		// out of the request.
		JSONObject json = samePackBody(this);
		json.put("MoneyType", m_MoneyType);
		json.put("BankCode", m_BankCode);
		json.put("SortID", m_SortID);
		json.put("SortDir", m_SortDir);
		json.put("Extra", TradeSession.getInstance().extra);
		TradeLog.log("-----object=" + json.toString());
		StreamUtil.writeString(dos, json.toString(), json.toString().length());
	}

	@Override
	public String toString() {
		// Arrays go through Arrays.toString so their contents print instead of an identity hash.
		return "CmdMoneyQueryTransfer [m_vecTransRS=" + m_vecTransRS + ", m_vecData=" + m_vecData + ", m_keyData="
				+ m_keyData + ", queryItemKey=" + Arrays.toString(queryItemKey) + ", showItemKey="
				+ Arrays.toString(showItemKey) + ", keys=" + keys + ", counter=" + counter + ", moneyTotal="
				+ moneyTotal + ", m_MoneyType=" + m_MoneyType + ", m_BankCode=" + m_BankCode + ", m_SortID="
				+ m_SortID + ", m_SortDir=" + m_SortDir + "]";
	}

	@Override
	public void unpackBody(DataInputStream dis) {
		m_vecTransRS = new ArrayList();
		m_keyData = new ArrayList();
		// Result lists are rebuilt on every call; keys, queryItemKey and moneyTotal are not reset
		// here.
		m_vecData = new ArrayList();
		// Any failure, such as malformed JSON, a missing array or an out-of-range KSort, is caught
		// and printed, leaving the lists partly filled.
		try {
			String body = sameUnPackBody(dis);
			TradeLog.log("-----body=" + body);
			JSONObject json = new JSONObject(body);
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				if (key != null && (!"".equals(key))) {
					// 字段类型
					if (key.equals("KeyDef")) {
						JSONArray ja = json.optJSONArray(key);
						// One slot per KeyDef entry; entries whose KSort is "-1" or absent leave
						// their slot null.
						queryItemKey = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							Map map = new HashMap();
							String s = "";// KSort 值
							String[] mapKeys = new String[3];// {KAlias,KName,KSort}
							JSONObject data = ja.optJSONObject(i);
							Iterator<String> iterMap = data.keys();
							while (iterMap.hasNext()) {
								String keyd = iterMap.next();
								if (keyd != null && (!"".equals(keyd))) {
									if (keyd.equals("KAlias")) {
										mapKeys[0] = data.optString(keyd);
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("KName")) {
										mapKeys[1] = data.optString(keyd);
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("KSort")) {
										s = data.optString(keyd);
										// KSort 为字段在 queryItemKey 中的序号（从1开始）
										if (s != "-1" && !"-1".equals(s)) {
											mapKeys[2] = s;
											// KSort must be a whole number from 1 to the KeyDef
											// length; for example, "2" fills queryItemKey[1],
											// while "0" throws and ends the parse.
											int index = Integer.parseInt(mapKeys[2]);
											// KName is read directly from the entry, so it is
											// found whether it comes before or after KSort.
											queryItemKey[index - 1] = data.optString("KName");
										}
									}
								}
							}
							keys.add(map);
							// Entries with no KSort or KSort "-1" still go into keys but not into
							// m_keyData.
							if (!s.equals("-1") && !"".equals(s)) {
								m_keyData.add(mapKeys);
							}
						}
					} else if (key.equals("TransRS")) {
						/** 资金流水返回 */
						JSONArray ja = json.optJSONArray(key);
						for (int i = 0; i < ja.length(); i++) {
							// Each row starts unflagged, so only the total row itself is left out.
							String flag = "0";
							Map map = new HashMap();
							JSONObject data = ja.optJSONObject(i);
							Iterator<String> iterMap = data.keys();
							while (iterMap.hasNext()) {
								String keyd = iterMap.next();
								if (keyd != null && (!"".equals(keyd))) {
									// Only these named fields are copied into the row; others are
									// dropped.
									if (keyd.equals("TransDate")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("TransTime")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("TransMoney")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("AcntOut")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("AcntIn")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("BankOut")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("BankIn")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("MoneyName")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("MoneyType")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("MainAcnt")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("MainBank")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("SecAcnt")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("SecBank")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("TransDir")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("DirType")) {
										map.put(keyd, data.optString(keyd));
									} else if (keyd.equals("Flag")) {
										flag = data.optString(keyd);
										if (data.optString(keyd).equals("1")) {
											// Read directly from this record, so field order
											// doesn't matter; with several Flag "1" records, the
											// last one processed wins.
											moneyTotal = data.optString("TransMoney");
										}
									}
								}
							}
							// Rows without a Flag field keep the initial "0" and are listed.
							if (!flag.equals("1")) {
								m_vecTransRS.add(map);
							}

						}
					} else if (key.equals("Counter")) {
						// The Counter value is stored as text whatever its JSON type.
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
