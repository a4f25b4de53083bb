/*
 * Builds the request for query command 1308 from a begin and end date, and turns its JSON reply
 * into row lists keyed by column alias. packBody takes the shared body from samePackBody, adds the
 * dates, an empty SerialNo and the session's Extra value, and writes it as one string. unpackBody
 * first reads the KeyDef column definitions and the DealRS rows. After every top-level key is
 * read, it maps row fields to aliases twice: into m_detailVecData for columns that have a
 * position, and into m_vecData for the summary fields. Set the dates before packing, and read the
 * lists only after unpackBody returns.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 查询历史成交
 *
 */
public class CmdQueryHistoryKnockdown extends ExchCmd {
	/**
	 * Aliases indexed by KSort minus one and sized to the KeyDef array, so a slot stays null when
	 * no definition has that position.
	 */
	public String[] queryItemKey;
	/**
	 * Slots 0-7 hold the aliases of StkName, StkCode, DealMoney, DealPrice, DealAmt, DealDate,
	 * EntDir and DirType. Slots 8-11 hold the field names DealMoney, DealPrice, DealAmt and
	 * DealDate, which also carry label entries. The array is created with the object and is not
	 * cleared between replies.
	 */
	public String[] ShowItemKey = new String[12];
	/**
	 * KAlias/KName maps for every KeyDef entry, including those whose KSort is -1 or empty.
	 */
	public List keys = new ArrayList();
		/**
		 * One map per DealRS row, keyed by alias, holding only fields that have a positioned
		 * column definition.
		 */
		public List m_detailVecData;
		/**
		 * Triples {KAlias, KName, KSort} for the definitions whose KSort is neither -1 nor empty.
		 */
		public List m_keyData;
		/**
		 * Per-row maps of the eight summary fields, keyed by field name.
		 */
		public List m_vecShowData; 
		/**
		 * Per-row maps of every field with a non-empty name, keyed by field name.
		 */
		public List m_vecDealRS;
		public List m_vecData;  //处理过后的真正数据
		/**
		 * 开始日期
		 */
		public String m_strBegDate = "";

		/**
		 * 结束日期
		 */
		public String m_strEndDate = "";

		/**
		 * The command type is fixed at 1308, and both dates stay empty strings until a caller sets
		 * them.
		 */
		public CmdQueryHistoryKnockdown()
		{
			cmdType = 1308;
			setCmdFlag(true);
		}

		/**
		 * Only the date range, an empty SerialNo and Extra are added here; everything else comes
		 * from samePackBody.
		 */
		@Override
		public void packBody(DataOutputStream dos) throws IOException,JSONException
		{
			JSONObject jso = samePackBody(this);
			jso.put("BeginDate", m_strBegDate);
			jso.put("EndDate", m_strEndDate);
			jso.put("SerialNo", "");
			jso.put("Extra", TradeSession.getInstance().extra);
			StreamUtil.writeString(dos,jso.toString(), jso.toString().length());
		}

		/**
		 * Any exception, such as a non-numeric KSort or one larger than the KeyDef array, is
		 * printed. The lists then keep whatever was filled before the exception.
		 */
		@Override
		public void unpackBody(DataInputStream dis)
		{
			// These three lists are recreated on each call, so a null body still leaves them empty
			// and both mapping passes below yield empty lists.
			try {
				m_vecShowData = new ArrayList();
				m_vecDealRS = new ArrayList();
				m_keyData = new ArrayList();
			String str = sameUnPackBody(dis);
			TradeLog.log(str);
			JSONObject json;
			if(str != null){
				json = new JSONObject(str);
				Iterator iter = json.keys();
				while (iter.hasNext()) {
					String key = (String)iter.next();
					if(key == null || "".equals(key)){
						continue;
					}
					if(key.equals("KeyDef")){
						JSONArray array = json.optJSONArray(key);
						// Keys arrive in JSONObject iteration order, so the alias for a slot is
						// read from the KeyDef object itself when KSort is read.
						queryItemKey = new String[array.length()];
						// Each definition gives an alias/name map for keys and, when it has a
						// position, a triple for m_keyData.
						for(int i=0;i<array.length();i++){
							Map key_data = new HashMap();
							String sorti ="";
							String[] item = new String[3];
							JSONObject dataJson = array.optJSONObject(i);
							Iterator itersun = dataJson.keys();
							while(itersun.hasNext()) {
								String keysun = (String)itersun.next();
								if(keysun == null || "".equals(keysun)){
									continue;
								}
								if(keysun.equals("KAlias")){
									item[0] = dataJson.optString(keysun);
									key_data.put(keysun, dataJson.optString(keysun));
								}else if(keysun.equals("KName")){
									item[1] = dataJson.optString(keysun);
									key_data.put(keysun, dataJson.optString(keysun));
								}else if(keysun.equals("KSort")){
									sorti = dataJson.optString(keysun);
									// KSort is 1-based: KAlias Price with KSort 3 stores Price in
									// queryItemKey[2].
									if(sorti !="-1" && !"-1".equals(sorti) && !"".equals(sorti)){
										item[2] = sorti;
										int keyi = Integer.parseInt(item[2]);
										queryItemKey[keyi-1] = dataJson.optString("KAlias", null);
									}
								}
							}
							keys.add(key_data);
							// Definitions without a position stay out of m_keyData, so their
							// fields never reach m_detailVecData, but they remain in keys for
							// m_vecData.
							if(sorti.equals("-1") || "".equals(sorti)){
								
							}else{
								m_keyData.add(item);
							}
						}
					}
					else if(key.equals("DealRS")){
						JSONArray array = json.optJSONArray("DealRS");
						for(int j=0;j<array.length();j++){
							Map item = new HashMap();
							Map itemShow = new HashMap();
							JSONObject dataJson = array.optJSONObject(j);
							Iterator itersun = dataJson.keys();
							while(itersun.hasNext()) {
								String keysun = (String)itersun.next();
								if(keysun == null || "".equals(keysun)){
									continue;
								}else{
									// Every field is stored in item here; the branches below only
									// pick which fields also go into itemShow.
									item.put(keysun, dataJson.optString(keysun));
									if(keysun.equals("SerialNo")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("StkCode")){
										item.put(keysun, dataJson.optString(keysun));
										itemShow.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("StkName")){
										item.put(keysun, dataJson.optString(keysun));
										itemShow.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("MktName")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("StkAcnt")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("ExchName")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("DealPrice")){
										item.put(keysun, dataJson.optString(keysun));
										itemShow.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("DealAmt")){
										item.put(keysun, dataJson.optString(keysun));
										itemShow.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("DealMoney")){
										item.put(keysun, dataJson.optString(keysun));
										itemShow.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("Comm")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("Stamp")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("TransFee")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("DealStat")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("DealDate")){
										item.put(keysun, dataJson.optString(keysun));
										itemShow.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("EntNo")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("DealTime")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("BalFee")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("HandleFee")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("CommCharg")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("SECFee")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("DealFee")){
										item.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("EntDir")){
										item.put(keysun, dataJson.optString(keysun));
										itemShow.put(keysun, dataJson.optString(keysun));
									}else if(keysun.equals("DirType")){
										item.put(keysun, dataJson.optString(keysun));
										itemShow.put(keysun, dataJson.optString(keysun));
									}
								}
							}
							// Both lists grow in reply order, so index i of m_vecDealRS and
							// m_vecShowData is the same deal.
							m_vecDealRS.add(item);
							m_vecShowData.add(itemShow);
						}
					}
				}
			} 
			// Mapping runs after the key loop, so it works whether KeyDef comes before or after
			// DealRS.
			m_detailVecData = new ArrayList();
			for(int i=0;i<m_vecDealRS.size();i++){
				Map itemMap = (Map)m_vecDealRS.get(i);
				Map temp = new HashMap();
				Set setMap = itemMap.entrySet();
				Iterator iter = setMap.iterator();
				while(iter.hasNext()){
					Map.Entry entry = (Map.Entry) iter.next();
					for(int j=0;j<m_keyData.size();j++){
						String[] value = (String[]) m_keyData.get(j);
						// A field whose name matches the KName of a positioned definition is
						// stored under that alias. Other fields are dropped, and empty values are
						// kept.
						if(value[1].equals(entry.getKey())){
							temp.put(value[0], entry.getValue());
						}
					}
				}
				m_detailVecData.add(temp);
			}
			m_vecData = new ArrayList();
			// Summary rows are matched against every definition in keys, not only the positioned
			// ones.
			for(int i=0;i<m_vecShowData.size();i++){
				Map itemMap = (Map)m_vecShowData.get(i);
				Set setMap = itemMap.entrySet();
				Iterator iter = setMap.iterator();
				Map temp = new HashMap();
				while(iter.hasNext()){
					Map.Entry entry = (Map.Entry) iter.next();
					String value = (String) entry.getValue();
					String keyIterm = (String) entry.getKey();
					for(int j=0;j<keys.size();j++){
						Map keyItemMap = (Map)keys.get(j);
						String key_name = (String)keyItemMap.get("KName");
						String key_alias = (String)keyItemMap.get("KAlias");
						if(keyIterm.equals(key_name)){
						// A non-empty value is stored under its alias; an empty one becomes the
						// placeholder --- in the else branch.
						if(value!=null && !"".equals(value)){
							if(key_name.equals("StkName")){
								temp.put(key_alias, value);
								ShowItemKey[0] = key_alias;
							}else if(key_name.equals("StkCode")){
								temp.put(key_alias, value);
								ShowItemKey[1] = key_alias;
							}else if(key_name.equals("DealMoney")){
							    temp.put(key_alias, value);
							    temp.put(key_name, key_alias+":");
							    ShowItemKey[2] = key_alias;
							    ShowItemKey[8] = key_name;
						    }else if(key_name.equals("DealPrice")){
							    temp.put(key_alias, value);
							    temp.put(key_name, key_alias+":");
							    ShowItemKey[3] = key_alias;
							    ShowItemKey[9] = key_name;
						    }else if(key_name.equals("DealAmt")){
							    temp.put(key_alias, value);
							    temp.put(key_name, key_alias+":");
							    ShowItemKey[4] = key_alias;
							    ShowItemKey[10] = key_name;
						    }else if(key_name.equals("DealDate")){
							    temp.put(key_alias, value);
							    temp.put(key_name, key_alias+":");
							    ShowItemKey[5] = key_alias;
							    ShowItemKey[11] = key_name;
						    }else if(key_name.equals("EntDir")){
							    temp.put(key_alias, value);
							    ShowItemKey[6] = key_alias;
						    }else if(key_name.equals("DirType")){
							    temp.put(key_alias, value);
							    ShowItemKey[7] = key_alias;
						    }
						}else{
							if(key_name.equals("StkName")){
								temp.put(key_alias, "---");
								ShowItemKey[0] = key_alias;
							}else if(key_name.equals("StkCode")){
								temp.put(key_alias, "---");
								ShowItemKey[1] = key_alias;
							}else if(key_name.equals("DealMoney")){
							    temp.put(key_alias, "---");
							    temp.put(key_name, key_alias+":");
							    ShowItemKey[2] = key_alias;
							    ShowItemKey[8] = key_name;
						    }else if(key_name.equals("DealPrice")){
							    temp.put(key_alias, "---");
							    temp.put(key_name, key_alias+":");
							    ShowItemKey[3] = key_alias;
							    ShowItemKey[9] = key_name;
						    }else if(key_name.equals("DealAmt")){
							    temp.put(key_alias, "---");
							    temp.put(key_name, key_alias+":");
							    ShowItemKey[4] = key_alias;
							    ShowItemKey[10] = key_name;
						    }else if(key_name.equals("DealDate")){
							    temp.put(key_alias,"---");
							    temp.put(key_name, key_alias+":");
							    ShowItemKey[5] = key_alias;
							    ShowItemKey[11] = key_name;
						    }else if(key_name.equals("EntDir")){
							    temp.put(key_alias, "---");
							    ShowItemKey[6] = key_alias;
						    }else if(key_name.equals("DirType")){
							    // For an empty value, DirType alone gets an empty string rather
							    // than ---.
							    temp.put(key_alias, "");
							    ShowItemKey[7] = key_alias;
						    }
						}
						}
					}
				}
				// A field with no matching definition leaves no entry, so a summary map may hold
				// fewer keys than its row.
				m_vecData.add(temp);
			}
			TradeLog.log("m_vecData="+m_vecData);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

}
