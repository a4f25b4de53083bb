/*
 * Requests a delivery-order listing for a date range and turns the JSON reply into several row
 * lists for display. packBody adds the dates, income type, sort column and direction, and the
 * session's extra value to the common request object from samePackBody. unpackBody reads the
 * KeyDef column definitions into keys, m_keyData and queryItemKey, and copies each DlvyRS row not
 * flagged "1" into m_vecDealRS and m_vecShowData. Only after the whole reply is read are those
 * rows remapped through the column definitions into m_detailVecData and m_vecData, so the order of
 * KeyDef and DlvyRS in the reply does not matter.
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdDeliveryOrder extends ExchCmd{
	
	public String m_strBegDate = "";
	public String m_strEndDate = "";
	/**
	 * Request parameters: sort goes out as SortDir, sortSign as SortID and balanceType as
	 * IncomeType.
	 */
	public String sort = "1";
	public String balanceType = "-1";
	public String sortSign = "DealDate";
	/**
	 * Display rows built last in unpackBody: one map per kept row, keyed by column alias, holding
	 * the value or "---", plus "alias: " labels keyed by field name.
	 */
	public List m_vecData;
	/**
	 * Per kept row, alias-to-value maps holding only columns that have a KSort and a non-empty
	 * value.
	 */
	public List m_detailVecData;
	
	/**
	 * Kept rows with their recognised fields under the server's field names; same content as
	 * m_vecDealRS.
	 */
	public List m_vecShowData;
	public List m_vecDealRS;
	/**
	 * One {KAlias, KName, KSort} array per KeyDef entry whose KSort is neither "-1" nor empty.
	 */
	public List m_keyData;
	
	/**
	 * Aliases placed by KSort position (KSort "3" fills slot 2); positions that no entry claims
	 * stay null.
	 */
	public String[] queryItemKey;
	/**
	 * Slots 0 to 7 hold aliases and 8 to 13 the matching field names for type "0" rows; shared by
	 * all rows, so the last row processed decides each slot.
	 */
	public String[] ShowSecurityItemKey = new String[14];
	/**
	 * Same layout for type "1" rows: slots 0 to 5 aliases, 6 to 9 field names.
	 */
	public String[] ShowBankItemKey = new String[10];
	
	/**
	 * One map per KeyDef entry with its KAlias and KName; unlike the other lists it is not
	 * recreated in unpackBody.
	 */
	public List keys = new ArrayList();
	
	/**
	 * Sets command code 1310 and calls setCmdFlag(true).
	 */
	public CmdDeliveryOrder() {
        this.cmdType = 1310;

        setCmdFlag(true);
	}
	
	@Override
	public void packBody(DataOutputStream dos) throws IOException, JSONException {
		// Starts from the shared request object built by samePackBody; the fields below are added
		// to it.
		JSONObject dataJsobj = samePackBody(this);
		
		dataJsobj.put("BeginDate", m_strBegDate);
		dataJsobj.put("EndDate", m_strEndDate);
		dataJsobj.put("IncomeType", this.balanceType);
		dataJsobj.put("SortID", sortSign);
		dataJsobj.put("SortDir", sort);
		dataJsobj.put("Extra", TradeSession.getInstance().extra);
		
		TradeLog.log("----object=" + dataJsobj.toString());		
		// The length passed is the string's character count, taken from a second toString call.
		StreamUtil.writeString(dos, dataJsobj.toString(),
				dataJsobj.toString().length());
		
	}

	@Override
	public void unpackBody(DataInputStream dis) throws JSONException {
		
		// Recreated on every call so rows from an earlier reply are dropped.
		m_vecShowData = new ArrayList();
		m_vecDealRS = new ArrayList();
		m_keyData = new ArrayList();

		String retText = sameUnPackBody(dis);
		TradeLog.log(retText);

		// With no reply text every list stays empty, so the loops below produce empty
		// m_detailVecData and m_vecData.
		if (retText != null) {
		
		JSONObject resultObject = new JSONObject(retText);	
		Iterator iterator = resultObject.keys();
		while(iterator.hasNext()){
			String json_key = (String)iterator.next();
			if(json_key == null || "".equals(json_key)){
				continue;
			}	
			
			if(json_key.equals("KeyDef")){
				JSONArray jsonRowsResult = resultObject.optJSONArray(json_key);
				// Sized to the number of KeyDef entries, so each KSort must be a number from 1 to
				// that count or indexing fails.
				queryItemKey = new String[jsonRowsResult.length()];
				for(int i = 0; i < jsonRowsResult.length();i++){
					Map rowsResultMap = new HashMap();
					String[] key = new String[3];
					String KSort = "";
					JSONObject jsonObject = jsonRowsResult.optJSONObject(i);
					
					Iterator itr=jsonObject.keys(); 
			        while(itr.hasNext()){ 
			            String rowsResult_key = (String)itr.next();
			        	if(rowsResult_key == null || "".equals(rowsResult_key)){
							continue;
						}
			        	
			        	if(rowsResult_key.equals("KAlias")){
			        		key[0] = jsonObject.optString(rowsResult_key);
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("KName")){
			        		key[1] = jsonObject.optString(rowsResult_key);
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("KSort")){//key[2]必定为数字
			        		KSort = jsonObject.optString(rowsResult_key);
			    			// Only a real KSort claims a queryItemKey slot; "-1" or empty leaves
			    			// key[2] null.
			    			if(KSort != "-1"  && !"-1".equals(KSort) && !"".equals(KSort)){
			    				key[2] = KSort;
			    				// KAlias is read directly here, so it works whichever order the
			    				// entry's keys come in.
			    				queryItemKey[Integer.parseInt(key[2]) - 1] = jsonObject.optString("KAlias", null);
			    			}
			        	}			        	
			        }
			        // Every entry goes into keys, sorted or not, which is why m_vecData can show
			        // columns absent from m_keyData.
			        keys.add(rowsResultMap);
					// The same "-1"/empty test as above, so m_keyData and the filled queryItemKey
					// slots describe the same entries.
					if(!KSort.equals("-1") && !"".equals(KSort)){
						m_keyData.add(key);
					}
				}
			}	
			
			// Fields not named below are ignored, and both maps receive identical copies.
			if(json_key.equals("DlvyRS")){
				JSONArray jsonRowsResult = resultObject.optJSONArray(json_key);	
				for(int i = 0; i < jsonRowsResult.length();i++){
					// Each row starts undeleted, so a row without a Flag key is kept.
					String isDelete = "0";
					Map rowsResultMap = new HashMap();
					Map rowsResultShowMap = new HashMap();
					
					JSONObject jsonObject = jsonRowsResult.optJSONObject(i);
					
					Iterator itr=jsonObject.keys(); 
			        while(itr.hasNext()){ 
			            String rowsResult_key = (String)itr.next();
			        	if(rowsResult_key == null || "".equals(rowsResult_key)){
							continue;
						}
			        	
			        	if(rowsResult_key.equals("SrvName")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("DealTime")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("StkName")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("MoneyName")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("OccurMoney")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("DealAmt")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("DealPrice")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("TotalFee")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("DealMoney")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("RestCap")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("DealDate")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("StkCode")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("CommCharg")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("Stamp")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("TransFee")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("OtherFee")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("Dir")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("SerialNo")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("StkAcnt")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("MktName")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("EntPrice")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("EntAmt")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("EntNo")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("Remark")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("ExchType")){
			        		rowsResultMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
							rowsResultShowMap.put(rowsResult_key, jsonObject.optString(rowsResult_key));
			        	} else if(rowsResult_key.equals("Flag")){
			        		isDelete = jsonObject.optString(rowsResult_key);
							if(jsonObject.optString(rowsResult_key).equals("1")){
								// Leaving early drops the rest of the row's fields, which does no
								// harm because a row flagged "1" is discarded below.
								break;
							}
			        	}
			        	
			        }
			        if(!isDelete.equals("1")){
			        	m_vecDealRS.add(rowsResultMap);
						m_vecShowData.add(rowsResultShowMap);
			        }
				}
			}		

		}	
		}
		// For each kept row, every field whose name equals an m_keyData KName is stored under that
		// entry's alias; e.g. KName "DealPrice", KAlias "Price", value "12.3" gives {"Price":
		// "12.3"}.
		m_detailVecData = new ArrayList();
		for(int i = 0; i < m_vecDealRS.size(); i++){
			Map m = (Map) m_vecDealRS.get(i);
			HashMap map = new HashMap();
			Set set = m.entrySet();  
			for(Iterator it = set.iterator(); it.hasNext();){
				Map.Entry me = (Map.Entry) it.next();
				for(int j = 0; j < this.m_keyData.size(); j++){
					String[] temp = (String[]) this.m_keyData.get(j);
					if(temp[1].equals(me.getKey())){
						// Empty values are skipped, so a row can have fewer entries than
						// m_keyData.
						if(me.getValue() != null && !"".equals(me.getValue())){
							
							map.put(temp[0], me.getValue());
						}
					}
				}
			}
			this.m_detailVecData.add(map);
		}
		
		m_vecData = new ArrayList();
		// ExchType "0" selects the security layout and "1" the bank layout; any other value leaves
		// the row map with only its ExchType entry.
		String[] exchTypeFlag = { "0", "1"};//分银证数据
		for(int i=0;i<m_vecShowData.size();i++){
			HashMap map = (HashMap)m_vecShowData.get(i);
			Set set = map.entrySet();
			// Copied into every output map, even when null, so callers can tell the layout apart.
			String stkTypeKey = (String) map.get("ExchType");
			HashMap hashmap = new HashMap();
			hashmap.put("ExchType", stkTypeKey);
			
			for(Iterator it = set.iterator(); it.hasNext();){
			    Map.Entry me = (Map.Entry) it.next();
			    String value = (String) me.getValue();
			    String key = (String) me.getKey();
			    for(int k=0;k<this.keys.size();k++){
			    	Map retMap = (Map) this.keys.get(k);
			    	String name = (String) retMap.get("KName");
			    	String alias = (String) retMap.get("KAlias");
			    	// Matching is by KName against all keys entries, so an unsorted column (KSort
			    	// "-1") can still be shown.
			    	if(key.equals(retMap.get("KName"))){
			    		//直接是value就加上，为了展示成 key1: value1 这样
					    if(value != null && ! ("".equals(value) ) ){
							// Non-empty values are stored as given; the branches further down
							// handle empty values the same way but store "---".
							if(stkTypeKey != null && (exchTypeFlag[0].equals(stkTypeKey))){
								
								if(name.equals("SrvName")){
									hashmap.put(alias, value);
									ShowSecurityItemKey[0] = alias;
								}
								if(name.equals("StkName")){
									hashmap.put(alias, value);
									ShowSecurityItemKey[1] = alias;
								}
								if(name.equals("DealPrice")){
									hashmap.put(alias, value);
									// Field name maps to a label, e.g. alias "Price" gives "Price:
									// ", and the value sits under the alias; SrvName and StkName
									// get no label.
									hashmap.put(name, alias + ": ");
									ShowSecurityItemKey[2] = alias;
									ShowSecurityItemKey[8] = name;
								}
								if(name.equals("DealAmt")){//成交数量
									hashmap.put(alias, value);
									hashmap.put(name, alias + ": ");
									ShowSecurityItemKey[3] = alias; 
									ShowSecurityItemKey[9] = name; 
								}
								if(name.equals("OccurMoney")){//金额
									hashmap.put(alias, value);
									hashmap.put(name, alias + ": ");
									ShowSecurityItemKey[4] = alias;
									ShowSecurityItemKey[10] = name;
								}
								if(name.equals("TotalFee")){
									hashmap.put(alias, value);
									hashmap.put(name, alias + ": ");
									ShowSecurityItemKey[5] = alias;
									ShowSecurityItemKey[11]= name;
								}
								if(name.equals("DealDate")){
									hashmap.put(alias, value);
									hashmap.put(name, alias + ": ");
									ShowSecurityItemKey[6] = alias;
									ShowSecurityItemKey[12]= name;
								}
								if(name.equals("DealTime")){
									hashmap.put(alias, value);
									hashmap.put(name, alias + ": ");
									ShowSecurityItemKey[7] = alias;
									ShowSecurityItemKey[13] = name;
								}
							}else if(stkTypeKey != null && (exchTypeFlag[1].equals(stkTypeKey))){
								if(name.equals("SrvName")){
									hashmap.put(alias, value);
									ShowBankItemKey[0] = alias;
								}		    				
								if(name.equals("MoneyName")){
									hashmap.put(alias, value);
									ShowBankItemKey[1] = alias;
								}		    				
								if(name.equals("OccurMoney")){
									hashmap.put(alias, value);
									hashmap.put(name, alias + ": ");
									ShowBankItemKey[2] = alias;
									ShowBankItemKey[6] = name;
								}
								if(name.equals("RestCap")){
									hashmap.put(alias, value);
									hashmap.put(name, alias + ": ");
									ShowBankItemKey[3] = alias;
									ShowBankItemKey[7] = name;
								}
								if(name.equals("DealDate")){
									hashmap.put(alias, value);
									hashmap.put(name, alias + ": ");
									ShowBankItemKey[4] = alias;
									ShowBankItemKey[8] = name;
								}
								if(name.equals("DealTime")){
									hashmap.put(alias, value);
									hashmap.put(name, alias + ": ");
									ShowBankItemKey[5] = alias;
									ShowBankItemKey[9] = name;
								}	
							}
						}else if(stkTypeKey != null && (exchTypeFlag[0].equals(stkTypeKey))){
							
							if(name.equals("SrvName")){
								hashmap.put(alias, "---");
								ShowSecurityItemKey[0] = alias;
							}
							if(name.equals("StkName")){
								hashmap.put(alias, "---");
								ShowSecurityItemKey[1] = alias;
							}
							if(name.equals("DealPrice")){
								hashmap.put(alias, "---");
								hashmap.put(name, alias + ": ");
								ShowSecurityItemKey[2] = alias;
								ShowSecurityItemKey[8] = name;
							}
							if(name.equals("DealAmt")){
								hashmap.put(alias, "---");
								hashmap.put(name, alias + ": ");
								ShowSecurityItemKey[3] = alias; 
								ShowSecurityItemKey[9] = name; 
							}
							if(name.equals("OccurMoney")){
								hashmap.put(alias, "---");
								hashmap.put(name, alias + ": ");
								ShowSecurityItemKey[4] = alias;
								ShowSecurityItemKey[10] = name; 
							}
							if(name.equals("TotalFee")){
								hashmap.put(alias, "---");
								hashmap.put(name, alias + ": ");
								ShowSecurityItemKey[5] = alias;
								ShowSecurityItemKey[11] = name; 
							}
							if(name.equals("DealDate")){
								hashmap.put(alias, "---");
								hashmap.put(name, alias + ": ");
								ShowSecurityItemKey[6] = alias;
								ShowSecurityItemKey[12] = name; 
							}
							if(name.equals("DealTime")){
								hashmap.put(alias, "---");
								hashmap.put(name, alias + ": ");
								ShowSecurityItemKey[7] = alias;
								ShowSecurityItemKey[13] = name; 
							}	
						}else if(stkTypeKey != null && (exchTypeFlag[1].equals(stkTypeKey))){
							if(name.equals("SrvName")){
								hashmap.put(alias, "---");
								ShowBankItemKey[0] = alias;
							}		    				
							if(name.equals("MoneyName")){
								hashmap.put(alias, "---");
								ShowBankItemKey[1] = alias;
							}		    				
							if(name.equals("OccurMoney")){
								hashmap.put(alias, "---");
								hashmap.put(name, alias + ": ");
								ShowBankItemKey[2] = alias;
								ShowBankItemKey[6] = name;
							}
							if(name.equals("RestCap")){
								hashmap.put(alias, "---");
								hashmap.put(name, alias + ": ");
								ShowBankItemKey[3] = alias;
								ShowBankItemKey[7] = name;
							}
							if(name.equals("DealDate")){
								hashmap.put(alias, "---");
								hashmap.put(name, alias + ": ");
								ShowBankItemKey[4] = alias;
								ShowBankItemKey[8] = name;
							}
							if(name.equals("DealTime")){
								hashmap.put(alias, "---");
								hashmap.put(name, alias + ": ");
								ShowBankItemKey[5] = alias;
								ShowBankItemKey[9] = name;
							}	
						}
				    }
				}
			}
			// One map is added per m_vecShowData row, so m_vecData keeps the same order and size.
			m_vecData.add(hashmap);
		}
		
		TradeLog.log("m_vecData=" + m_vecData);
		
	}
}
