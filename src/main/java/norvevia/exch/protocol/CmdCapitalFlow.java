/*
 * Builds a capital-flow query request and turns the reply into several display lists. packBody
 * sends the date range, the sort field and direction, and the income type as JSON. unpackBody
 * reads two reply arrays. KeyDef defines each column's internal name, display alias and 1-based
 * display position; MoneyRS holds the records. Summary records flagged "1" set payCollect or
 * incomeCollect instead of becoming rows. The other records are reshaped twice: into alias-keyed
 * detail maps that use only displayed columns, and into per-row maps for securities or bank
 * records, which also fill the ShowSecurityItemKey and ShowBankItemKey layouts.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdCapitalFlow extends ExchCmd {
	
	/**
	 * 起始日期
	 */
	public String m_strBegDate;
	
	/**
	 * 结束日期
	 */
	public String m_strEndDate;
	
	/**
	 * 排列方向
	 */
	public String sort;
	
	/**
	 * 汇总类型
	 */
	public String balanceType;
	
	/**
	 * Field name sent as SortID, DealDate by default; it pairs with sort, which is sent as
	 * SortDir.
	 */
	public String sortSign;
	/**
	 * Non-summary record maps from MoneyRS, including Amt; source of m_detailVecData.
	 */
	public List m_vecEntRS;
	public List m_vecData;
	public List m_detailVecData;
	/**
	 * Same records as m_vecEntRS but without Amt; source of m_vecData.
	 */
	public List m_vecShowData;
	/**
	 * Set only from a Flag "1" record whose DirType is "0"; incomeCollect is filled the same way
	 * for DirType "1". Both keep their previous value when no such record arrives.
	 */
	public String payCollect;
	public String incomeCollect;
	/**
	 * One String[3] per displayed KeyDef entry, holding alias, name and KSort position in that
	 * order.
	 */
	public List m_keyData;
	/**
	 * Aliases placed by KSort: KSort "3" puts its alias at index 2, and slots with no matching
	 * entry stay null.
	 */
	public String[] queryItemKey;
	/**
	 * Nine-slot layout filled while building m_vecData: slot 0 holds the DirType name, slots 1 to
	 * 5 hold aliases of the shown values, and slots 6 to 8 hold the names whose entries carry an
	 * "alias: " label. ShowBankItemKey uses the same slots, with MoneyName in slot 2 where
	 * securities use StkName.
	 */
	public String[] ShowSecurityItemKey;
	public String[] ShowBankItemKey;
	
	/**
	 * Defaults ask for DealDate ordering with SortDir "1" and IncomeType "-1"; the dates are sent
	 * empty unless set. keys is created here rather than in unpackBody, so every unpackBody call
	 * appends to the same list.
	 */
	public 	CmdCapitalFlow(){
		this.m_strBegDate = "";
		this.m_strEndDate = "";
		this.sort = "1";
		this.balanceType = "-1";
		this.sortSign = "DealDate";//排序字段
		this.ShowSecurityItemKey = new String[9];
		this.ShowBankItemKey = new String[9];
		this.keys = new ArrayList();
		this.cmdType = 1311;
		this.setCmdFlag(true);
		
	}

	@Override
	public void packBody(DataOutputStream out)
			throws IOException, JSONException {
		
		// samePackBody supplies the common fields, and the query fields below are added to that
		// same object.
		JSONObject body = samePackBody(this);
		
		body.put("BeginDate", this.m_strBegDate);
		body.put("EndDate", this.m_strEndDate);
		// MoneyType is always sent empty; no field of this class feeds it.
		body.put("MoneyType", "");
		body.put("IncomeType", this.balanceType);
		body.put("SortID", this.sortSign);
		body.put("SortDir", this.sort);
		body.put("Extra", TradeSession.getInstance().extra);
		
		TradeLog.log("----object="+body.toString());
		// The length passed is the character count of the JSON text.
		StreamUtil.writeString(out, body.toString(),body.toString().length());
		
	}
	
	@Override
	public String toString() {
		return "CmdCapitalFlow [m_strBegDate=" + m_strBegDate
				+ ", m_strEndDate=" + m_strEndDate + ", sort=" + sort
				+ ", balanceType=" + balanceType + ", sortSign=" + sortSign
				+ ", m_vecEntRS=" + m_vecEntRS + ", m_vecData=" + m_vecData
				+ ", m_detailVecData=" + m_detailVecData + ", m_vecShowData="
				+ m_vecShowData + ", m_keyData=" + m_keyData
				+ ", queryItemKey=" + Arrays.toString(queryItemKey)
				+ ", ShowSecurityItemKey="
				+ Arrays.toString(ShowSecurityItemKey)
				+ ", ShowBankItemKey=" + Arrays.toString(ShowBankItemKey)
				+"]";
	}

	/**
	 * One KName/KAlias map per KeyDef entry, hidden columns included; m_vecData matches record
	 * fields against this list.
	 */
	public List keys;

	@Override
	public void unpackBody(DataInputStream in)
			throws JSONException {
		// The result lists are reset on every call, so a null body leaves them empty rather than
		// holding earlier rows. The loops after the parse block then also produce empty
		// m_detailVecData and m_vecData.
		m_vecShowData = new ArrayList();
		m_vecEntRS = new ArrayList();
		m_keyData = new ArrayList();
		
		String bodyStr = sameUnPackBody(in);
		TradeLog.log(bodyStr);
		// A null body skips parsing. KeyDef and MoneyRS are handled in whatever order the object
		// yields them, because columns are mapped onto records only after this loop.
		if(bodyStr != null)
		{
			JSONObject jsBody = new JSONObject(bodyStr);
			
			Iterator iterator = jsBody.keys();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				if (key == null || "".equals(key)) {
					
					continue;
				}
				if (key.equals("KeyDef")) {
					JSONArray array = jsBody
							.optJSONArray("KeyDef");
					// The alias stored in queryItemKey is read from the KeyDef object itself, so
					// the order in which JSONObject iterates its keys does not matter.
					queryItemKey = new String[array.length()];
					// Each KeyDef entry yields a name/alias map for keys and, when the column is
					// shown, a triple for m_keyData.
					for (int i = 0; i < array.length(); i++) {
						Map hashmap = new HashMap();
						String[] s = new String[3];
						String KAliasIndex="";
						JSONObject j1 = array.optJSONObject(i);
						Iterator iterator1 = j1.keys();
						while (iterator1.hasNext()) {
							String key1 = (String) iterator1.next();
							if (key1 == null || "".equals(key1)) {

								continue;
							}
							if (key1.equals("KAlias")) {
								hashmap.put(key1,
										j1.optString(key1));
								s[0] = j1.optString(key1);
							} else if (key1.equals("KName")) {
								hashmap.put(key1,
										j1.optString(key1));
								s[1] = j1.optString(key1);
							} else if (key1.equals("KSort")) {
								// A KSort of "-1" or empty marks a hidden column. continue moves
								// on to the next field, leaving s[2] null and setting no
								// queryItemKey slot for that entry.
								KAliasIndex = j1.optString(key1);//字段不显示时为-1,过滤掉
								if(KAliasIndex == "-1" || "-1".equals(KAliasIndex) || "".equals(KAliasIndex) ){
									continue;
								}
								s[2] = j1.optString(key1);
								// KSort is 1-based. A non-numeric value throws
								// NumberFormatException, and a value below 1 or above the KeyDef
								// count throws ArrayIndexOutOfBoundsException.
								int m = Integer.parseInt(s[2]);
								queryItemKey[m - 1] = j1.optString("KAlias", null);
							}
						}
						// Hidden columns still go into keys, but only shown ones reach m_keyData;
						// for example, KSort "-1" adds a map to keys and nothing to m_keyData.
						keys.add(hashmap);
						if (!KAliasIndex.equals("-1") && !"".equals(KAliasIndex)) {
							m_keyData.add(s);
						}
					}
				} else if (key.equals("MoneyRS")) {
					JSONArray array1 = jsBody
							.optJSONArray("MoneyRS");
					for (int i = 0; i < array1.length(); i++) {
						HashMap hashmap1 = new HashMap();
						HashMap hashmap2 = new HashMap();
						JSONObject j2 = array1.optJSONObject(i);
						Iterator<String> iterator3 = j2.keys();
						// flagStr stays "0" unless the record carries a Flag field, so records
						// without one are treated as ordinary rows.
						String flagStr = "0";
						while (iterator3.hasNext()) {
							String key2 = iterator3.next();
							if (key2 == null || "".equals(key2)) {

								continue;
							}
							// Every listed field is copied into both maps except Amt, which only
							// hashmap1 receives; fields not listed here are dropped.
							if (key2
									.equals("SrvName")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("DealDate")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("DealTime")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("MoneyName")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("OccurMoney")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("RestCap")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("StkName")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("StkCode")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("Dir")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("DealPrice")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("Amt")) {
								hashmap1.put(key2, j2.optString(key2));
							} else if (key2
									.equals("SerialNo")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("MktName")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("StkAcnt")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("Remark")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("ExchType")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("DirType")) {
								hashmap1.put(key2, j2.optString(key2));
								hashmap2.put(key2, j2.optString(key2));
							} else if (key2
									.equals("Flag")) {
								flagStr = j2.optString(key2);
								// A Flag "1" record is a summary. DirType and OccurMoney are read
								// straight from the record, so this works even when those keys
								// come after Flag.
								if (flagStr != null && flagStr.equals("1")) {
									String dirType = j2.optString("DirType");
									if(dirType!=null){
										if (dirType.equals("0")) {
											String qtff = j2.optString("OccurMoney");
											payCollect = qtff == null ? "---":qtff;
										} else if (dirType.equals("1")) {
											String qtsf = j2.optString("OccurMoney");
											incomeCollect =qtsf == null ? "---": qtsf;
										}
									}
								}
							}
						}
						// Summary records are kept out of both row lists.
						if (!flagStr.equals("1")) {
							m_vecEntRS.add(hashmap1);
							m_vecShowData.add(hashmap2);
						}
					}
				}
			}
		}
		TradeLog.log("--m_vecShowData.size()--"+m_vecShowData.size());
		//显示的key-value值
		m_detailVecData = new ArrayList();
		// Builds one alias-keyed map per record from displayed columns only. For example, KeyDef
		// {KName OccurMoney, KAlias Amount, KSort 2} and a record with OccurMoney "100.00" give
		// {Amount=100.00}; a blank value adds no entry.
		for (int k = 0; k < m_vecEntRS.size(); k++) {
			Map map = (Map) m_vecEntRS.get(k);
			HashMap hashmap3 = new HashMap();
			Set<Map.Entry> resultSet = map.entrySet();
			for (Map.Entry entry : resultSet) {
				for (int j = 0; j < m_keyData.size(); j++) {
					String[] s1 = (String[]) m_keyData.get(j);
					if (s1[1].equals(entry.getKey())) {
						if (((String) entry.getValue()).trim() != null
								&& !"".equals(((String) entry.getValue()).trim())) {
							hashmap3.put(s1[0], entry.getValue());
						}
					}
				}

			}
			m_detailVecData.add(hashmap3);
		}
		m_vecData = new ArrayList();
		//0：证券 1：银行
		String[] exchTypeArray = { "0", "1" };
		// Builds one display map per record, always holding ExchType. Only ExchType "0"
		// (securities) and "1" (bank) add more, so a record with another or no ExchType yields a
		// map with just that entry.
		for (int l = 0; l < m_vecShowData.size(); l++) {
			HashMap map1 = (HashMap) m_vecShowData.get(l);
			Set<Map.Entry> resultSet = map1.entrySet();
			String exchType = (String) map1
					.get("ExchType");
			HashMap hashmap4 = new HashMap();
			hashmap4.put("ExchType", exchType);
			for (Map.Entry entry : resultSet) {
				String value = (String) entry.getValue();
				String key = (String) entry.getKey();
				// Matching runs over keys, not m_keyData, so hidden columns are mapped here too
				// when their name is one of the six handled for the record's type.
				for (int i = 0; i < keys.size(); i++) {
					Map map2 = (Map) keys.get(i);
					String kName = (String) map2.get("KName");
					String kAlias = (String) map2.get("KAlias");
					if (key.equals(kName)) {
						// Blank values become "---", except DirType, which is always stored as an
						// empty string.
						if (value == null || "".equals(value)) {

							if (exchType != null && exchTypeArray[0].equals(exchType)) {
								if (kName.equals("DirType")) {
									hashmap4.put(kAlias, "");
									ShowSecurityItemKey[0] = kName;
								}
								if (kName.equals("SrvName")) {
									hashmap4.put(kAlias, "---");
									ShowSecurityItemKey[1] = kAlias;
								}
								if (kName.equals("StkName")) {
									hashmap4.put(kAlias, "---");
									ShowSecurityItemKey[2] = kAlias;
								}
								if (kName.equals("OccurMoney")) {
									hashmap4.put(kAlias, "---");
									// For OccurMoney, RestCap and DealDate the name is also mapped
									// to a label: alias Amount gives Amount -> "---" and
									// OccurMoney -> "Amount: ".
									hashmap4.put(kName, kAlias+": ");
									ShowSecurityItemKey[3] = kAlias;
									ShowSecurityItemKey[6] = kName;
								}
								if (kName.equals("RestCap")) {
									hashmap4.put(kAlias, "---");
									hashmap4.put(kName,kAlias+": ");
									ShowSecurityItemKey[4] = kAlias;
									ShowSecurityItemKey[7] = kName;
								}
								if (kName.equals("DealDate")) {
									hashmap4.put(kAlias, "---");
									hashmap4.put(kName, kAlias+": ");
									ShowSecurityItemKey[5] = kAlias;
									ShowSecurityItemKey[8] = kName;
								}
							} else if (exchType != null && exchTypeArray[1].equals(exchType)) {
								if (kName.equals("DirType")) {
									hashmap4.put(kAlias, "");
									ShowBankItemKey[0] = kName;
								}
								if (kName.equals("SrvName")) {
									hashmap4.put(kAlias, "---");
									ShowBankItemKey[1] = kAlias;
								}
								if (kName.equals("MoneyName")) {
									hashmap4.put(kAlias, "---");
									ShowBankItemKey[2] = kAlias;
								}
								if (kName.equals("OccurMoney")) {
									hashmap4.put(kAlias, "---");
									hashmap4.put(kName, kAlias+": ");
									ShowBankItemKey[3] = kAlias;
									ShowBankItemKey[6] = kName;
								}
								if (kName.equals("RestCap")) {
									hashmap4.put(kAlias, "---");
									hashmap4.put(kName, kAlias+": ");
									ShowBankItemKey[4] = kAlias;
									ShowBankItemKey[7] = kName;
								}
								if (kName.equals("DealDate")) {
									hashmap4.put(kAlias, "---");
									hashmap4.put(kName, kAlias+": ");
									ShowBankItemKey[5] = kAlias;
									ShowBankItemKey[8] = kName;
								}
							}
						} else {
							// Mirrors the blank branch but stores the record value instead of
							// "---". The layout arrays are filled the same way, so they reflect
							// the last record of each type.
							if (exchType != null && exchTypeArray[0].equals(exchType)) {
								if (kName.equals("DirType")) {
									hashmap4.put(kAlias, "");
									ShowSecurityItemKey[0] = kName;
								}
								if (kName.equals("SrvName")) {
									hashmap4.put(kAlias, value);
									ShowSecurityItemKey[1] = kAlias;
								}
								if (kName.equals("StkName")) {
									hashmap4.put(kAlias,  value);
									ShowSecurityItemKey[2] = kAlias;
								}
								if (kName.equals("OccurMoney")) {
									hashmap4.put(kAlias,  value);
									hashmap4.put(kName, kAlias+": ");
									ShowSecurityItemKey[3] = kAlias;
									ShowSecurityItemKey[6] = kName;
								}
								if (kName.equals("RestCap")) {
									hashmap4.put(kAlias,  value);
									hashmap4.put(kName, kAlias+": ");
									ShowSecurityItemKey[4] = kAlias;
									ShowSecurityItemKey[7] = kName;
								}
								if (kName.equals("DealDate")) {
									hashmap4.put(kAlias, value);
									hashmap4.put(kName, kAlias+": ");
									ShowSecurityItemKey[5] = kAlias;
									ShowSecurityItemKey[8] = kName;
								}
							} else if (exchType != null && exchTypeArray[1].equals(exchType)) {
								if (kName.equals("DirType")) {
									hashmap4.put(kAlias, "");
									ShowBankItemKey[0] = kName;
								}
								if (kName.equals("SrvName")) {
									hashmap4.put(kAlias,  value);
									ShowBankItemKey[1] = kAlias;
								}
								if (kName.equals("MoneyName")) {
									hashmap4.put(kAlias,  value);
									ShowBankItemKey[2] = kAlias;
								}
								if (kName.equals("OccurMoney")) {
									hashmap4.put(kAlias,  value);
									hashmap4.put(kName, kAlias+": ");
									ShowBankItemKey[3] = kAlias;
									ShowBankItemKey[6] = kName;
								}
								if (kName.equals("RestCap")) {
									hashmap4.put(kAlias,  value);
									hashmap4.put(kName, kAlias+": ");
									ShowBankItemKey[4] = kAlias;
									ShowBankItemKey[7] = kName;
								}
								if (kName.equals("DealDate")) {
									hashmap4.put(kAlias,  value);
									hashmap4.put(kName, kAlias+": ");
									ShowBankItemKey[5] = kAlias;
									ShowBankItemKey[8] = kName;
								}
							}
						}
					}
				}
			}
			m_vecData.add(hashmap4);
		}
		TradeLog.log("m_vecData="+m_vecData);

	}
}
