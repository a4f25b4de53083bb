/*
 * Requests bank-transfer records with the session's Extra value and turns the reply into display
 * rows. unpackBody reads two parts of the JSON body in either order: KeyDef entries giving each
 * field's alias, name and sort slot, and TransRS records holding up to nine known fields. After
 * both are read, each record is joined against the KeyDef names so that values are stored under
 * their aliases, and ShowItemKey records which alias or name fills each of twelve display slots.
 * Any exception during unpack is printed and swallowed, leaving the fields as far as they were
 * built.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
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

public class CmdBankQuery extends ExchCmd {

	public CmdBankQuery() {
		cmdType = 1402;
		setEncrypt(true);
	}
	/**
	 * Created once with the command and only appended to; each KeyDef entry adds a map of its
	 * KAlias and KName.
	 */
	public List keys = new ArrayList();//返回包中查询包含的Key定义
	/**
	 * Slots 0 to 7 hold the aliases of TransType, EntStat, BankName, MoneyName, TransCap, EntTime,
	 * State and SerialNo. Slots 8 to 11 hold the field names of TransCap, EntTime, State and
	 * SerialNo. A slot stays null until a matching field appears in some record.
	 */
	public String ShowItemKey[] = new String[12];//返回包中列表显示列依次的Key名
	/**
	 * Sized to the number of KeyDef entries; a slot without a usable KSort stays null.
	 */
	public String queryItemKey[];//查询包中Key依据依次的Key名
	public List m_vecData;//返回包中处理过后的列表显示列数据
	public List m_vecTransRS;//返回包中查询的数据
	/**
	 * Entries whose KSort is "-1" or empty are left out, and KAlias or KName is null when the
	 * entry lacked it.
	 */
	public List m_keyData;//返回包中带排序的Key定义（别名、名称、排序）
	
	
	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
		
		JSONObject packBody = samePackBody(this);
				// Sends the shared body plus the session's Extra value, logs it, then writes it
				// with its character length.
				packBody.put("Extra",TradeSession.getInstance().extra);
				TradeLog.log("-----object="+packBody.toString());
		StreamUtil.write(out, packBody.toString(), packBody.toString().length());
		
	}
	
	@Override
	public void unpackBody(DataInputStream in) 
	{
		try
		{
			// m_vecTransRS and m_keyData are reset here, but m_vecData only when the join starts,
			// so a failure while parsing leaves the previous m_vecData in place.
			m_vecTransRS = new ArrayList();
			m_keyData = new ArrayList();
			String body=CmdBankQuery.this.sameUnPackBody(in);
			TradeLog.log("-----body="+body);
			JSONObject object = new JSONObject(body);
			Iterator iterator = object.keys();
			while(iterator.hasNext())
			{
				String key = (String)iterator.next();
				if(key == null || "".equals(key))
				{
				
				} else
				if(key.equals("KeyDef"))
				{
					JSONArray jsonarray = object.optJSONArray(key);
					queryItemKey=new String[jsonarray.length()];
					for(int j = 0; j < jsonarray.length(); j++)
					{
						Map keyDef=new HashMap();
						String sort="";
						String[] temp=new String[3];
						JSONObject object1 = jsonarray.optJSONObject(j);
						Iterator iter = object1.keys();
						while(iter.hasNext()){
							String key1= (String)iter.next();
							if(key1 == null || "".equals(key1))
							{
							
							} else if(key1.equals("KAlias")){
								temp[0]=object1.optString(key1);
								keyDef.put(key1, object1.optString(key1));
							} else if(key1.equals("KName")) {
								temp[1]=object1.optString(key1);
								keyDef.put(key1, object1.optString(key1));
							} else if(key1.equals("KSort")){
								 sort=object1.optString(key1);
								// KSort is 1-based: a KSort of 3 fills queryItemKey[2] with the
								// object's KAlias, whatever the key order. An
								// out-of-range or non-numeric value throws, and that aborts the
								// whole unpack.
								if(sort!="-1" && !"-1".equals(sort) && !"".equals(sort)){
									temp[2]=sort;
									int index=Integer.parseInt(temp[2]);
									queryItemKey[index-1]=object1.optString("KAlias", null);
								}
                            } 
						}
					   // Every KeyDef entry goes into keys, even one without a KSort, so it still
					   // takes part in the join below.
					   keys.add(keyDef);
					   if(!sort.equals("-1") && !"".equals(sort))
					   {
						   m_keyData.add(temp);
						
					   }
		        }
	      }else if(key.equals("TransRS"))
	      {
			// Only the nine listed fields are copied; any other field of a record is dropped, and
			// a missing field is simply absent from its map.
			JSONArray jsonarray = object.optJSONArray(key);
			for(int j = 0; j < jsonarray.length(); j++)
			{
				Map TransRS=new HashMap();
				JSONObject object1 = jsonarray.optJSONObject(j);
				Iterator iter = object1.keys();
				while(iter.hasNext()){
					String key1= (String)iter.next();
					if(key1 == null || "".equals(key1))
					{
					
					} else if(key1.equals("SerialNo")){
						TransRS.put(key1, object1.optString(key1));
					} else if(key1.equals("EntTime")) {
						TransRS.put(key1, object1.optString(key1));
					} else if(key1.equals("BankAcnt")){
						TransRS.put(key1, object1.optString(key1));
                    }  else if(key1.equals("BankName")){
						TransRS.put(key1, object1.optString(key1));
					}  else if(key1.equals("MoneyName")){
						TransRS.put(key1, object1.optString(key1));
					} else if(key1.equals("TransType")){
						TransRS.put(key1, object1.optString(key1));
					} else if(key1.equals("TransCap")){
						TransRS.put(key1, object1.optString(key1));
					} else if(key1.equals("EntStat")){
						TransRS.put(key1, object1.optString(key1));
					} else if (key1.equals("State")) {
						TransRS.put(key1, object1.optString(key1));	
					}
				}
				m_vecTransRS.add(TransRS);
			}
	  }
			
     }
			//显示列数据处理
			    m_vecData=new ArrayList();
				// The join runs after the key loop, so it sees KeyDef and TransRS whatever their
				// order in the body; it also sees KeyDef maps that earlier unpacks left in keys.
				for(int i = 0; i < m_vecTransRS.size(); i++)
	            {
		           Map TransRS=(Map)m_vecTransRS.get(i);
		           Set TransRSset = TransRS.entrySet();
		           HashMap map=new HashMap();
	    	      for (Iterator it = TransRSset.iterator(); it.hasNext();) {

		                Map.Entry TransRSs = (Map.Entry) it.next();
		                
		                for(int j = 0; j < keys.size(); j++)
			            {
		        	       // The local map hides the keys field, so the list is reached through
		        	       // this.keys. Each KeyDef entry needs a KName, since name.equals is
		        	       // called on it.
		        	       Map keys = (Map) this.keys.get(j);
		        	       String name=(String)keys.get("KName");
		        	       String Alias=(String)keys.get("KAlias");
		        	       
		        	       // A record field with no KeyDef entry adds nothing to the row.
		        	       if(name.equals(TransRSs.getKey()))
		        	       {
		        	    	   // Example: KeyDef {KName "TransCap", KAlias "Amount"} and record
		        	    	   // TransCap "100" give the row {"Amount": "100", "TransCap":
		        	    	   // "Amount:"}, with ShowItemKey[4] "Amount" and ShowItemKey[8]
		        	    	   // "TransCap"; an empty TransCap gives "Amount": "---" instead.
		        	    	   if(TransRSs.getValue() != null && !"".equals(TransRSs.getValue()))
		        	    	   {
		        	    		   if(name.equals("TransType"))
		        	    		   {
		        	    			   map.put(Alias, TransRSs.getValue());
		        	    			   ShowItemKey[0]=Alias;
		        	    		   } else if (name.equals("EntStat"))
		        	    		   {
		        	    			   map.put(Alias, TransRSs.getValue());
		        	    			   ShowItemKey[1]=Alias;
		        	    		   } else if (name.equals("BankName"))
		        	    		   {
		        	    			   map.put(Alias, TransRSs.getValue());
		        	    			   ShowItemKey[2]=Alias;
		        	    		   } else if (name.equals("MoneyName"))
		        	    		   {
		        	    			   map.put(Alias, TransRSs.getValue());
		        	    			   ShowItemKey[3]=Alias;
		        	    		   } else if (name.equals("TransCap"))
		        	    		   {
		        	    			   map.put(Alias, TransRSs.getValue());
		        	    			   map.put(name, Alias+":");
		        	    			   ShowItemKey[4]=Alias;
		        	    			   ShowItemKey[8]=name;
		        	    		   }else if (name.equals("EntTime"))
		        	    		   {
		        	    			   map.put(Alias, TransRSs.getValue());
		        	    			   map.put(name, Alias+":");
		        	    			   ShowItemKey[5]=Alias;
		        	    			   ShowItemKey[9]=name;
		        	    		   } else if(name.equals("State"))
		        	    		   {
		        	    			   map.put(Alias, TransRSs.getValue());
		        	    			   map.put(name, Alias+":");
		        	    			   ShowItemKey[6]=Alias;
		        	    			   ShowItemKey[10]=name;
		        	    		   } else if(name.equals("SerialNo"))
		        	    		   {
		        	    			   map.put(Alias, TransRSs.getValue());
		        	    			   map.put(name, Alias+":");
		        	    			   ShowItemKey[7]=Alias;
		        	    			   ShowItemKey[11]=name;
		        	    		   }
		        	    	   }else
		        	    	   {
		        	    		   // An empty or null value fills the same slots but shows "---".
		        	    		   if(name.equals("TransType"))
		        	    		   {
		        	    			   map.put(Alias, "---");
		        	    			   ShowItemKey[0]=Alias;
		        	    		   } else if (name.equals("EntStat"))
		        	    		   {
		        	    			   map.put(Alias, "---");
		        	    			   ShowItemKey[1]=Alias;
		        	    		   } else if (name.equals("BankName"))
		        	    		   {
		        	    			   map.put(Alias, "---");
		        	    			   ShowItemKey[2]=Alias;
		        	    		   } else if (name.equals("MoneyName"))
		        	    		   {
		        	    			   map.put(Alias, "---");
		        	    			   ShowItemKey[3]=Alias;
		        	    		   } else if (name.equals("TransCap"))
		        	    		   {
		        	    			   map.put(Alias, "---");
		        	    			   map.put(name, Alias+":");
		        	    			   ShowItemKey[4]=Alias;
		        	    			   ShowItemKey[8]=name;
		        	    		   }else if (name.equals("EntTime"))
		        	    		   {
		        	    			   map.put(Alias, "---");
		        	    			   map.put(name, Alias+":");
		        	    			   ShowItemKey[5]=Alias;
		        	    			   ShowItemKey[9]=name;
		        	    		   } else if(name.equals("State"))
		        	    		   {
		        	    			   map.put(Alias, "---");
		        	    			   map.put(name, Alias+":");
		        	    			   ShowItemKey[6]=Alias;
		        	    			   ShowItemKey[10]=name;
		        	    		   } else if(name.equals("SerialNo"))
		        	    		   {
		        	    			   map.put(Alias, "---");
		        	    			   map.put(name, Alias+":");
		        	    			   ShowItemKey[7]=Alias;
		        	    			   ShowItemKey[11]=name;
		        	    		   }
		        	    	   }
		        	       }
			            }
		        	   
	                }
				
	    	      // Adds one row per TransRS record in record order, even when no field matched
	    	      // and the row is empty.
	    	      m_vecData.add(map);
	            }
	    	  TradeLog.log("m_vecData="+m_vecData);
      
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
