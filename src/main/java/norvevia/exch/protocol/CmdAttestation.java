/*
 * Builds an attestation request and parses its reply. packBody writes a JSON object with user,
 * phone number, device, merchant and auth code, and setC_URL marks the command as encrypted with
 * its body appended to the URL. unpackBody clears the previous error and credential fields and
 * requires RetCode. On "0000" it also requires Result, and a Result of "0" further requires XCTID
 * and Pwd, which become xctAcc and xctPass. Any other code stores Msg, or an empty string, as the
 * error.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.http.ProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdAttestation extends ExchCommand {

	public String errorMessage = null; // 错误描述
	public String xctAcc = null; // 账户
	public String xctPass = null; // 密码
	public String phoneNum = null;
	public String result = null;

	@Override
	public void packBody(DataOutputStream out) throws IOException,
			JSONException {
		JSONObject obj = new JSONObject();
		// UserID is sent only when it is set; Mdn is always sent, as an empty string when no phone
		// number is given.
		if (AppConfig.userId != null) {
			obj.put("UserID", AppConfig.userId);
		}
		if (phoneNum == null) {
			obj.put("Mdn", "");
		} else {
			obj.put("Mdn", phoneNum);
		}
		obj.put("DeviceID", TradeSession.getInstance().deviceId);
		obj.put("MerchantID", AppConfig.merchantId);
		obj.put("Authcode", AppConfig.authCode);

		out.write(obj.toString().getBytes());
	}

	@Override
	public void setC_URL() {
		setEncrypt(true);
		setUrlAppendBody(true);
		setUrl("http://service.example:8082/Handler.ashx?version=v1.1&fid=check&param=");
	}

	@Override
	@SneakyThrows
	public void unpackBody(DataInputStream in) {
		// 响应码

		this.resCode = 0;
		errorMessage = null;
		xctAcc = null;
		xctPass = null;

		String responseContent = sameUnPackBody(in);
		// A null body leaves the fields cleared and resCode at 0.
		if (responseContent != null) {
			JSONObject response = new JSONObject(responseContent);
			String retCode = null;
			if (response.isNull("RetCode")) {
				throw new ProtocolException("\u534f\u8bae\u9519\u8bef\uff0cRetCode\u4e3a\u5fc5\u987b\u5b57\u6bb5\uff0c\u4e0d\u80fd\u4e3a\u7a7a");
			} else {
				retCode = response.getString("RetCode");
				// resCode holds the numeric value of RetCode, so "0000" becomes 0; a non-numeric
				// code throws NumberFormatException.
				resCode = Integer.parseInt(response.optString("RetCode"));
			}
			if ("0000".equalsIgnoreCase(retCode)) {
				if (response.isNull("Result")) {
					throw new ProtocolException("\u534f\u8bae\u9519\u8bef\uff0cResult\u4e3a\u5fc5\u987b\u5b57\u6bb5\uff0c\u4e0d\u80fd\u4e3a\u7a7a");
				}
				String success = response.getString("Result");
				// Result is stored whatever its value, but only "0" carries credentials.
				if ("0".equals(success)) {
					result = success;
					if (response.isNull("XCTID")) {
						throw new ProtocolException("\u534f\u8bae\u9519\u8bef\uff0cResult\u5b57\u6bb5\u503c\u4e3a0\u65f6\uff0cxctID \u4e0d\u80fd\u4e3a\u7a7a");
					}
					this.xctAcc = response.getString("XCTID");
					if (response.isNull("Pwd")) {
						throw new ProtocolException("\u534f\u8bae\u9519\u8bef\uff0cResult\u5b57\u6bb5\u503c\u4e3a0\u65f6\uff0cPwd\u4e0d\u80fd\u4e3a\u7a7a");
					}
					this.xctPass = response.getString("Pwd");
				} else if ("1".equals(success)) {
					result = success;
				} else {
					result = success;
				}

			} else {
				if (!response.isNull("Msg")) {
					this.errorMessage = response.getString("Msg");
					// The message is stored both here and in the inherited m_strErrMsg.
					m_strErrMsg = response.getString("Msg");
				} else {
					this.errorMessage = "";
					m_strErrMsg = "";
				}
			}
		}
	}
}
