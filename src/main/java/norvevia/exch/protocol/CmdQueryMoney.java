/*
 * Builds a fund query request for one account and parses the JSON reply into per-currency records.
 * packBody sends the department, the account, a currency filter and the session's Extra value.
 * unpackBody reads two arrays from the reply. KeyDef gives display aliases ordered by KSort, and
 * MoneyRS gives one record per currency. Callers read the results from the public lists and
 * capital fields after unpackBody returns. Any exception during parsing is printed and leaves
 * whatever was filled up to that point.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdQueryMoney extends ExchCmd {
	public String m_strDepartId;
	public String m_strStockMoneyBillno;//资金账号
	public String[] showItemKey ={"DrawCap","RestCap","MoneyType","MoneyName"};
	public String[] queryItemKey;//查咨金中keyDef对应的信息
	public String m_TotalCap,m_TotalMktCap,m_TotalFloatCap,m_RestCap,m_AvalibleCap,m_DrawCap;//分别代表:总资产,总市值,总浮动盈亏,资金余额,可用余额,可取现金
	public List m_vecData;//查咨的数据
	/**
	 * Currency code sent as MoneyType; a null or empty value is sent as "0".
	 */
	public String moneyType;
	/**
	 * Holds String[3] entries {KAlias, KName, KSort} for KeyDef items with a usable KSort, in
	 * reply order.
	 */
	public List m_keyData;
	/**
	 * Maps a currency name to its code, filled only from MoneyRS codes 0, 1 and 2; it is rebuilt
	 * on every unpackBody call.
	 */
	public HashMap returnMoneyType;
	/**
	 * One map per MoneyRS record, holding only MoneyType and MoneyName.
	 */
	public List m_moneyType;
	/**
	 * One map per MoneyRS record, holding MoneyType, MoneyName and the six capital values; index i
	 * here matches index i in m_moneyType.
	 */
	public List m_moneyTypeInfo;
	public CmdQueryMoney(){
		// Command code 0x516 identifies this request type; setCmdFlag marks it as a query rather
		// than an order.
		cmdType=0x516;
		setCmdFlag(true);
	}

	/*
	 * 构包
	 */
	      @Override
	      public void packBody(DataOutputStream out) throws IOException,
	                      JSONException {
	              // The common fields come from samePackBody; this method only adds the
	              // query-specific ones to that object.
	              JSONObject object=samePackBody(this);
	              object.put("DeptNo", m_strDepartId);//营业部代码
	              object.put("Acnt", m_strStockMoneyBillno);//资金账号
	              // A missing filter is sent as "0", the same code that unpackBody maps to the
	              // renminbi entry.
	              if(moneyType!=null&&moneyType.length()>0){
		              object.put("MoneyType",moneyType);
	               }
	              else{
		              object.put("MoneyType","0");
	               }
	              Object strExtra = TradeSession.getInstance().extra;
	              object.put("Extra", strExtra);
	              System.out.println("object:"+object.toString());
	              // The length argument is the character count of the JSON text, taken from the
	              // same string that is written.
	              StreamUtil.write(out, object.toString(), object.toString().length());
	      }
	      /*
	       * 解包
	       */
	      @Override
	      public void unpackBody(DataInputStream in) {
	              try {
	            	  	  String res = sameUnPackBody(in);
	                      TradeLog.log("查资金====="+res);
	                      // returnMoneyType is replaced on each call, so codes from an earlier
	                      // reply do not carry over.
	                      returnMoneyType = new HashMap<String, String>();
	            	  	  JSONObject rscObject = new JSONObject(res);
	            	  	  // Top-level keys are visited in the JSONObject's own order; KeyDef and
	            	  	  // MoneyRS are handled independently, so that order does not matter.
	            	  	  for(Iterator iterator = rscObject.keys(); iterator.hasNext();){
	            	  		  String sItemKey = (String) iterator.next();
		            	  	  if(null!=sItemKey&&!"".equals(sItemKey)){
		            	  			// The KeyDef array fills queryItemKey and m_keyData.
		            	  			if(sItemKey.equals("KeyDef")){
			            	  			JSONArray jsonArray = rscObject.optJSONArray(sItemKey);
			            	  			// queryItemKey has one slot per KeyDef item, so KSort is
			            	  			// used as a 1-based position in it. With three items,
			            	  			// KSort "3" fills queryItemKey[2], and a KSort above the
			            	  			// item count throws and stops the unpack.
			            	  			queryItemKey = new String[jsonArray.length()];
			            	  			for (int i = 0; i < jsonArray.length(); i++) {
			            	  				String sKSort="";
			            	  				String[] strKeyDef = new String[3];
			            	  				JSONObject obj = jsonArray.optJSONObject(i);    
			            	  				for(Iterator iterator2 = obj.keys();iterator2.hasNext();){
			            	  					String sItemKey2 = (String) iterator2.next();
					            	  			if(null!=sItemKey2&&!"".equals(sItemKey2)){
						            	  	   		    if(sItemKey2.equals("KAlias")){	  
							           	                   strKeyDef[0]= obj.optString(sItemKey2);          	                           
								                   }
								                   else if(sItemKey2.equals("KName")){
								                	   strKeyDef[1]= obj.optString(sItemKey2);          	                           
								                   }
								                   else if(sItemKey2.equals("KSort")){
									                 sKSort=obj.optString(sItemKey2);
		            	  		                     // Only a KSort other than "-1" or "" assigns a slot; a
		            	  		                     // non-numeric value throws NumberFormatException and
		            	  		                     // ends the whole unpack in the catch below.
		            	  		                     if(sKSort!="-1"&&!"-1".equals(sKSort)&&!"".equals(sKSort)){
								            	    	 strKeyDef[2]=sKSort;          	                           

			            	  		                     	int strKey=Integer.parseInt(strKeyDef[2]);		            	  		                     	
			            	  		                     	// The alias is read directly from obj, so it is
			            	  		                     	// right even when KSort is visited before KAlias.
			            	  		                     	queryItemKey[strKey-1]=obj.optString("KAlias", null);
			            	  		                     }
								                   }
					            	  			  }
			            	  				 }
	      			            	  		 // Items with KSort "-1" or with no KSort are kept out
	      			            	  		 // of m_keyData. strKeyDef is added only after all its
	      			            	  		 // keys are read, so its three slots are complete
	      			            	  		 // whatever the key order.
	      			            	  		 if(sKSort.equals("-1")||"".equals(sKSort)){ 	           	  		        	
	         	  		    	             }
	         		                         else{
	                	                        // m_keyData is created here if it was not set before
	                	                        // unpackBody runs.
	                	                        if(m_keyData==null){
	                	                        	m_keyData = new ArrayList();
	                	                        }
	                	                        // m_keyData is never cleared in this method, so
	                	                        // repeated unpackBody calls on the same object
	                	                        // append to it.
	                	                        m_keyData.add(strKeyDef);	          	  		        	
	            		  		             }
			            	  			}
		            	  			 }
			            	  		else if(sItemKey.equals("MoneyRS")){  
			            	  			     m_moneyType = new ArrayList<HashMap<String, String>>();
			            	  			     m_moneyTypeInfo = new ArrayList<HashMap<String, String>>();
				       	            	  	 // getJSONArray throws if MoneyRS is not an array,
				       	            	  	 // which ends parsing through the catch below.
				       	            	  	 JSONArray jsonArray = rscObject.getJSONArray(sItemKey);	
				        	                 for (int i1 = 0; i1 < jsonArray.length(); i1++) {
				        	                	 Map<String, String> strEnt = new HashMap<String, String>();
				        	                	 Map<String, String> strEntinfo = new HashMap<String, String>();
				        	                	 System.out.println("MoneyRS:"+jsonArray.toString());
				        	                	 JSONObject obj=jsonArray.optJSONObject(i1);
				        	                	 for(Iterator iterator2 = obj.keys();iterator2.hasNext();){
				        	                		 String sItemKey2 = (String) iterator2.next();		
				        	                		 if(null!=sItemKey2&&!"".equals(sItemKey2)){
				        	                			  if(sItemKey2.equals("MoneyType")){
				        	                				  strEnt.put(sItemKey2,obj.optString(sItemKey2));
				        	                				  strEntinfo.put(sItemKey2,obj.optString(sItemKey2));
				        	                				  String meoType=obj.optString(sItemKey2);
				        	                				  // Only codes 0, 1 and 2 are mapped, to renminbi, US
				        	                				  // dollar and Hong Kong dollar. Any other code still
				        	                				  // goes into both record maps but not into
				        	                				  // returnMoneyType.
				        	                				  if("0".equals(meoType)){
				        	                					  returnMoneyType.put("人民币", "0");
				        	                				  }				        	                				  
				        	                				  else if("1".equals(meoType)){
				        	                					  returnMoneyType.put("美元", "1");
				        	                				  }
				        	                				  else if("2".equals(meoType)){
				        	                					  returnMoneyType.put("港币", "2");
				        	                				  }
				               	                           }
			        	                			      else if(sItemKey2.equals("MoneyName")){		        	                		 
			        	                			    	  strEnt.put(sItemKey2,obj.optString(sItemKey2));
			        	                			    	  strEntinfo.put(sItemKey2,obj.optString(sItemKey2));
			        	                			      } 
				        	                			  else if(sItemKey2.equals("TotalCap")){ 
				        	                 			      // Each capital field is overwritten per record, so
				        	                 			      // after several MoneyRS records it holds the value
				        	                 			      // from the last record that carries that key.
				        	                 			      m_TotalCap=obj.opt(sItemKey2).toString();
				        	                				  strEntinfo.put(sItemKey2,obj.optString(sItemKey2));
				        	                			  }
				        	                			  else if(sItemKey2.equals("TotalMktCap")){ 
				        	                 				  m_TotalMktCap=obj.opt(sItemKey2).toString();
				        	                 		          strEntinfo.put(sItemKey2,obj.optString(sItemKey2));
				        	                			  }
				        	                			  else if(sItemKey2.equals("TotalFloatCap")){ 
				        	                 				  m_TotalFloatCap=obj.opt(sItemKey2).toString();
				        	                 		          strEntinfo.put(sItemKey2,obj.optString(sItemKey2));
				        	                			  }
				        	                			  else if(sItemKey2.equals("RestCap")){ 
				        	                 				  m_RestCap=obj.opt(sItemKey2).toString();
				        	                 				  strEntinfo.put(sItemKey2,obj.optString(sItemKey2));
				        	                			  }
				        	                			  else if(sItemKey2.equals("AvalibleCap")){ 
				        	                 				  m_AvalibleCap=obj.opt(sItemKey2).toString();
				        	                 				  strEntinfo.put(sItemKey2,obj.optString(sItemKey2));
				        	                			  }
				        	                			  else if(sItemKey2.equals("DrawCap")){ 
				        	                 				  m_DrawCap=obj.opt(sItemKey2).toString();
				        	                 				  strEntinfo.put(sItemKey2,obj.optString(sItemKey2));
				        	                			  }
				        	                		 }
			        	                		 }  
				        	                	 // Both lists grow together, with one entry per
				        	                	 // record even when the record has none of the known
				        	                	 // keys.
				        	                	 m_moneyTypeInfo.add(strEntinfo);
				        	                	 m_moneyType.add(strEnt); 
			        	                 }
				        	                
		            	  		     }
		            	  	   	 }     	  
	            	  		   }         
	                  } catch (Exception e) {
	                              // Parsing errors are only printed; fields set before the failure
	                              // keep their new values.
	                              e.printStackTrace();
	                  }
	      }
}
