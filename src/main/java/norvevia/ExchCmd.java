package norvevia;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A trade-server command: cmdType, the body the subclass packs, and the reply it unpacks. On the socket a request
 * travels as [int cmdType][int length][body] and a reply as [int cmdType][int resCode][int length][body]; the
 * body is the UTF-8 text (mostly JSON) the command writes or reads, as over HTTP.
 */
public abstract class ExchCmd {

	public enum RequestType {
		clickRequestType, pullDownRequesType, otherRequestType, autoRequestType
	}

	public int cmdType;
	public int resCode;
	public String m_strErrMsg;
	/**
	 * Defaults to a user click; set it for pull-down or automatic requests.
	 */
	public RequestType requestType = RequestType.clickRequestType;

	/** 资金账号, 交易密码, 市场代码 of the logged-in account (filled by TradeSession.prepareCmd) */
	public String strStockMoneyBillno;
	public String strStockTradePwd;
	public String bMarketCode;
	/** 股东账号 and its type (filled by TradeSession.fillAccountInfo) */
	public String m_strEntAccnt;
	public String m_bEntAcntType;
	/** 委托编号 of the order a reply confirms or a revoke names */
	public String m_strEntSerial;

	private boolean jsonBody;
	private boolean encrypt;
	private boolean cmdFlag;

	public void setJsonBody(boolean jsonBody) {
		this.jsonBody = jsonBody;
	}

	public boolean isJsonBody() {
		return jsonBody;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setCmdFlag(boolean cmdFlag) {
		this.cmdFlag = cmdFlag;
	}

	public boolean isCmdFlag() {
		return cmdFlag;
	}

	public abstract void packBody(DataOutputStream out) throws IOException, JSONException;

	public abstract void unpackBody(DataInputStream in) throws IOException, JSONException,
			ParserConfigurationException, SAXException, XmlPullParserException;

	/** The fields every account command starts with. */
	public JSONObject samePackBody(ExchCmd cmd) throws JSONException {
		TradeSession session = TradeSession.getInstance();
		JSONObject object = new JSONObject();
		object.put("DeptNo", session.deptNo);
		object.put("PhoneNum", AppConfig.phoneNumber);
		// PhoneID is the fixed "2000" here and in CmdLogin.
		object.put("PhoneID", "2000");
		// Account fields come from the command, filled before packing; a null one is left out of
		// the JSON, not sent as null.
		object.put("MktType", cmd.bMarketCode);
		object.put("LoginAcnt", session.loginAccount);
		object.put("Pswd", cmd.strStockTradePwd);
		object.put("Acnt", cmd.strStockMoneyBillno);
		object.put("StkType", cmd.m_bEntAcntType);
		object.put("StkAcnt", cmd.m_strEntAccnt);
		// StkCode is the session's current stock, not a field of the command.
		object.put("StkCode", session.currentStockCode);
		return object;
	}

	/** The reply's text, or null when the reply has none. */
	public String sameUnPackBody(DataInputStream in) {
		try {
			// The body is everything available() reports; 0 means no body and gives null.
			int length = in.available();
			if (length <= 0)
				return null;
			byte[] bytes = new byte[length];
			in.readFully(bytes);
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
