/*
 * Changes or recovers a user password through the dealer user handler, with the caller-chosen fid
 * selecting the handler function. packBody sends XCTid, OldPwd and NewPwd as JSON with the fixed
 * DeviceID and merchant id. unpackBody reports RetCode and Msg through resCode and m_strErrMsg.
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
 * 用户修改密码接口
 * 
 */
public class CmdXCTUserUpdateOrSearchPwd extends ExchCommand {
	public String XCTid="";
	public String OldPwd="";
	public String NewPwd="";
	public String fid="";

	public CmdXCTUserUpdateOrSearchPwd() {
		super();
	}

	@Override
	public void packBody(DataOutputStream dos) throws IOException,JSONException {
		JSONObject jo = new JSONObject();
		jo.put("XCTID", XCTid);
		// Both password fields default to empty strings, so an unset password is sent as an empty
		// value.
		jo.put("OldPwd", OldPwd);
		jo.put("NewPwd", NewPwd);
		jo.put("DeviceID", "2000");
		jo.put("MerchantID", AppConfig.merchantId);
      // 请求正文
      String str = jo.toString();
      dos.write(str.getBytes());
	} 

	@Override
	public void setC_URL() {
		// fid is read when setC_URL runs, so it must be set first; left empty, the URL carries an
		// empty fid value.
		String url="http://dealer.trade.example:8081/UserReg_Handler.ashx?version=xct.v1.1&fid="+fid+"&param=";
		setEncrypt(true);
	    setUrlAppendBody(true);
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
					resCode =Integer.parseInt(jo.optString(key));
				} else if (key.equals("Msg")) {
					m_strErrMsg = jo.optString(key);
				}
			}
		}
	}
}
