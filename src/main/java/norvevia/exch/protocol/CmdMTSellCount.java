/*
 * Asks how many shares can be sold (command 1714) for the session's current stock at a given price
 * and order type. It stores the Amt from the reply in m_strEntAmount. Callers set m_strEntPrice
 * and m_strEntType before packBody, and read m_strEntAmount after unpackBody.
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

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 功融交易 可卖数量
 */
public class CmdMTSellCount extends ExchCmd{
	
	public String	m_strEntType;												//委托类别
	public String	m_strEntPrice;												//查询价格
	/**
	 * Never sent; it is filled only from the reply's Amt, and is left unchanged when Amt is
	 * missing or parsing fails.
	 */
	public String	m_strEntAmount;												//可卖数量
	
	 public CmdMTSellCount(){
		  cmdType = 1714;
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
		   // Taken from the session, so it must name the intended stock before packing.
		   jsObj.put("StkCode", TradeSession.getInstance().currentStockCode);
		   
		   // The caller's price goes out as QryPrice, not EntPrice as in the order command.
		   jsObj.put("QryPrice", m_strEntPrice);
		   jsObj.put("EntType", m_strEntType);
		   
		   jsObj.put("Extra", TradeSession.getInstance().extra);
		   // 日志中不输出交易密码
		   JSONObject logObj = new JSONObject(jsObj.toString());
		   logObj.remove("Pswd");
		   System.out.println("object:"+logObj.toString());
		   StreamUtil.writeString(out, jsObj.toString(),jsObj.toString().length());
	   }
	   
       //笔通讯返回
	   @Override
		public void unpackBody(DataInputStream in){
		   try {
			    String body = sameUnPackBody(in);
			    TradeLog.log("---可卖数量查询----"+body);
			    JSONObject jsObj = new JSONObject(body);
			    Iterator it = jsObj.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					if(key == null || "".equals(key)){
						continue;
					}if(key.equals("Amt")){
						m_strEntAmount = jsObj.optString(key);
				   }
				}
			}catch(Exception e){
			}
	   }
	   
	}
