/*
 * Builds the request for query command 1313 from a begin and end date and turns its JSON reply
 * into row lists keyed by column alias. packBody adds the dates and the session's Extra to the
 * body from samePackBody, prints it and writes it. unpackBody collects MatchedRS rows, KeyDef
 * column definitions and a Counter value. It then maps row fields to aliases in m_detailVecData
 * and, when there are rows, in m_vecData, with ShowItemKey naming the five summary columns.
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

public class CmdQueryLuckyNumber  extends ExchCmd{
	
	/**
	 * The text of the reply's Counter value, or 0 when that text is empty. It is left unchanged
	 * when the reply has no Counter.
	 */
	public String counter;
	public List m_detailVecData;		
	/**
	 * Triples {KAlias, KName, KSort} for the definitions that have a position.
	 */
	public List m_keyData;
	public List m_vecShowData; 
	/**
	 * Per-row maps of StkCode, StkName, Amt, DealPrice, Date and MktName; m_vecShowData holds the
	 * same rows without MktName.
	 */
	public List m_vecEntRS;
	/**
	 * KAlias/KName maps for every KeyDef entry, with or without a position; m_vecData is built
	 * from these.
	 */
	public List key1 = new ArrayList();
	/**
	 * Aliases indexed by KSort minus one and sized to the KeyDef array.
	 */
	public String[] queryItemKey;
	public ArrayList m_vecData;
	/**
	 * Holds five slots. Slots 0-4 are StkName, StkCode, Amt,
	 * DealPrice and Date. A slot stays null when no row has that field.
	 */
	public String[] ShowItemKey;
	public String m_BeginDate;
	public String m_EndDate;
	//construstor
	public CmdQueryLuckyNumber(){
		cmdType = 1313;
		setCmdFlag(true);
	}
	//service package json 
	@Override
	public void packBody(DataOutputStream dos) throws IOException,JSONException {
		// No SerialNo is added here. The body is printed to standard output before being written
		// as one string.
		JSONObject jso = samePackBody(this);
		jso.put("BeginDate", m_BeginDate);
		jso.put("EndDate", m_EndDate);
		jso.put("Extra", TradeSession.getInstance().extra);
		System.out.println("object:"+jso.toString());
		StreamUtil.writeString(dos,jso.toString(), jso.toString().length());
	}
	//解包
	@Override
	public void unpackBody(DataInputStream dis) {
		// Any parsing exception is printed, and fields keep whatever was set before it.
		try{
			// These four lists are recreated on each call, while key1 is created once with the
			// object.
			m_vecData = new ArrayList();
			m_vecEntRS = new ArrayList();
			m_vecShowData = new ArrayList();
			m_keyData = new ArrayList();
			String str = sameUnPackBody(dis);
			TradeLog.log(str);
			JSONObject json = new JSONObject(str);
			Iterator iters = json.keys();
			while (iters.hasNext()) {
				String key = (String)iters.next();
				if(key == null || "".equals(key)){
					continue;
				}
				if(key.equals("MatchedRS")){
					// A MatchedRS value that is not an array is skipped and adds no rows.
					if(json.optJSONArray(key) != null){
						JSONArray array = json.optJSONArray(key);
						for(int i=0;i<array.length();i++){
							Map item = new HashMap();
							Map detailItem = new HashMap();
							JSONObject dataJson = array.optJSONObject(i);
							Iterator itersun = dataJson.keys();
							while(itersun.hasNext()) {
								String keysun = (String)itersun.next();
								if(keysun == null || "".equals(keysun)){
									continue;
								}
								// Only the six named fields are kept; other fields in a row are
								// ignored.
								if(keysun.equals("StkCode")){
									item.put(keysun, dataJson.optString(keysun));
									detailItem.put(keysun, dataJson.optString(keysun));
								}else if(keysun.equals("StkName")){
									item.put(keysun, dataJson.optString(keysun));
									detailItem.put(keysun, dataJson.optString(keysun));
								}else if(keysun.equals("Amt")){
									item.put(keysun, dataJson.optString(keysun));
									detailItem.put(keysun, dataJson.optString(keysun));
								}else if(keysun.equals("DealPrice")){
									item.put(keysun, dataJson.optString(keysun));
									detailItem.put(keysun, dataJson.optString(keysun));
								}else if(keysun.equals("Date")){
									item.put(keysun, dataJson.optString(keysun));
									detailItem.put(keysun, dataJson.optString(keysun));
								}else if(keysun.equals("MktName")){
									item.put(keysun, dataJson.optString(keysun));
								}
							}
							m_vecEntRS.add(item);
							m_vecShowData.add(detailItem);
						}
					}
				}
				else if(key.equals("KeyDef")){
					JSONArray array = json.optJSONArray(key);
					queryItemKey = new String[array.length()];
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
								// KSort is 1-based: KAlias Code with KSort 2 stores Code in
								// queryItemKey[1].
								if(sorti !="-1" && !"-1".equals(sorti) && !"".equals(sorti)){
									item[2] = sorti;
									int keyi = Integer.parseInt(item[2]);
									// The alias is read from the object, whatever its key order.
									queryItemKey[keyi-1] = dataJson.optString("KAlias", null);
								}
							}
						}
						key1.add(key_data);
						// Only definitions with a position go into m_keyData; key1 receives all of
						// them.
						if(sorti.equals("-1") || "".equals(sorti)){
							
						}else{
							m_keyData.add(item);
						}
					}
				}
				else if(key.equals("Counter")){
					// The value's text is used whatever its JSON type, so the number 5 and the
					// string "5" both give "5".
					String counter1 = json.opt(key).toString();
					if(counter1 != null && !"".equals(counter1)){
						counter = counter1;
					}else{
						counter = "0";
					}
				}
			}
			// Mapping waits until all top-level keys are read, so KeyDef may come before or after
			// MatchedRS.
			m_detailVecData = new ArrayList();
			for(int i=0;i<m_vecEntRS.size();i++){
				Map itemMap = (Map)m_vecEntRS.get(i);
				Map temp = new HashMap();
				Set setMap = itemMap.entrySet();
				Iterator iter = setMap.iterator();
				while(iter.hasNext()){
					Map.Entry entry = (Map.Entry) iter.next();
					for(int j=0;j<m_keyData.size();j++){
						String[] value = (String[]) m_keyData.get(j);
						// Empty values are dropped here, so each map holds only the non-empty
						// fields of positioned columns.
						if((value[1].equals(entry.getKey())) && (entry.getValue() != null )&& !("".equals(entry.getValue()))){ 
							temp.put(value[0], entry.getValue());
						}
					}
				}
				m_detailVecData.add(temp);
			}
			int size1 = m_vecShowData.size();
			// ShowItemKey is replaced only when there are rows. A reply with no rows leaves the
			// array from an earlier call, or null.
			if(m_vecShowData!=null && size1>0){
				ShowItemKey = new String[5];
				for(int i=0;i<size1;i++){
					Map itemMap = (Map)m_vecShowData.get(i);
					Set setMap = itemMap.entrySet();
					Iterator iter = setMap.iterator();
					Map temp = new HashMap();
					while(iter.hasNext()){
						Map.Entry entry = (Map.Entry) iter.next();
						String value = (String) entry.getValue();
						String keyIterm = (String) entry.getKey();
						for(int j=0;j<key1.size();j++){
							Map keyItemMap = (Map)key1.get(j);
							String key_name = (String)keyItemMap.get("KName");
							String key_alias = (String)keyItemMap.get("KAlias");
							if(keyIterm.equals(key_name)){
							// A non-empty value is stored under its alias and an empty one as ---.
							// Either way the alias is recorded in its ShowItemKey slot.
							if(value!=null && !"".equals(value)){
								if(key_name.equals("StkName")){
									temp.put(key_alias, value);
									ShowItemKey[0] = key_alias;
								}else if(key_name.equals("StkCode")){
									temp.put(key_alias, value);
									ShowItemKey[1] = key_alias;
								}else if(key_name.equals("Amt")){
								    temp.put(key_alias, value);
								    ShowItemKey[2] = key_alias;
							    }else if(key_name.equals("DealPrice")){
								    temp.put(key_alias, value);
								    ShowItemKey[3] = key_alias;
							    }else if(key_name.equals("Date")){
								    temp.put(key_alias, value);
								    ShowItemKey[4] = key_alias;
							    }
							}else{
								if(key_name.equals("StkName")){
									temp.put(key_alias, "---");
									ShowItemKey[0] = key_alias;
								}else if(key_name.equals("StkCode")){
									temp.put(key_alias, "---");
									ShowItemKey[1] = key_alias;
								}else if(key_name.equals("Amt")){
								    temp.put(key_alias, "---");
								    ShowItemKey[2] = key_alias;
							    }else if(key_name.equals("DealPrice")){
								    temp.put(key_alias, "---");
								    ShowItemKey[3] = key_alias;
							    }else if(key_name.equals("Date")){
								    temp.put(key_alias,"---");
								    ShowItemKey[4] = key_alias;
							    }
							}
							}
						}
					}
					// These summary maps hold only alias-to-value entries, with no field-name
					// labels.
					m_vecData.add(temp);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
