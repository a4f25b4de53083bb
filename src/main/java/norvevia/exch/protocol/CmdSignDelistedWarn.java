/*
 * Sends a JSON signing request that starts from the shared base body and adds the entrust account,
 * signType and the session extra, then keeps the SignInfo text from the reply.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdSignDelistedWarn extends ExchCmd {
	/**
	 * Set signType before packBody runs, since packBody copies it into the request.
	 */
	public String signInfo = "";
	public String signType = "";

	public CmdSignDelistedWarn() {
		cmdType = 1103;
		setJsonBody(true);
	}

	public void packBody(DataOutputStream dos) throws IOException,JSONException {
		JSONObject jsonObject = samePackBody(this);
		jsonObject.put("StkAcnt", m_strEntAccnt);
		jsonObject.put("SignType", signType);
		jsonObject.put("Extra", TradeSession.getInstance().extra);
		StreamUtil.writeString(dos,jsonObject.toString(), jsonObject.toString().length());
	}

	public void unpackBody(DataInputStream dis) {
		try {
			String s = sameUnPackBody(dis);
			// signInfo keeps its previous value when the reply is null or lacks SignInfo. Any
			// parse error is only printed, and resCode is left untouched here.
			if (s != null){

				JSONObject jsObject = new JSONObject(s);
				if(!jsObject.isNull("SignInfo")){
					this.signInfo = jsObject.getString("SignInfo");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
