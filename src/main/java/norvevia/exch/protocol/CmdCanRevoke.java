/*
 * Builds request 1309 from the common packed fields plus an empty EntNo and the session's Extra,
 * then turns the JSON reply into several parallel lists. unpackBody reads the server's KeyDef
 * array, which gives an alias, field name and sort position for each column, and its EntRS array
 * of order rows. Only after both arrays are read does it join each row's field names to the
 * aliases. The results are raw rows, alias-keyed detail rows, and display rows with labels, while
 * ShowItemKey and queryItemKey record which alias fills which slot.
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

public class CmdCanRevoke extends ExchCmd{
	   
	/**
	 * Fixed slots filled in unpackBody: 0 to 8 hold the aliases of StkName, StkCode, WDStat,
	 * EntPrice, EntAmt, DealPrice, DealAmt, EntTime and EntDir; 9 to 14 hold the field names of
	 * the last six of these.
	 */
	public String[] ShowItemKey=new String[15];
	/**
	 * Sized to the KeyDef array; slot KSort minus one holds that column's alias, and columns
	 * without a usable KSort leave their slot null.
	 */
	public String[] queryItemKey;
	public byte m_bQueryType;
	/**
	 * One map per EntRS row holding only the nine fields used by the list view, keyed by server
	 * field name.
	 */
	public List m_vecShowData;//显示数据的list
	public List m_detailVecData;//详细信息数据的list
	/**
	 * One map per KeyDef entry holding its KAlias and KName, whether or not the entry has a sort
	 * position.
	 */
	public List keys=new ArrayList();
	/**
	 * Arrays of {KAlias, KName, KSort} for KeyDef entries whose KSort is neither "-1" nor empty;
	 * only these drive m_detailVecData.
	 */
	public List m_keyData;
	/**
	 * One map per EntRS row with all thirteen recognised fields, keyed by server field name.
	 */
	public List m_vecEntRS;
	/**
	 * Display rows keyed by alias, built from m_vecShowData at the end of unpackBody.
	 */
	public List m_vecData;
	public CmdCanRevoke(){
		cmdType = 1309;
		setCmdFlag(true);
	}
	
	@Override
	public void packBody(DataOutputStream dos) throws IOException,JSONException {
	        // Starts from the common fields that samePackBody builds for this command, then adds
	        // the two fields this request needs.
	        JSONObject object = samePackBody(this);
			object.put("EntNo","");
			object.put("Extra",TradeSession.getInstance().extra);
			TradeLog.log("----object="+object.toString());
			StreamUtil.writeString(dos,object.toString(), object.toString().length());
		}
	
		@Override
		public void unpackBody(DataInputStream dis) {
			try{
				// The four result lists are recreated on each call, so rows from an earlier reply
				// are not mixed in; m_detailVecData is recreated after parsing.
				this.m_vecShowData=new ArrayList();
				this.m_vecEntRS=new ArrayList();
				this.m_keyData=new ArrayList();
				this.m_vecData=new ArrayList();
				// A null body skips parsing, and the joins below then run over empty lists, so
				// every result list ends empty.
				String body = sameUnPackBody(dis);
				JSONObject keyDef = null; // 服务器每组key key定义
				if(body!=null){
			    TradeLog.log("----body="+body);
				JSONObject objectAll = new JSONObject(body);
				// Top-level keys may come in any order; the joins run after this loop, so KeyDef
				// does not need to precede EntRS.
				Iterator it = objectAll.keys();
				while (it.hasNext()) {
					String key = (String)it.next();
				if(key!=null&&!"".equals(key)&&key.equals("KeyDef")){
				JSONArray jsonArray=objectAll.optJSONArray(key); 
				// Sized by the KeyDef entry count, so a KSort of 0 or above that count makes the
				// assignment below throw, which ends unpacking in the catch.
				this.queryItemKey=new String[jsonArray.length()];
				for(int i=0;i<jsonArray.length();i++){
				Map map = new HashMap();
				String item2="";
				// Slot 0 holds the alias, 1 the field name and 2 the sort position; a slot stays
				// null when its key is absent.
				String[] keyDefs = new String[3];
				keyDef=jsonArray.optJSONObject(i);
				Iterator keyDefIt = keyDef.keys();
				while (keyDefIt.hasNext()){
					String keyItem = (String) keyDefIt.next();
					if(keyItem!=null&&!"".equals(keyItem)){
					if(keyItem.equals("KAlias")){
						keyDefs[0]=keyDef.optString(keyItem);
						map.put(keyItem,keyDef.optString(keyItem));
					}else if(keyItem.equals("KName")){
						keyDefs[1]=keyDef.optString(keyItem);
						map.put(keyItem,keyDef.optString(keyItem));
					}else if(keyItem.equals("KSort")){
						item2=keyDef.optString(keyItem);
						// Example: KSort "2" sets queryItemKey[1]; "-1" or empty marks a column
						// with no position and skips it, while a non-number throws into the catch.
						if(item2!="-1"&&!"-1".equals(item2)&&!"".equals(item2)){
						keyDefs[2]=item2;
						Integer index=Integer.parseInt(keyDefs[2]);
						// The alias is read from the object, whatever its key order.
						queryItemKey[index - 1]=keyDef.optString("KAlias", null);
						}
					}
				}
				}
				this.keys.add(map);
				// item2 stays empty when KSort is missing, so only positioned columns reach
				// m_keyData.
				if(!item2.equals("-1")&&!"".equals(item2)){
				this.m_keyData.add(keyDefs);
				}
		      }
				continue;
			}else if(key!=null&&!"".equals(key)&&key.equals("EntRS")){
				JSONArray jsonArray=objectAll.optJSONArray("EntRS"); 
				for(int i=0;i<jsonArray.length();i++){
				HashMap hashMaps = new HashMap();
				// hashMaps keeps every recognised field, map1 keeps only the nine shown in the
				// list view, and unknown keys go into neither.
				HashMap map1=new HashMap();
				JSONObject map=jsonArray.optJSONObject(i);
				Iterator item = map.keys();
				while (item.hasNext()){
					String keyItem = (String) item.next();
					if(keyItem!=null&&!"".equals(keyItem)){
					if(keyItem.equals("EntNo")){
						hashMaps.put(keyItem, map.optString(keyItem));
					}else if(keyItem.equals("EntName")){
						hashMaps.put(keyItem, map.optString(keyItem));
					}else if(keyItem.equals("StkCode")){
						hashMaps.put(keyItem, map.optString(keyItem));
						map1.put(keyItem, map.optString(keyItem));
					}else if(keyItem.equals("StkName")){
						hashMaps.put(keyItem, map.optString(keyItem));
						map1.put(keyItem, map.optString(keyItem));
					}else if(keyItem.equals("MktName")){
						hashMaps.put(keyItem, map.optString(keyItem));
					}else if(keyItem.equals("EntPrice")){
						hashMaps.put(keyItem, map.optString(keyItem));
						map1.put(keyItem, map.optString(keyItem));//委托价格
					}else if(keyItem.equals("EntAmt")){
						hashMaps.put(keyItem, map.optString(keyItem));
						map1.put(keyItem, map.optString(keyItem));//委托数量
					}else if(keyItem.equals("EntTime")){
						hashMaps.put(keyItem, map.optString(keyItem));
						map1.put(keyItem, map.optString(keyItem));//委托时间
					}else if(keyItem.equals("DealAmt")){
						hashMaps.put(keyItem, map.optString(keyItem));
						map1.put(keyItem, map.optString(keyItem));//成交数量
					}else if(keyItem.equals("DealPrice")){
						hashMaps.put(keyItem, map.optString(keyItem));
						map1.put(keyItem, map.optString(keyItem));//成交价格
					}else if(keyItem.equals("EntDir")){
						hashMaps.put(keyItem, map.optString(keyItem));
						map1.put(keyItem, map.optString(keyItem));//操作
					}else if(keyItem.equals("WDStat")){
						hashMaps.put(keyItem, map.optString(keyItem));
						map1.put(keyItem, map.optString(keyItem));//状态
					}else if(keyItem.equals("MktType")){
						hashMaps.put(keyItem, map.optString(keyItem));
					}else if(keyItem.equals("DirType")){
						hashMaps.put(keyItem, map.optString(keyItem));
					}
				}
				}
				// Both lists gain one map per row, so index h refers to the same order in each.
				this.m_vecEntRS.add(hashMaps);
				this.m_vecShowData.add(map1);
			}
		}
		}
	}
				// For each raw row, copies each non-empty field whose name matches a positioned
				// KeyDef entry under that entry's alias; for example, KName "EntPrice" with KAlias
				// "Price" turns EntPrice=10.5 into Price=10.5, and fields with no match are
				// dropped.
				this.m_detailVecData=new ArrayList();
				for(int h=0;h<this.m_vecEntRS.size();h++){
					Map map1=(Map)this.m_vecEntRS.get(h);
					HashMap map2=new HashMap();
					Iterator it2 = map1.entrySet().iterator();
					while(it2.hasNext()){
						Map.Entry entry = (Map.Entry) it2.next();
						for(int s=0;s<this.m_keyData.size();s++){
							String[] keyData=(String[])this.m_keyData.get(s);
							if(keyData[1].equals(entry.getKey())&&entry.getValue()!=null&&!"".equals(entry.getValue())){
								map2.put(keyData[0], entry.getValue());
							}
						}
					}
					this.m_detailVecData.add(map2);
				}
				
				// Builds each display row by matching its field names against every KeyDef entry
				// in keys, positioned or not.
				for(int i=0;i<this.m_vecShowData.size();i++){
					Map map=(HashMap)this.m_vecShowData.get(i);
					Set it2 = map.entrySet();
					HashMap hashMapNew=new HashMap();
				for(Object obj:it2){
					Map.Entry entry = (Map.Entry) obj;
					String value=(String)entry.getValue();
					String key=(String)entry.getKey();
					for(int tt=0;tt<this.keys.size();tt++){
						Map initKey=(Map)this.keys.get(tt);
						String keyNames=(String)initKey.get("KName");
						String keys=(String)initKey.get("KAlias");
						if(key.equals(keyNames)){
							// An empty value is shown as "---", so each matched column still gets
							// a cell.
							if(value!=null&&!"".equals(value)){
								if(keyNames.equals("StkName")){
									hashMapNew.put(keys, value);
									this.ShowItemKey[0]=keys;
								}else if(keyNames.equals("StkCode")){
									hashMapNew.put(keys, value);
									this.ShowItemKey[1]=keys;
								}else if(keyNames.equals("WDStat")){
									hashMapNew.put(keys, value);
									this.ShowItemKey[2]=keys;
								}else if(keyNames.equals("EntPrice")){
									hashMapNew.put(keys, value);
									// Besides the value, the field name maps to the alias plus a
									// colon as a label; for example, alias "Price" for EntPrice
									// gives Price=10.5 and EntPrice="Price:". Only the last six
									// field kinds get such labels.
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[3]=keys;
									this.ShowItemKey[9]=keyNames;
								}else if(keyNames.equals("EntAmt")){
									hashMapNew.put(keys, value);//委托数量
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[4]=keys;
									this.ShowItemKey[10]=keyNames;
								}else if(keyNames.equals("DealPrice")){
									hashMapNew.put(keys, value);//成交价格
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[5]=keys;
									this.ShowItemKey[11]=keyNames;
								}else if(keyNames.equals("DealAmt")){
									hashMapNew.put(keys, value);//成交数量
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[6]=keys;
									this.ShowItemKey[12]=keyNames;
								}else if(keyNames.equals("EntTime")){
									hashMapNew.put(keys, value);//委托时间
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[7]=keys;
									this.ShowItemKey[13]=keyNames;
								}else if(keyNames.equals("EntDir")){
									hashMapNew.put(keys, value);//操作
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[8]=keys;
									this.ShowItemKey[14]=keyNames;
								}
							}else{
								// Same slots and labels as the branch above, with "---" as the
								// value.
								if(keyNames.equals("StkName")){
									hashMapNew.put(keys, "---");
									this.ShowItemKey[0]=keys;
								}else if(keyNames.equals("StkCode")){
									hashMapNew.put(keys, "---");
									this.ShowItemKey[1]=keys;
								}else if(keyNames.equals("WDStat")){
									hashMapNew.put(keys, "---");
									this.ShowItemKey[2]=keys;
								}else if(keyNames.equals("EntPrice")){
									hashMapNew.put(keys,"---");
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[3]=keys;
									this.ShowItemKey[9]=keyNames;
								}else if(keyNames.equals("EntAmt")){
									hashMapNew.put(keys, "---");
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[4]=keys;
									this.ShowItemKey[10]=keyNames;
								}else if(keyNames.equals("DealPrice")){
									hashMapNew.put(keys, "---");
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[5]=keys;
									this.ShowItemKey[11]=keyNames;
								}else if(keyNames.equals("DealAmt")){
									hashMapNew.put(keys, "---");
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[6]=keys;
									this.ShowItemKey[12]=keyNames;
								}else if(keyNames.equals("EntTime")){
									hashMapNew.put(keys, "---");
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[7]=keys;
									this.ShowItemKey[13]=keyNames;
								}else if(keyNames.equals("EntDir")){
									hashMapNew.put(keys, "---");
									hashMapNew.put(keyNames, (keys+":"));
									this.ShowItemKey[8]=keys;
									this.ShowItemKey[14]=keyNames;
								}
							}
							
						}
					}	
				}
					this.m_vecData.add(hashMapNew);
				}
				TradeLog.log("m_vecData="+this.m_vecData);
	}catch (Exception e){
		e.printStackTrace();
	  }
}
}
