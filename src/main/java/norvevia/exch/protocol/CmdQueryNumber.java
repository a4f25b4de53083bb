/*
 * Builds a query for records between two dates and one MatchingCode, and reshapes the JSON reply
 * into display rows. unpackBody first collects every MatchingRS row, every KeyDef column
 * definition and the Counter total. Only after that loop does it relabel the rows by KeyDef alias,
 * so the order of the top-level keys does not matter. It produces two views. m_detailVecData keeps
 * every row field that has a sorted KeyDef. m_vecData keeps five display columns, shows "---" for
 * empty values and records their aliases in ShowItemKey. Any exception is printed and leaves the
 * lists as far as they were filled.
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

public class CmdQueryNumber extends ExchCmd {
	public String m_MatchingCode;
	public  String m_BeginDate;// 开始日期
	public  String m_EndDate;// 结束日期 
	public String counter;// 总行数
	public List m_keyData;//查咨的详细信息以及key值
	/**
	 * Holds a KAlias/KName map for every KeyDef item, sorted or not. It is created once with the
	 * object and not cleared by unpackBody, so repeated calls append to it.
	 */
	public List key1 = new ArrayList();//查咨的详细信息以及key值(2)
	public List m_vecEntRS;//MatchingRS对应的信息
	public List m_detailVecData;//处理视图信息
    /**
     * Indexes 0 to 4 hold the aliases of StkName, StkCode, IniMatched, Amt and Date, in that
     * order.
     */
    public String[] ShowItemKey;//查询后的key值
    /**
     * Aliases of sorted KeyDef items at index KSort-1; slots for unused positions stay null.
     */
    public String[] queryItemKey;
    public List m_vecShowData;//所有数据集合
	public ArrayList m_vecData;//查询后的数据
	public CmdQueryNumber(){
		cmdType=0x520;
		// 0x520 is the type code carried by this request.
		setCmdFlag(true);
	}
	/*
	 * 构包
	 */
	      @Override
	      public void packBody(DataOutputStream out) throws IOException,
	                      JSONException {
	              // JSONObject.put removes a key when given null, so any of these fields left null
	              // is simply absent from the request.
	              JSONObject object=samePackBody(this);
	              object.put("BeginDate", m_BeginDate);// 开始日期
	              object.put("EndDate", m_EndDate);// 结束日期 
	              object.put("MatchingCode",m_MatchingCode);
	              Object strExtra = TradeSession.getInstance().extra;
	              object.put("Extra", strExtra);
	              System.out.println("object:"+object.toString());
	              StreamUtil.write(out, object.toString(), object.toString().length());
	      }
	      
	      /*
	       * 解包
	       */
	      @Override
	      public void unpackBody(DataInputStream in) {
	              try {
	            	    // These four lists are rebuilt on every call, unlike key1, so rows from
	            	    // different replies never mix.
	            	    m_vecData = new ArrayList();
	            	    m_vecEntRS = new ArrayList();
	            	    m_vecShowData = new ArrayList();                    
	            	    m_keyData = new ArrayList();
	                    String res = sameUnPackBody(in);
	                    TradeLog.log(res);
	            		JSONObject rscObject = new JSONObject(res);
	            		for(Iterator iterator = rscObject.keys(); iterator.hasNext();){
	            	  		  String sItemKey = (String) iterator.next();
	            	  		  if(null!=sItemKey&&!"".equals(sItemKey)){
			            	    	if(sItemKey.equals("MatchingRS")){
			            	    		// A MatchingRS value that is not an array is skipped,
			            	    		// leaving no rows.
			            	    		if(rscObject.optJSONArray("MatchingRS")!=null){
	           	  	         		   JSONArray jsonArray = rscObject.optJSONArray("MatchingRS");	
	      			                   for (int i = 0; i < jsonArray.length(); i++) {
	      			            	       // strEntVec keeps all eight known fields for the detail
	      			            	       // view; strEntShow keeps only the five shown columns:
	      			            	       // StkCode, StkName, IniMatched, Amt and Date.
	      			            	       Map<String, String> strEntVec = new HashMap<String, String>();
	      			            	       Map<String, String> strEntShow = new HashMap<String, String>();
	      			            	       JSONObject codeName=jsonArray.optJSONObject(i);
	      			            	        for(Iterator iterator2 = codeName.keys();iterator2.hasNext();){
	      			            	        	String sItemKey2 = (String) iterator2.next();
	      			            	        	if(null!=sItemKey2&&!"".equals(sItemKey2)){
	      			            	        		if(sItemKey2.equals("StkCode")){
	       	  		        	                           strEntVec.put(sItemKey2,codeName.optString(sItemKey2));
	        		               	                       strEntShow.put(sItemKey2,codeName.optString(sItemKey2));
	      			            	        		}
	      			            	        	    else if(sItemKey2.equals("StkName")){
	      			            	        		   strEntVec.put(sItemKey2,codeName.optString(sItemKey2));
		                	                           strEntShow.put(sItemKey2,codeName.optString(sItemKey2));	
	              	                                }
	      			            	        	    else if(sItemKey2.equals("IniMatched")){
		      			            	        		strEntVec.put(sItemKey2,codeName.optString(sItemKey2));
			                	                        strEntShow.put(sItemKey2,codeName.optString(sItemKey2));	
		              	                            }
	      			            	        	    else if(sItemKey2.equals("Amt")){
		      			            	        		strEntVec.put(sItemKey2,codeName.optString(sItemKey2));
			                	                        strEntShow.put(sItemKey2,codeName.optString(sItemKey2));	
		              	                            }
	    			            	        	    else if(sItemKey2.equals("Date")){
		      			            	        		strEntVec.put(sItemKey2,codeName.optString(sItemKey2));
			                	                        strEntShow.put(sItemKey2,codeName.optString(sItemKey2));	
		              	                            }
		      			            	        	else if(sItemKey2.equals("MktName")){
												         strEntVec.put(sItemKey2,codeName.optString(sItemKey2));
											    }
											    else if(sItemKey2.equals("MktType")){//市场类型
											        	 strEntVec.put(sItemKey2,codeName.optString(sItemKey2));
											    }
											    else if(sItemKey2.equals("StkAcnt")){//股东账号
												           strEntVec.put(sItemKey2,codeName.optString(sItemKey2));
											    }
	      			            	        }
	      			            	    }
	      			            	        // Both row lists grow together, so index j refers to
	      			            	        // the same row in each.
	      			            	        m_vecEntRS.add(strEntVec);
	      			            	        m_vecShowData.add(strEntShow);
	      			            	
	      			                 }   			                   
			            	    		}
			            	    	}  		                                                         		 
			            	    else if(sItemKey.equals("KeyDef")){
		            	  			JSONArray jsonArray = rscObject.optJSONArray(sItemKey);
		            	  			// KSort is a 1-based position among the KeyDef items. With
		            	  			// five items, KSort "5" fills queryItemKey[4], and a larger or
		            	  			// non-numeric KSort throws and ends the unpack.
		            	  			queryItemKey = new String[jsonArray.length()];
		            	  			for (int i = 0; i < jsonArray.length(); i++) {
		            	  				Map<String, String> m = new HashMap<String, String>();
		            	  				String sKSort="";
		            	  				String[] strKeyDef = new String[3];
		            	  				JSONObject obj = jsonArray.optJSONObject(i);    
		            	  				for(Iterator iterator2 = obj.keys();iterator2.hasNext();){
		            	  					String sItemKey2 = (String) iterator2.next();
				            	  			if(null!=sItemKey2&&!"".equals(sItemKey2)){
					            	  	   		   if(sItemKey2.equals("KAlias")){	  
						            	    	      strKeyDef[0]= obj.optString(sItemKey2);    
						            	    	      m.put(sItemKey2, obj.optString(sItemKey2));   		            	  		                     	
						                        }
						                        else if(sItemKey2.equals("KName")){
						                           strKeyDef[1]= obj.optString(sItemKey2); 
						                           m.put(sItemKey2, obj.optString(sItemKey2));    
						                        }
						                        else if(sItemKey2.equals("KSort")){
						                        	 sKSort=obj.optString(sItemKey2);
	            	  		                         if(sKSort!="-1"&&!"-1".equals(sKSort)&&!"".equals(sKSort)){
						            	    	        strKeyDef[2]=sKSort;   
	          	  		                            int strKey=Integer.parseInt(strKeyDef[2]);		            	  		                     	
	          	  		                            queryItemKey[strKey-1]=obj.optString("KAlias", null);
	          	  		                           }
						                        }
				            	  			    }
		            	  				}	        	  		    	               
			            	  			// key1 receives the item even when KSort is "-1" or
			            	  			// missing, so the display step below can label columns
			            	  			// that m_keyData leaves out.
			            	  			key1.add(m);
			            	  			if(sKSort.equals("-1")||"".equals(sKSort)){ 	           	  		        	
    	  		    	                }
    		                         else{
                                         // Only sorted items reach m_keyData, which drives the
                                         // detail view.
                                         m_keyData.add(strKeyDef);	          	  		        	
        		  		               }
		            	  			}
			            	  	   } 
			            	  		else if(sItemKey.equals("Counter")){
	            	  			        // Counter is stored as text, and an empty value becomes
	            	  			        // "0".
	            	  			        String counter_tmp=rscObject.opt(sItemKey).toString();
	            	  			        if(null!=counter_tmp&&!"".equals(counter_tmp)){
	            	  			        	counter=counter_tmp;             
	            	  			        }
	            	  			        else {
	            	  			        	counter="0";             
	            	  			        }
	            	  		      }  
	            		        }
	          	            }
	            	       // This runs after all top-level keys are read, so KeyDef is known
	            	       // before any row is relabelled.
	            	       m_detailVecData = new ArrayList();        
			               for (int j = 0; j < m_vecEntRS.size(); j++) {
			            	      // m_map is a row from m_vecEntRS, so it holds up to eight known
			            	      // fields, not the reduced display set.
			            	      Map m_map = (Map) m_vecEntRS.get(j);  
			            	      Map m_detailData = new HashMap(); 		 
			            	      Iterator iter = m_map.entrySet().iterator();
			            	      while (iter.hasNext()) {
						               	  Map.Entry entry = (Map.Entry) iter.next();
							              for(int k=0;k<m_keyData.size();k++){
							               		String[] key=(String[]) m_keyData.get(k);
							               		 // Each row field whose name equals a sorted KName is
							               		 // copied under its alias. With KeyDef {KAlias
							               		 // "Code", KName "StkCode", KSort "1"} and row
							               		 // {StkCode "600000"}, the detail map is {Code
							               		 // "600000"}. Fields without such a KeyDef, or with
							               		 // empty values, are dropped.
							               		 if((key[1]).equals(entry.getKey())){	        			               		       
										               if (null==entry.getValue()||"".equals(entry.getValue())) {						            		
							    	                       continue;	    
							    	                   }
										                m_detailData.put(key[0], entry.getValue()); 				               			 
							               		 }
							            	  }			       
			            	           }
			                       m_detailVecData.add(m_detailData);			      
			                   } 			                      			                    
			           	   //重新改造数据(通过key定义处理原数据)	          
	    	            int showDateSize=m_vecShowData.size();
	    			    // With no rows, m_vecData stays empty and ShowItemKey keeps whatever it
	    			    // held before.
	    			    if (null != m_vecShowData && showDateSize > 0) {//先判断查询数据是否为空
	    				   // Sized for the five display columns, which are written at fixed indexes 0
	    				   // to 4.
	    				   ShowItemKey = new String[5];//按五个显示字段分配
	    				   for (int idataVec = 0; idataVec < showDateSize; idataVec++) {	
	    					    Set strEntry = ((Map) m_vecShowData.get(idataVec)).entrySet();	    					
	    						Map<String, String> strEnt = new HashMap<String, String>();
	    						Iterator iter3 = strEntry.iterator();
	    						while (iter3.hasNext()) {	
	    				    	    Map.Entry entry = (Map.Entry) iter3.next();
	    				    	    String strValue = (String) entry.getValue();
	    				    	    String strvalueKey = (String) entry.getKey();
	    				    	    // key1 is used here, so unsorted KeyDef items also label
	    				    	    // display columns. A row field with no matching KName is left
	    				    	    // out of strEnt.
	    				    	    for(int j=0;j<key1.size();j++){
	    				    	    	Map m1= (Map) key1.get(j);
	    				    	    	String kNmae=(String) m1.get("KName");
	    				    	    	String kKAlias=(String) m1.get("KAlias");
	    				    	    	if(strvalueKey.equals(kNmae)){		    				    	    		
	    				    	    	   // A non-empty value is copied under the alias, and the
	    				    	    	   // alias is recorded at that column's fixed index in
	    				    	    	   // ShowItemKey.
	    				    	    	   if(null!=strValue&&!"".equals(strValue)){
											if(kNmae.equals("StkName")){
												strEnt.put(kKAlias,strValue);
												ShowItemKey[0]=kKAlias;							            		
									        }
									        else if(kNmae.equals("StkCode")){
									            strEnt.put(kKAlias,strValue);
									            ShowItemKey[1]=kKAlias;	
									        }
									        else if(kNmae.equals("IniMatched")){
									    	    strEnt.put(kKAlias,strValue);
									    	ShowItemKey[2]=kKAlias;	
									        }
									        else if(kNmae.equals("Amt")){
									            strEnt.put(kKAlias,strValue);
									            ShowItemKey[3]=kKAlias;	
									        }
									        else if(kNmae.equals("Date")){
										        strEnt.put(kKAlias,strValue);	
										        ShowItemKey[4]=kKAlias;
									        }
		                                 }
									     else{
									    	if(kNmae.equals("StkName")){
												strEnt.put(kKAlias,"---");
												ShowItemKey[0]=kKAlias;							            		
									         }
									         else if(kNmae.equals("StkCode")){
									    	    strEnt.put(kKAlias,"---");
									    	    ShowItemKey[1]=kKAlias;
									         }
									         else if(kNmae.equals("IniMatched")){
									    	     strEnt.put(kKAlias,"---");
									    	     ShowItemKey[2]=kKAlias;
									         }
									         else if(kNmae.equals("Amt")){
									    	     strEnt.put(kKAlias,"---");
									    	     ShowItemKey[3]=kKAlias;
									  	     }
									         else if(kNmae.equals("Date")){
									    	     strEnt.put(kKAlias,"---");	
									    	     ShowItemKey[4]=kKAlias;										    	
									         }												
	                                      }
					    	         }
					               }
					            }   						
	    					    // One display map per row is appended, even if it ends up empty.
	    					    m_vecData.add(strEnt);
	    			}	    					
	    		 }				            		
	                       	
			   }catch (Exception e) {
	               // Errors are only printed; lists filled before the failure keep their entries.
	               e.printStackTrace();
	          }
	      }

}
