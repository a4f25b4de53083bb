/*
 * Queries a securities list (command 1710) and turns the reply into display rows. packBody sends
 * the account and session fields with an empty stock code. unpackBody reads the column definitions
 * (KeyDef) into key1, the raw rows (StkRS) into m_vecPosRS and the total (Counter) into count.
 * Only after every key has been read does a second pass build m_vecData. That pass keeps only the
 * row fields whose names appear as a KName in key1, and it records in ShowItemKey which of the
 * four known columns matched.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.AppConfig;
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
 * 功融交易 融资标的证券
 */
public class CmdMTQueryFUnderlSec extends ExchCmd{
	
	public List m_vecPosRS;
	 public List m_vecData;
	 /**
	  * Slots are fixed: 0 StkCode, 1 StkName, 2 StkAmt, 3 StkStat; a slot stays null if that
	  * column never matched.
	  */
	 public String[] ShowItemKey= new String[4];
	 /**
	  * One map per KeyDef entry, holding its KAlias and KName; the list is created once with the
	  * object and appended to on each unpackBody call.
	  */
	 public List key1 = new ArrayList();//存储信息
	 /**
	  * Raw Counter text from the reply.
	  */
	 public String count;
	 public CmdMTQueryFUnderlSec(){
		  cmdType = 1710;
		  setJsonBody(true);
	 }
	   @Override
	    public void packBody(DataOutputStream out) throws IOException, JSONException {
		   JSONObject subObject = new JSONObject();
		   subObject.put("DeptNo", TradeSession.getInstance().deptNo);
		   subObject.put("PhoneNum", AppConfig.phoneNumber);
		   subObject.put("PhoneID", "2000");
		   subObject.put("MktType", bMarketCode);
		   subObject.put("LoginAcnt",TradeSession.getInstance().loginAccount);
		   subObject.put("Pswd", strStockTradePwd);
		   subObject.put("Acnt", strStockMoneyBillno);
		   subObject.put("StkType", m_bEntAcntType);
		   subObject.put("StkAcnt", m_strEntAccnt);
		   // The stock code is sent empty here, unlike the order command, which takes it from the
		   // session.
		   subObject.put("StkCode", "");
		   subObject.put("Extra", TradeSession.getInstance().extra);
		   // 日志中不输出交易密码
		   JSONObject logObj = new JSONObject(subObject.toString());
		   logObj.remove("Pswd");
		   System.out.println("object:"+logObj.toString());
		   StreamUtil.writeString(out, subObject.toString(),subObject.toString().length());
	   }
	   
       //笔通讯返回
	   @Override
		public void unpackBody(DataInputStream in){
		   try {
			   // Reset on each call so that rows from an earlier reply are not carried over.
			   m_vecPosRS = new ArrayList();
			    String body = sameUnPackBody(in);
			    System.out.println("---融资标的证券---body:"+body);
				JSONObject jsObj = new JSONObject(body);
				// JSON key order is not guaranteed, so KeyDef may come after StkRS; this is why
				// rows are filtered only after this loop has read everything.
				Iterator it = jsObj.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					if(key == null || "".equals(key)){
						continue;
					}else if(key.equals("KeyDef")){
						 JSONArray jsArray = jsObj.optJSONArray(key);
						 for(int i=0;i<jsArray.length();i++){
								Map map = new HashMap();
								JSONObject obj = jsArray.optJSONObject(i);						
								Iterator it1 = obj.keys();						
								while (it1.hasNext()) {
									String key1 = (String)it1.next();
									if(key1 == null || "".equals(key1)){
										continue;
									}else if(key1.equals("KAlias")){
										map.put(key1, obj.optString(key1));
									}else if(key1.equals("KName")){
										map.put(key1, obj.optString(key1));
									}else if(key1.equals("KSort")){
									}
								}
								System.out.println("---融资标的证券---"+map.toString());
								// key1 here is the list field; the String key1 declared inside the
								// while loop shadows it only within that loop.
								key1.add(map);
							}
					}else if(key.equals("StkRS")){
						 JSONArray jsArray = jsObj.optJSONArray(key);
						 int length = jsArray.length();
						 // Only the four stock fields are copied; any other key in a row is
						 // dropped here.
						 for(int i=0;i<length;i++){
								Map map = new HashMap();
								JSONObject obj = jsArray.optJSONObject(i);						
								Iterator it1 = obj.keys();						
								while (it1.hasNext()) {
									String key1 = (String)it1.next();
									if(key1 == null || "".equals(key1)){
										continue;
									}else if(key1.equals("StkName")){
										map.put(key1, obj.optString(key1));
									}else if(key1.equals("StkCode")){
										map.put(key1, obj.optString(key1));
									}else if(key1.equals("StkAmt")){
										map.put(key1, obj.optString(key1));
									}else if(key1.equals("StkStat")){
										map.put(key1, obj.optString(key1));
									}
								}
								m_vecPosRS.add(map);
							}
					}else if(key.equals("Counter")){
						count = (jsObj.optString(key) == null)?"0":jsObj.optString(key);
					}
				}
				// 赋值
				m_vecData = new ArrayList();
				Map<String, String> map;
				// Each field of a raw row is compared with every KName, and a match copies the
				// value, or "---" when it is empty, into a new map. Example: the row
				// {StkCode:"A1", StkAmt:""} with KNames StkCode and StkAmt gives {StkCode:"A1",
				// StkAmt:"---"} and sets ShowItemKey[0] and [2].
				for (int s = 0, length = m_vecPosRS.size(); s < length; s++) {
					Set<Map.Entry<String, String>> temp_set = ((Map) m_vecPosRS
							.get(s)).entrySet();
					map = new HashMap<String, String>();
					for (Map.Entry<String, String> entry : temp_set) {
						String temp2 = entry.getValue();
						String temp_key = entry.getKey();
						// The definitions are rescanned for every field, so the work grows as rows
						// × fields × definitions.
						int keyLen = key1.size();
						for (int i = 0; i < keyLen; i++) {
							String kName = (String) ((Map) key1.get(i))
									.get("KName");
							if (temp_key.equals(kName)) {
								if (temp2 == null || "".equals(temp2)) {
									if (kName.equals("StkCode")) {
										map.put(kName, "---");
										ShowItemKey[0] = kName;
									} else if (kName.equals("StkName")) {
										map.put(kName, "---");
										ShowItemKey[1] = kName;
									} else if (kName.equals("StkAmt")) {
										map.put(kName, "---");
										ShowItemKey[2] = kName;
									} else if (kName.equals("StkStat")) {
										map.put(kName, "---");
										ShowItemKey[3] = kName;
									}
								} else {
									// 转字段
									if (kName.equals("StkCode")) {
										map.put(kName, temp2);
										ShowItemKey[0] = kName;
									} else if (kName.equals("StkName")) {
										map.put(kName, temp2);
										ShowItemKey[1] = kName;
									} else if (kName.equals("StkAmt")) {
										map.put(kName, temp2);
										ShowItemKey[2] = kName;
									} else if (kName.equals("StkStat")) {
										map.put(kName, temp2);
										ShowItemKey[3] = kName;
									}

								}
							}
						}
					}
					// A map is added even when no field matched, so m_vecData keeps the same size
					// and order as m_vecPosRS.
					m_vecData.add(map);
				}
			}catch(Exception e){
					// Errors are printed and swallowed; m_vecData may then hold the earlier list
					// or one that was only partly built.
					e.printStackTrace();	
			}
	   }
	   
	}
