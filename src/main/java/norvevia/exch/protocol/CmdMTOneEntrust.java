/*
 * Places a single order with the command code chosen by the caller, then reads back the order
 * number it was given. packBody builds a JSON body from two sources: session values (login
 * account, branch, current stock code, extra) and fields the caller set on this object (direction,
 * security type, order type, price, amount, risk flag). It logs a copy of that body without the
 * password. unpackBody then parses the reply. Callers fill the public fields before packBody, and
 * read m_strEntSerial and m_strEntSerialKey after unpackBody.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 功融交易 单笔委托
 * 
 */
public class CmdMTOneEntrust extends ExchCmd{
	
	public String m_bBS_Flag;													//委托方向
	public String m_mtEntrustType;														//证券类型
	public String m_entrustType;														//委托类别
	
	public String	m_strEntPrice;												//委托价格
	public String	m_strEntAmount;												//委托数量
	
	public String m_strEntSerialKey;//返回的流水号名称
	/**
	 * Sent as CheckRisk, and stays "1" unless the caller overwrites it before packBody.
	 */
	public String checkRisk = "1";//风控检查标志
	
	 /**
	  * nType becomes the command code, so this one class serves whichever order command the caller
	  * picks; the body is marked as JSON.
	  */
	 public CmdMTOneEntrust(int nType){
		  cmdType = nType;
		  setJsonBody(true);
	 }
	   @Override
	    public void packBody(DataOutputStream out) throws IOException, JSONException {
		   JSONObject jsObj = new JSONObject();
		   jsObj.put("PhoneNum", AppConfig.phoneNumber);
		   jsObj.put("PhoneID", "2000");
		   
		   jsObj.put("MktType", bMarketCode);
		   jsObj.put("LoginAcnt",TradeSession.getInstance().loginAccount);
		   jsObj.put("Pswd", strStockTradePwd);
		   jsObj.put("DeptNo", TradeSession.getInstance().deptNo);
		   
		   jsObj.put("Acnt", strStockMoneyBillno);
		   jsObj.put("StkType", m_bEntAcntType);
		   jsObj.put("StkAcnt", m_strEntAccnt);
		   
		   // The stock code comes from the shared session, not from this object, so the session's
		   // current stock must be set before packing.
		   jsObj.put("StkCode", TradeSession.getInstance().currentStockCode);
		   jsObj.put("EntSecuType", m_mtEntrustType);
		   jsObj.put("EntType", m_entrustType);
		   jsObj.put("EntDir", m_bBS_Flag);
		   jsObj.put("EntPrice", m_strEntPrice);
		   jsObj.put("EntAmt", m_strEntAmount);
		   jsObj.put("CheckRisk", checkRisk);
		   jsObj.put("Extra", TradeSession.getInstance().extra);
		   // 日志中不输出交易密码
		   JSONObject logObj = new JSONObject(jsObj.toString());
		   logObj.remove("Pswd");
		   TradeLog.log("---单笔委托=="+logObj.toString());
		   StreamUtil.writeString(out, jsObj.toString(),jsObj.toString().length());
		   
	   }	
	   
	   @Override
		public void unpackBody(DataInputStream in){
		   // Any parse failure is swallowed: fields assigned before the failure keep their new
		   // values and the rest keep their old ones.
		   try {
			   	String body = sameUnPackBody(in);
				TradeLog.log("-------body="+body);
				JSONObject jsObj = new JSONObject(body);
				@SuppressWarnings("rawtypes")
				Iterator it = jsObj.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					if(key == null || "".equals(key)){
						continue;
					}else if(key.equals("EntNo")){
						// m_strEntSerial is inherited, and it keeps its earlier value when the
						// reply has no EntNo.
						m_strEntSerial=(String) jsObj.opt(key);
					}else if(key.equals("KeyDef")){
						// Each KAlias found overwrites the one before, so with several KeyDef
						// entries the alias from the last one wins.
						JSONArray jsArray = jsObj.optJSONArray(key);
						for(int i =0;i<jsArray.length();i++){
							JSONObject obj = jsArray.optJSONObject(i);
							@SuppressWarnings("rawtypes")
							Iterator it1 = obj.keys();
							while (it1.hasNext()) {
								String key1 = (String)it1.next();
								if(key1 == null || "".equals(key1)){
									continue;
								}else if(key1.equals("KAlias")){
									m_strEntSerialKey = obj.optString(key1);
								}else if(key1.equals("KName")){
								}else if(key1.equals("KSort")){
								}
							}
						}
					}
				}
		} catch (Exception e) {
		}
	   }
	   
	}
