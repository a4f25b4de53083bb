/*
 * Queries entrustment history between two dates (command type 1306) and turns the JSON reply into
 * several lists for display. packBody sends the date range with an empty EntNo and the session's
 * Extra value. unpackBody first collects the field definitions under KeyDef and the records under
 * EntRS, then joins them: m_detailVecData maps each record to its aliased, non-empty fields, and
 * m_vecData builds one display map per record for nine chosen fields, with ShowItemKey naming
 * their keys. Because both joins run after every reply key has been read, KeyDef may come before
 * or after EntRS in the reply.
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
 * 历史委托查询
 */
public class CmdQueryHistoryEntrust extends ExchCmd
{
	/**
	 * The dates are sent as they stand, so callers set them before packBody; the empty defaults go
	 * out unchanged.
	 */
	public String m_strBegDate = "", m_strEndDate = "";
	public List m_vecShowData;//用来存放需要显示的数据.

	public List m_detailVecData;
	public List m_vecEntRS;
	public List m_vecData;
	public List m_keyData;//用来存放key的定义
	/**
	 * Holds aliases in KSort order, so KSort "1" fills slot 0.
	 */
	public String []queryItemKey;
	/**
	 * Slots 0 to 8 hold the aliases of StkName, StkCode, EntStat, EntPrice, EntAmt, DealPrice,
	 * DealAmt, EntDate and EntDir; slots 9 to 14 hold the field names of the last six of those.
	 */
	public String []ShowItemKey=new String[15];

	public CmdQueryHistoryEntrust()
	{
		cmdType = 1306;
		setCmdFlag(true);
	}
	/**
	 * Created once per object and only appended to in unpackBody, one map per KeyDef entry, so a
	 * second reply on the same object adds its definitions after the first.
	 */
	public List keys=new ArrayList();

	@Override
	public void packBody(DataOutputStream stream) throws IOException, JSONException
	{
		JSONObject object = samePackBody(this);
		object.put("BeginDate", this.m_strBegDate);
		object.put("EndDate", this.m_strEndDate);
		// EntNo is always sent empty by this command.
		object.put("EntNo", "");
		object.put("Extra", TradeSession.getInstance().extra);
		TradeLog.log("----object=" + object.toString());
		StreamUtil.writeString(stream, object.toString(),
				object.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream stream)
	{
		try
		{
			// These three lists are renewed on every reply; keys and ShowItemKey are not.
			m_vecShowData = new ArrayList();
			m_vecEntRS = new ArrayList();
			m_keyData = new ArrayList();// 用来存放key的数据.

			//得到请求回来的数据.
			 String body = sameUnPackBody(stream);
			// 没有KeyDef时记录整个返回内容
			int keyDefIndex = body != null ? body.indexOf("KeyDef") : -1;
			// Only the text from KeyDef onward is logged when it is present; otherwise the whole
			// body, or null.
			TradeLog.log("----body="+(keyDefIndex >= 0 ? body.substring(keyDefIndex) : body));
			if (body != null)
			{
				// A null body skips parsing, leaving the new lists empty so both joins below
				// produce empty results.
				JSONObject object = new JSONObject(body);
				Iterator<String> keyIterator = object.keys();
				while (keyIterator.hasNext())
				{
					String key = keyIterator.next();
					if (key == null || "".equals(key))
						continue;

					// 属性名
					if (key.equals("KeyDef"))
					{
					    JSONArray jarray =object.optJSONArray(key);
					    // Sized to the whole KeyDef array, so entries without a usable KSort leave
					    // null slots.
					    queryItemKey=new String[jarray.length()];
					    for(int i=0;i<jarray.length();i++){
					  	
					        Map map=new HashMap();
					        
					        String KSort="";
					        // key_data is {KAlias, KName, KSort}; the detail join matches record
					        // keys against slot 1 and writes under slot 0.
					        String[] key_data=new String[3];
						    
						    JSONObject jobj=jarray.optJSONObject(i);
						    Iterator<String> keyiterator=jobj.keys();
						    
						    while(keyiterator.hasNext()){
						  	
						  	   String keyS=keyiterator.next();
						  	   if(keyS==null || "".equals(keyS))
						  		   continue;
						  	   
							   if(keyS.equals("KAlias")){
							  	 key_data[0]=jobj.optString(keyS);
							  	 map.put(keyS, jobj.optString(keyS));
							   }
							   else if(keyS.equals("KName")){
							  	key_data[1]=jobj.optString(keyS);
							  	map.put(keyS, jobj.optString(keyS));
							   }
							   else if(keyS.equals("KSort")){
							  	KSort=jobj.optString(keyS);
							  	// Entries with KSort "-1" or empty get no place in queryItemKey
							  	// and are not added to m_keyData below.
							  	if(KSort!="-1" && !"-1".equals(KSort) && !"".equals(KSort)){
							  		key_data[2]=KSort;
							  	    // KSort is 1-based: "4" writes queryItemKey[3]; a non-numeric
							  	    // or out-of-range value throws, and the catch ends all further
							  	    // parsing.
							  	    int index=Integer.parseInt(key_data[2]);
								    queryItemKey[index-1]=jobj.optString("KAlias", null);
							  	  }
							    }
						  	 
						    }
						    
						    // Every definition goes into keys, sorted or not, so the display join
						    // can alias fields that the detail join drops.
						    keys.add(map);
				            /**
				          	 * 分离排序号为-1的数据
				          	 */
				          if(KSort.equals("-1") || "".equals(KSort));
				          else
				            m_keyData.add(key_data);
				          }
					}
					else if (key.equals("EntRS"))// 委托记录
					{
						JSONArray jsonarray = object.optJSONArray("EntRS");
						for (int i = 0; i < jsonarray.length(); i++)
						{
							HashMap map = new HashMap();
							HashMap show_map = new HashMap();
							JSONObject obj = jsonarray.optJSONObject(i);
							Iterator<String> it = obj.keys();
							while (it.hasNext())
							{
								String objKey = it.next();
								if (objKey == null || "".equals(objKey))
									continue;

								// Every record key is copied to map here; the branches below
								// decide which nine fields also go into show_map.
								map.put(objKey, obj.optString(objKey));

								if (objKey.equals("EntNo"))
									// 委托编号
									map.put(objKey, obj.optString(objKey));
								else if (objKey.equals("EntName"))
									// 委托名称
									map.put(objKey, obj.optString(objKey));
								else if (objKey.equals("StkCode"))
								{
									// 证券代码
									map.put(objKey, obj.optString(objKey));
									show_map.put(objKey, obj.optString(objKey));
								}
								else if (objKey.equals("StkName"))
								{
									// 证券名称
									map.put(objKey, obj.optString(objKey));
									show_map.put(objKey, obj.optString(objKey));
								}
								else if (objKey.equals("MktName"))
									// 市场名称
									map.put(objKey, obj.optString(objKey));
								else if (objKey.equals("EntPrice"))
								{
									// 委托价格
									map.put(objKey, obj.optString(objKey));
									show_map.put(objKey, obj.optString(objKey));
								}
								else if (objKey.equals("EntAmt"))
								{
									// 委托数量

									map.put(objKey, obj.optString(objKey)); // 委托量
									show_map.put(objKey, obj.optString(objKey));
								}
								else if (objKey.equals("EntTime"))
									// 委托时间
									map.put(objKey, obj.optString(objKey));
								else if (objKey.equals("EntDate"))
								{
									// 委托日期
									map.put(objKey, obj.optString(objKey));
									show_map.put(objKey, obj.optString(objKey));
								}
								else if (objKey.equals("DealAmt"))
								{
									// 成交数量
									map.put(objKey, obj.optString(objKey));
									show_map.put(objKey, obj.optString(objKey));
								}
								else if (objKey.equals("EntStat"))
								{
									// 委托状态

									map.put(objKey, obj.optString(objKey));
									show_map.put(objKey, obj.optString(objKey));
								}
								else if (objKey.equals("DealPrice"))
								{
									// 成交均价

									map.put(objKey, obj.optString(objKey));
									show_map.put(objKey, obj.optString(objKey));
								}
								else if (objKey.equals("EntDir"))
								{
									// 买卖方向

									map.put(objKey, obj.optString(objKey));
									show_map.put(objKey, obj.optString(objKey));
								}
								else if (objKey.equals("StkAcnt"))
								{
									// 股东代码

									map.put(objKey, obj.optString(objKey));
								}
								else if (objKey.equals("DirType"))
									map.put(objKey, obj.optString(objKey));
							}

							m_vecEntRS.add(map);
							m_vecShowData.add(show_map);
						}
					}
				}
			}

			// Detail join: for each record field, every m_keyData entry whose KName matches and
			// whose value is non-empty writes the value under its KAlias. Example: definition
			// {KAlias A, KName EntPrice, KSort 2} and record EntPrice "10.5" give {A=10.5}; fields
			// without a sorted definition or with an empty value are left out.
			m_detailVecData = new ArrayList();
			for (int i = 0; i < m_vecEntRS.size(); i++)
			{
				Map map = (Map) m_vecEntRS.get(i);
				HashMap map_data = new HashMap();

				Set set = map.entrySet();
				for (Iterator it = set.iterator(); it.hasNext();)
				{
					Map.Entry entry = (Map.Entry) it.next();
					for (int j = 0; j < m_keyData.size(); j++)
					{
						String[] key_data = (String[]) m_keyData.get(j);
						
						if(key_data[1].equals(entry.getKey()) && (entry.getValue()!=null && !"".equals(entry.getValue()))){
						     map_data.put(key_data[0], entry.getValue());
						}
					}
				}

				m_detailVecData.add(map_data);
			}
			/**
			 * 处理需要显示的数据.直接将数据填充到所需要的集合中.
			 */
		  
			m_vecData=new ArrayList();
			// Display join: each show_map field is matched by KName against every definition in
			// keys, including those with KSort "-1".
			for(int i=0; i<m_vecShowData.size(); i++){
				
				HashMap allShowMap=(HashMap)m_vecShowData.get(i);
				Set showSet=allShowMap.entrySet();
				Map map=new HashMap();
				for(Iterator it=showSet.iterator();it.hasNext();){
					Map.Entry entrys=(Map.Entry)it.next();
					String value=(String)entrys.getValue();
					String key=(String)entrys.getKey();// key是KName
					for(int j=0; j<keys.size(); j++){
						
						Map tempMap=(Map)keys.get(j);
						String KName=(String)tempMap.get("KName");
						String KAlias=(String)tempMap.get("KAlias");
					 
						// A matched field is stored under its alias; an empty value becomes "---"
						// in the else branch, so no shown field is blank.
						if(key.equals(KName)){
							//如果包含KName,和相应的值.
							if(value!=null && !"".equals(value)){
								//只对名称,代码,状态,价格,数量,日期,方向进行处理.
								if(KName.equals("StkName")){
									
									map.put(KAlias, value);
									ShowItemKey[0]=KAlias;
								}
								else if(KName.equals("StkCode")){
									map.put(KAlias, value);
									ShowItemKey[1]=KAlias;
								}
								else if(KName.equals("EntStat")){
									map.put(KAlias, value);
									ShowItemKey[2]=KAlias;
								}
								else if(KName.equals("EntPrice")){
									map.put(KAlias, value);
									// The six price, amount, date and direction fields also get a
									// label entry under the raw field name, alias plus ":", with
									// the alias kept in ShowItemKey slots 3 to 8 and the name in 9
									// to 14.
									map.put(KName, KAlias+":");
									ShowItemKey[3]=KAlias;
									ShowItemKey[9]=KName;
								}
								else if(KName.equals("EntAmt")){
									map.put(KAlias, value);
									map.put(KName, KAlias+":");
									ShowItemKey[4]=KAlias;
									ShowItemKey[10]=KName;
								}
								else if(KName.equals("DealPrice")){
									map.put(KAlias, value);
									map.put(KName, KAlias+":");
									ShowItemKey[5]=KAlias;
									ShowItemKey[11]=KName;
								}
								else if(KName.equals("DealAmt")){
									map.put(KAlias, value);
									map.put(KName, KAlias+":");
									ShowItemKey[6]=KAlias;
									ShowItemKey[12]=KName;
								}
								else if(KName.equals("EntDate")){
									map.put(KAlias, value);
									map.put(KName, KAlias+":");
									ShowItemKey[7]=KAlias;
									ShowItemKey[13]=KName;
								}
								else if(KName.equals("EntDir")){
									map.put(KAlias, value);
									map.put(KName, KAlias+":");
									ShowItemKey[8]=KAlias;
									ShowItemKey[14]=KName;
								}
							}else{
								// Same slots as the branch above, with "---" in place of the empty
								// value.
								if(KName.equals("StkName")){
									
									map.put(KAlias, "---");
									ShowItemKey[0]=KAlias;
								}
								else if(KName.equals("StkCode")){
									map.put(KAlias, "---");
									ShowItemKey[1]=KAlias;
								}
								else if(KName.equals("EntStat")){
									
									map.put(KAlias, "---");
									
									ShowItemKey[2]=KAlias;
								}
								else if(KName.equals("EntPrice")){
									map.put(KAlias, "---");
									map.put(KName, KAlias+":");
									ShowItemKey[3]=KAlias;
									ShowItemKey[9]=KName;
								}
								else if(KName.equals("EntAmt")){
									map.put(KAlias, "---");
									map.put(KName, KAlias+":");
									ShowItemKey[4]=KAlias;
									ShowItemKey[10]=KName;
								}
								else if(KName.equals("DealPrice")){
									map.put(KAlias, "---");
									map.put(KName, KAlias+":");
									ShowItemKey[5]=KAlias;
									ShowItemKey[11]=KName;
								}
								else if(KName.equals("DealAmt")){
									map.put(KAlias, "---");
									map.put(KName, KAlias+":");
									ShowItemKey[6]=KAlias;
									ShowItemKey[12]=KName;
								}
								else if(KName.equals("EntDate")){
									map.put(KAlias, "---");
									map.put(KName, KAlias+":");
									ShowItemKey[7]=KAlias;
									ShowItemKey[13]=KName;
								}
								else if(KName.equals("EntDir")){
									map.put(KAlias, "---");
									map.put(KName, KAlias+":");
									ShowItemKey[8]=KAlias;
									ShowItemKey[14]=KName;
								}
							}
						}
					}
				}
				
				// One display map is added per record, even when none of its fields matched a
				// definition and it stays empty.
				m_vecData.add(map);
				
			}
			
			TradeLog.log("m_vecData="+this.m_vecData);
		}
		catch (Exception e)
		{
			// A failure is only printed; lists already built keep what they hold, and
			// m_detailVecData or m_vecData can be left from a previous reply or still null.
			e.printStackTrace();
		}
	}
}
