/*
 * Sends the SMS code the user entered for checking (fid=checkSmsCode), with XCTid and operation,
 * using the same JSON request and reply scheme as the code request. Callers fill the three public
 * fields before packBody runs. unpackBody leaves resCode and m_strErrMsg set from RetCode and Msg,
 * and these are its only results.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.TradeLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码手机验证码验证
 * 
 */
public class CmdXCTUserCheckCodeTest extends ExchCommand{
	public String XCTid="";
	public String opStr="";
	public String SmsCode="";

	public CmdXCTUserCheckCodeTest() {
		super();
	}  
	@Override
	public void packBody(DataOutputStream dos) throws IOException,JSONException {
		JSONObject jo = new JSONObject();
		jo.put("XCTID", XCTid);
		jo.put("Op", opStr);
		jo.put("DeviceID", "2000");
		jo.put("MerchantID", AppConfig.merchantId);
		// All three fields default to empty strings, so an unset one is still sent as an empty
		// JSON value rather than dropped.
		jo.put("SmsCode", SmsCode);
       // 请求正文
       String str = jo.toString();
       dos.write(str.getBytes());
	} 

	@Override
	public void setC_URL() {
		setEncrypt(true);
	    setUrlAppendBody(true);
	    String url="http://dealer.trade.example:8081/SmsCode_Handler.ashx?version=xct.v1.1&fid=checkSmsCode&param=";
	    setC_URL(url);
	}

	@Override
	public void unpackBody(DataInputStream dis) throws JSONException {
		String str =  sameUnPackBody(dis);
		TradeLog.log(str);
		if (str != null) {
			JSONObject jo = new JSONObject(str);
			@SuppressWarnings("unchecked")
			Iterator<String> iter = jo.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				if (key == null || "".equals(key))
					continue;
				if (key.equals("Version") || key.equals("Fid")) {
				} else if (key.equals("RetCode")) {
					// Non-numeric RetCode text throws NumberFormatException out of unpackBody.
					resCode =Integer.parseInt(jo.optString(key));
				} else if (key.equals("Msg")) {
					m_strErrMsg = jo.optString(key);
				}
			}
		}
	}
}
