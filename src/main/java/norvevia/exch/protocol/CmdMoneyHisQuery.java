/*
 * Builds the JSON request for a fund-transfer history query over a date range and turns the reply
 * into rows for display. packBody takes the object from samePackBody, adds currency type, sort
 * column, sort direction, begin and end dates and the session's Extra value, and writes it out as
 * one string. unpackBody reads KeyDef column definitions, TransRS records and Counter, in whatever
 * order the reply's keys arrive. Only after every key has been read does it rename each kept
 * record's fields to KName columns. A record whose Flag is "1" is not listed; its TransMoney
 * becomes moneyTotal instead.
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

public class CmdMoneyHisQuery extends ExchCmd {

	/**
	 * Fixes the command code sent with this request and flags its body as JSON before any packing
	 * happens.
	 */
	public CmdMoneyHisQuery() {
		super();
		this.cmdType = 0x57f;
		this.setJsonBody(true);
	}

	/**
	 * Records from TransRS under their reply field names, with the Flag "1" total record left out;
	 * replaced by a new list on each unpackBody.
	 */
	public List m_vecTransRS;
	// 转帐记录list
	public List m_vecData;
	/** 排序字段 保存 String[]{KAlias, KName, KSort} */
	public List m_keyData;
	/** 按 KSort 序号排列的字段名称 */
	public String[] queryItemKey;

	public String[] showItemKey = {
			"TransDate",
			"TransTime",
			"TransMoney", 
			"MainAcnt",
			"SecAcnt",
			"MainBank",
			"SecBank",
			"TransDir",
			"DirType" };
	/**
	 * One map per KeyDef entry, holding only its KAlias and KName; created with the object, and
	 * unpackBody only appends to it and never clears it.
	 */
	public List keys = new ArrayList();
	/**
	 * Counter from the reply as text, set to "0" when the reply gives an empty string.
	 */
	public String counter;
	public String m_MoneyType;
	/** 排序列字段名称 */
	public String m_SortID;
	/** 排序方向 */
	public String m_SortDir;
	/** 开始日期 */
	public String m_startDate;
	/** 结束日期 */
	public String m_endDate;
	/** 发生金额 */
	public String moneyTotal = "0";

	/**
	 * org.json drops a key whose put value is null, so any of these fields left null is missing
	 * from the request rather than sent as null.
	 */
	@Override
	public void packBody(DataOutputStream dos) throws IOException, JSONException {
		JSONObject json = samePackBody(this);
		json.put("MoneyType", m_MoneyType);
		json.put("SortID", m_SortID);
		json.put("SortDir", m_SortDir);
		json.put("BeginDate", m_startDate);
		json.put("EndDate", m_endDate);
		json.put("Extra", TradeSession.getInstance().extra);
		TradeLog.log("-----object=" + json.toString());
		// The body goes out as a single string, with the length argument taken from the character
		// count of the same text.
		StreamUtil.writeString(dos, json.toString(), json.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream dis) {
		// Result lists are rebuilt on every call so an earlier reply's rows don't carry over;
		// keys, queryItemKey and moneyTotal are not reset here.
		m_vecTransRS = new ArrayList();
		m_keyData = new ArrayList();
		m_vecData = new ArrayList();
		// Any exception, such as malformed JSON, a missing array or a bad KSort, is caught and
		// printed, leaving the lists filled only up to the point of failure.
		try {
			String body = sameUnPackBody(dis);
			TradeLog.log("-----body=" + body);
			JSONObject json = new JSONObject(body);
			// JSONObject key order is not fixed, so each branch below stands alone, and the column
			// mapping that needs both KeyDef and TransRS runs after this loop.
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				if (key != null && (!"".equals(key))) {
					if (key.equals("KeyDef")) {
						JSONArray ja = json.optJSONArray(key);
						// One slot per KeyDef entry; slots for entries whose KSort is "-1" or
						// absent stay null.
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
											// KSort must parse to a whole number from 1 to the
											// KeyDef length; for example, "3" with five entries
											// fills queryItemKey[2], while "0" or "6" throws and
											// ends the parse.
											int index = Integer.parseInt(mapKeys[2]);
											// KName is read straight from the entry, so the result
											// is the same whether KName comes before or after
											// KSort in iteration.
											queryItemKey[index-1] = data.optString("KName");
										}
									}
								}
							}
							// keys receives every entry, while m_keyData below only gets entries
							// with a usable KSort.
							keys.add(map);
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
									// Only these named fields are copied; any other field in a
									// record is dropped.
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
										map.put(keyd,data.optString(keyd));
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
										// TransMoney is looked up directly in this record, so
										// field order doesn't matter; if several records carry
										// Flag "1", the last one processed sets moneyTotal.
										flag = data.optString(keyd);
										if (data.optString(keyd).equals("1")) {
											moneyTotal = data.optString("TransMoney");
										}
									}
								}
							}
							if(!flag.equals("1")){
								m_vecTransRS.add(map);
							}
							
						}
					} else if (key.equals("Counter")) {
						// The value is turned into text whatever its JSON type, so a numeric
						// Counter becomes its digits.
						String keyDateTag = json.opt(key).toString();
						if ("".equals(keyDateTag) || keyDateTag == null) {
							counter = "0";
						} else {
							counter = keyDateTag;
						}
					}
				}
			}
			// 发生日期 发生时间 发生金额 转出帐号 转入帐号 转出银行 转入银行 ---普通字段显示
			for (int i = 0; i < m_vecTransRS.size(); i++) {
				// Second pass: each record field is matched against every KeyDef whose KAlias
				// equals the field name and is stored under that KeyDef's KName. For example,
				// {TransMoney:"100.00"} with KeyDef {KAlias:"TransMoney", KName:"TransMoney"}
				// gives {TransMoney:"100.00"}.
				Map insideMap = (Map) m_vecTransRS.get(i);
				HashMap singleMap = new HashMap();
				Iterator iter2 = insideMap.entrySet().iterator();
				while (iter2.hasNext()) {
					Map.Entry entry = (Map.Entry) iter2.next();
					for (int j = 0; j < keys.size(); j++) {
						Map insideMap2 = (Map) keys.get(j);
						String currValue = "";
						currValue = (String) insideMap2.get("KName");
						// A KeyDef entry without KAlias throws here, which stops the pass through
						// the outer catch.
						if (insideMap2.get("KAlias").equals(entry.getKey())) {
							if (entry.getValue() != null && !"".equals(entry.getValue())) {
								// Only these seven KNames are accepted; fields mapped to any other
								// KName, such as MainAcnt or TransDir, are left out of the display
								// row.
								if (currValue.equals("TransDate")) {
									singleMap.put(currValue, entry.getValue());
								} else if (currValue.equals("TransTime")) {
									singleMap.put(currValue, entry.getValue());
								} else if (currValue.equals("TransMoney")) {
									singleMap.put(currValue, entry.getValue());
								} else if (currValue.equals("AcntOut")) {
									singleMap.put(currValue, entry.getValue());
								} else if (currValue.equals("AcntIn")) {
									singleMap.put(currValue,entry.getValue());
								}else if(currValue.equals("BankOut")){
									singleMap.put(currValue, entry.getValue());
								}else if(currValue.equals("BankIn")){
									singleMap.put(currValue, entry.getValue());
								}
							} else {
								// An empty value is shown as "---" so the column still appears for
								// that row.
								if (currValue.equals("TransDate")) {
									singleMap.put(currValue, "---");
								} else if (currValue.equals("TransTime")) {
									singleMap.put(currValue, "---");
								} else if (currValue.equals("TransMoney")) {
									singleMap.put(currValue, "---");
								} else if (currValue.equals("AcntOut")) {
									singleMap.put(currValue, "---");
								} else if (currValue.equals("AcntIn")) {
									singleMap.put(currValue,"---");
								}else if(currValue.equals("BankOut")){
									singleMap.put(currValue, "---");
								}else if(currValue.equals("BankIn")){
									singleMap.put(currValue, "---");
								}
							}
						}
					}
				}
				// One map is added per kept record, even if nothing matched, so m_vecData
				// positions line up with m_vecTransRS.
				m_vecData.add(singleMap);
			}
			TradeLog.log("m_vecData=" + m_vecData);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
