/*
 * Requests quick registration (fid=intranet_reg) for the device's own phone number and receives
 * the created account's XCTID and password back. The public XCTid and Pwd fields are outputs:
 * packBody does not read them, and unpackBody fills them from the reply along with resCode and
 * m_strErrMsg.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdXCTUserRegisterQuick extends ExchCommand{
	
	public String XCTid;
	
	public String Pwd;

	public CmdXCTUserRegisterQuick() {
		super();
	}
	@Override
	public void packBody(DataOutputStream dos) throws IOException,JSONException {
		JSONObject jo = new JSONObject();
		// XCTID comes from AppConfig.phoneNumber, not from the XCTid field, so setting that field
		// before sending does not change the request.
		jo.put("XCTID", AppConfig.phoneNumber);
		jo.put("DeviceID", "2000");
		jo.put("MerchantID", AppConfig.merchantId);
        jo.put("Authcode",AppConfig.authCode);
       // 请求正文
       String str = jo.toString();
       dos.write(str.getBytes());
	} 

	@Override
	public void setC_URL() {
		setEncrypt(true);
	    setUrlAppendBody(true);
	    String url="http://dealer.trade.example:8081/UserReg_Handler.ashx?version=xct.v1.1&fid=intranet_reg&param=";
	    setC_URL(url);
	}

	@Override
	public void unpackBody(DataInputStream dis) throws JSONException {
		String str =  sameUnPackBody(dis);
		// 应答含密码，不写入日志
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
				}else if (key.equals("XCTID")) {
					// XCTid and Pwd keep their earlier values, null by default, when the reply
					// lacks these keys.
					XCTid = jo.optString(key);
				}else if (key.equals("Pwd")) {
					Pwd = jo.optString(key);
				}
			}
		}
	}
}
