/*
 * Builds the JSON request that moves collateral and reads back the order number. The constructor
 * fixes the transfer details, while the public mtLoginNumber and FundPswd must be set before
 * packBody runs. packBody also reads the stock code and extra from the shared TradeSession at send
 * time.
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

/**
 * Moves collateral between the ordinary and the margin account (1715): TransType "1" ordinary to credit, "2"
 * credit to ordinary; the stock is TradeSession.stockCode. The reply's EntNo is the order number.
 */
public class CmdMTClollateralEntrust extends ExchCmd {

	/**
	 * Set by the caller before sending and written as MTLoginAcnt; org.json drops a key whose
	 * value is null, so an unset field is left out of the body.
	 */
	public String mtLoginNumber;
	public String FundPswd;
	private final String transType;
	private final String amount;
	private final String creditAcnt;
	private final String stkAcnt;
	private final String seatNo;

	public CmdMTClollateralEntrust(String transType, String amount, String creditAcnt, String stkAcnt, String seatNo) {
		cmdType = 1715;
		setJsonBody(true);
		this.transType = transType;
		this.amount = amount;
		this.creditAcnt = creditAcnt;
		this.stkAcnt = stkAcnt;
		this.seatNo = seatNo;
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
		// samePackBody supplies the base object; this command's own fields are added to it.
		JSONObject object = samePackBody(this);
		object.put("TransType", transType);
		object.put("EntAmt", amount);
		object.put("CreditAcnt", creditAcnt);
		object.put("StkAcnt", stkAcnt);
		object.put("SeatNo", seatNo);
		// Read at pack time, so the stock is whatever the session holds when the command is sent,
		// not when it was built.
		object.put("StkCode", TradeSession.getInstance().currentStockCode);
		object.put("MTLoginAcnt", mtLoginNumber);
		object.put("FundPswd", FundPswd);
		object.put("Extra", TradeSession.getInstance().extra);
		StreamUtil.writeString(out, object.toString(), object.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream in) throws IOException, JSONException {
		String body = sameUnPackBody(in);
		// With no body, m_strEntSerial keeps its previous value.
		if (body != null)
			m_strEntSerial = new JSONObject(body).optString("EntNo");
	}
}
