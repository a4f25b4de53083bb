/*
 * Sends a JSON request holding the command type, the configured phone number and a net version,
 * then reads back a JSON reply and turns it into status fields and a list of string maps. packBody
 * builds the request body and setC_URL sets up the transport. unpackBody reads the whole stream
 * and sets resCode and m_strErrMsg from the reply. It also fills m_vecData and m_sRecordNum from
 * the QsInfos array.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdStockMer extends ExchCommand {
    /**
     * Holds one map per QsInfos element, each with "value", "stockTrade" and "marginTrade" keys;
     * it is created anew only when a QsInfos key is present, so otherwise it keeps its prior
     * value.
     */
    public List m_vecData;
    /**
     * Set to the QsInfos array length, or 0 when the key's value is not an array.
     */
    public int m_sRecordNum;

    public CmdStockMer() {
        cmdType = 662;
    }

	@Override
    public void packBody(DataOutputStream output) throws IOException, JSONException {
		
		JSONObject jsonuser = new JSONObject();
		// Each value is turned into a string by concatenating it with "".
		jsonuser.put("ProtocalType",""+cmdType);
		jsonuser.put("PhoneNum", ""+AppConfig.phoneNumber);
		jsonuser.put("NetVer", ""+"0014");
		
	
		// The length passed is the string's char count, taken from a second toString call on the
		// same object.
		StreamUtil.writeText(output, jsonuser.toString(), jsonuser.toString().length());
		
    }
	public void setC_URL() {
        // Marks the request as encrypted, with its body appended to the URL.
        setEncrypt(true);
        setUrlAppendBody(true);
        setUrl("http://gsrv.tradeserver.example:7404/HandleJson.ashx?");
    }
	@Override
    public void unpackBody(DataInputStream input) throws JSONException {
		BufferedReader reader = null;
		InputStreamReader input2 = null;
		StringBuilder sb = null;
		String settmp;
		
		try{
			input2 = new InputStreamReader(input);
			// readLine strips line breaks, so the joined text has none; JSON parsing does not
			// depend on them.
			reader = new BufferedReader(input2, 1024*8);
            sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            settmp = sb.toString();
			}catch(Exception e){
				// Wraps any read failure and throws it unchecked, so callers can get an Exception
				// that the signature does not declare.
				throw rethrow(new Exception(e));
			}

			finally{

				try{

					// A failure while closing, including reader being null because construction
					// failed, is caught and ignored.
					reader.close();
					input2.close();
					input.close();
					}catch(Exception m){}

				}

			TradeLog.log(settmp);
            if(settmp!=null){
            JSONObject  jo = new JSONObject(settmp);
            StringBuffer sData = new StringBuffer();

               // Top-level keys are handled one at a time in iteration order, and unknown keys are
               // skipped.
               for (Iterator keys = jo.keys();keys.hasNext();){  
               String key=(String)keys.next();
            	  if(key==null||"".equals(key))continue;
            	   if(key.equals("ResponseCode")){
            		   String result = jo.optString(key);
            		   // parseInt throws NumberFormatException when the value is not a plain
            		   // integer.
            		   resCode = Integer.parseInt(result);
            	   }else if(key.equals("ErrorInfo")){
            		   m_strErrMsg =jo.optString(key);
            	   }else  if(key.equals("QsInfos")){
            		  JSONArray json = jo.optJSONArray(key);
            		  m_sRecordNum = json != null ? json.length() : 0;
            		  m_vecData = new ArrayList();
                      for(int i=0;json!=null&&i<json.length();i++){ 
                    	  Map<String,String> message = new HashMap<String, String>();
                    	  JSONObject  qsinfos= json.optJSONObject(i);
                          // Defaults of "" mean a missing field leaves an empty segment in
                          // "value".
                          String QsName = "",QsID="",QsState="",QsJM="",stockTrade = "",marginTrade ="";
                         for (Iterator qsinfoskey = qsinfos.keys();qsinfoskey.hasNext();){
                         String keys_infos1=(String)qsinfoskey.next();
                         if(keys_infos1==null||"".equals(keys_infos1))continue;
                         if(keys_infos1.equals("QsName")){
                        	 QsName=qsinfos.optString(keys_infos1);
                         }else if(keys_infos1.equals("QsID")){
                        	 QsID = qsinfos.optString(keys_infos1);
                         }else if(keys_infos1.equals("QsState")){
                        	 QsState =  qsinfos.optString(keys_infos1);
                         }else if(keys_infos1.equals("QsJM")){
                        	 QsJM=qsinfos.optString(keys_infos1);
                         }else if(keys_infos1.equals("TradeType")){
                        	 JSONArray tradetype = qsinfos.optJSONArray(keys_infos1);
                        	 for(int j=0;tradetype!=null&&j<tradetype.length();j++){
                              JSONObject  trade= tradetype.optJSONObject(j);
                              for (Iterator tradeKeys = trade.keys();tradeKeys.hasNext();){
                              String tradeKey=(String)tradeKeys.next();
                             if(tradeKey==null || "".equals(tradeKey)) continue;
                              if(tradeKey.equals("FunNum")){
                            	  // Only FunNum values StockTrade and MarginTrade are kept, each
                            	  // with its FunState; a later entry of the same kind overwrites
                            	  // an earlier one.
                            	  if(trade.optString(tradeKey).equals("StockTrade")){
                                	  stockTrade=trade.optString("FunState");
                            	  }else if(trade.optString(tradeKey).equals("MarginTrade")){
                                	  marginTrade=trade.optString("FunState");
                            	  }
                              }
                              }
                        	 }
                         }
                         }
                         // For example, QsName "A", QsID "7", QsState "1", QsJM "a", stockTrade
                         // "1" and no margin entry give "A:7:1:a:1:". Colons inside values are not
                         // escaped.
                         message.put("value", QsName+":"+QsID+":"+QsState+":"+QsJM+":"+stockTrade+":"+marginTrade);
                         message.put("stockTrade", stockTrade);
                         message.put("marginTrade", marginTrade);
                         m_vecData.add(message);
            		  }
            	   }
            	
                  }
                  if(resCode==0)
                  System.out.println("sData:"+sData.toString());
                }
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The generic cast is unchecked and erased, so thrown propagates unchanged. The
		// RuntimeException return type lets callers write "throw rethrow(...)" so the compiler
		// sees that control ends.
		throw (T) thrown;
	}
}
