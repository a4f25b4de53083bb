/*
 * Asks whether a given stock may serve as collateral. packBody sends the code with the session's
 * extra, and unpackBody turns the reply into isClollateralStock.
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

/** Whether a stock may serve as margin collateral (1716): reply IsCollateral "1". */
public class CmdMTClollateralStockValidate extends ExchCmd {

	public boolean isClollateralStock;
	private final String stockCode;

	public CmdMTClollateralStockValidate(String stockCode) {
		cmdType = 1716;
		setJsonBody(true);
		this.stockCode = stockCode;
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
		JSONObject object = samePackBody(this);
		object.put("StkCode", stockCode);
		object.put("Extra", TradeSession.getInstance().extra);
		StreamUtil.writeString(out, object.toString(), object.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) throws IOException, JSONException {
		String body = sameUnPackBody(in);
		// False on a missing body or on any IsCollateral other than "1"; optString gives "" for an
		// absent key, so that case is false too.
		isClollateralStock = body != null && "1".equals(new JSONObject(body).optString("IsCollateral"));
	}
}
