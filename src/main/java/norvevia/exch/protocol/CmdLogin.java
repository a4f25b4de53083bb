package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The broker login (1101); with isMTEntrustColl the login of the ordinary account that a margin account's
 * collateral moves to or from (its number and password instead of the session's).
 */
public class CmdLogin extends CmdSecMTLogin {

	public boolean isMTEntrustColl;
	public String mtEntrustCollNumber;
	public String mtEntrustCollPwd;

	public CmdLogin(int cmdType) {
		super(cmdType);
	}

	@Override
	public void packBody(DataOutputStream dos) throws IOException, JSONException {
		// Without isMTEntrustColl this is the plain login of CmdSecMTLogin.
		if (!isMTEntrustColl) {
			super.packBody(dos);
			return;
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("PhoneNum", AppConfig.phoneNumber);
		jsonObject.put("PhoneID", "2000");
		// DeptNo comes from departId here, not deptNo as in samePackBody.
		jsonObject.put("DeptNo", TradeSession.getInstance().departId);
		jsonObject.put("MktType", bMarketCode);
		// The ordinary account's number and password replace the session's.
		jsonObject.put("LoginAcnt", mtEntrustCollNumber);
		jsonObject.put("Pswd", mtEntrustCollPwd);
		StreamUtil.writeString(dos, jsonObject.toString(), jsonObject.toString().length());
	}
}
