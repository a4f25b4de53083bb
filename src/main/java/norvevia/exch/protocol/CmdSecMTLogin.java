/*
 * Builds the JSON login request from app config, the shared TradeSession and this command's
 * credential fields, then parses the JSON reply into account, bank and seat data. The parsed
 * values go partly into this command's fields and partly into the TradeSession singleton, so later
 * commands read them from there. Reply keys are handled in whatever order the parser iterates
 * them, and unknown keys are ignored. Any exception while parsing turns the reply into a failure
 * with a generic error message.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdSecMTLogin extends ExchCmd {
	public short m_sAccountNum;
	/**
	 * One map per BankInfo entry, keyed by the five bank field names; replaced only when a reply
	 * contains BankInfo.
	 */
	public List m_vecBankData;
	public String m_departNo;
	/**
	 * Recreated on every unpackBody, so accounts from an earlier reply never carry over; each
	 * entry holds only AcntType, StkAcnt and SeatNo.
	 */
	public Vector m_billnoInfoVector;

	public String m_MktType; // 市场类型

	public String smsPswd;
	public String m_CommPswd;
	/**
	 * 动态密码校输入密码
	 */
	public String m_DynPswd;

	public byte[] m_bYybVer;
	public static final byte YYB_UPDATE_FLAG = 0;

	public byte m_bIsUpdate;

	public String m_strCapAccount;

	public String authWay;
	
	public String seatNo;

	public String authCode;

	/** Set by CmdLoginElectronic: the login agrees to the electronic contract. */
	public boolean agreeElectronicSign;

	/**
	 * Marks the body as JSON, and the account count starts at zero.
	 */
	public CmdSecMTLogin(int cmdType) {
		this.cmdType = cmdType;
		m_sAccountNum = 0;
		setJsonBody(true);
	}

	@Override
	public void packBody(DataOutputStream dos) throws IOException,
			JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("PhoneNum", AppConfig.phoneNumber);
		jsonObject.put("PhoneID", "2000");
		jsonObject.put("DeptNo", TradeSession.getInstance().departId);
		jsonObject.put("MktType", bMarketCode);
		jsonObject.put("LoginAcnt", TradeSession.getInstance().loginAccount);
		jsonObject.put("Pswd", strStockTradePwd);
		jsonObject.put("IdentifyCode", authCode);
		jsonObject.put("SMSPwd", smsPswd);
		jsonObject.put("AuthWay", authWay);
		// The ElecSign key is sent only when the flag is set; otherwise the request omits it
		// entirely.
		if (agreeElectronicSign)
			jsonObject.put("ElecSign", "1");
		
		// The character count of the JSON text is passed as the length.
		StreamUtil.writeString(dos, jsonObject.toString(), jsonObject.toString().length());
	}

	@Override
	public void unpackBody(DataInputStream dis) {
		try {
			String s = sameUnPackBody(dis);
			
			TradeLog.log(s);

			JSONObject jsonObject = new JSONObject(s);
			Iterator keys = jsonObject.keys();
			m_billnoInfoVector = new Vector();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				if (key != null && !"".equals(key)) {
					if (key.equals("MktType")) { // 市场类型
						m_MktType = (String) jsonObject.opt(key);
						TradeLog.log("------m_MktType--=" + m_MktType);
					} else if (key.equals("Acnt")) { // 资金账号
						m_strCapAccount = (String) jsonObject.opt(key);
						 // The capital account is mirrored into the inherited bill number field.
						 strStockMoneyBillno = m_strCapAccount;
					} else if (key.equals("DeptNo")) { // 部门号
						m_departNo = (String) jsonObject.opt(key);
					} else if (key.equals("StkAcnts")) { // 帐户列表
						// If StkAcnts is not an array, optJSONArray yields null and the length
						// call throws, which the catch below reports as a failed reply.
						JSONArray jsonArray = jsonObject.optJSONArray(key);
						for (int i = 0; i < jsonArray.length(); i++) {
							Map itemMap = new HashMap();
							JSONObject jsObject = jsonArray.getJSONObject(i);
							Iterator itKeys = jsObject.keys();
							while (itKeys.hasNext()) {
								String itKey = (String) itKeys.next();
								if (itKey != null && !"".equals(itKey)) {
									if (itKey.equals("AcntType")) {
										itemMap.put(itKey, jsObject.opt(itKey));
									} else if (itKey.equals("StkAcnt")) {
										itemMap.put(itKey, jsObject.opt(itKey));
									} else if("SeatNo".equals(itKey)){
										itemMap.put(itKey, jsObject.opt(itKey));
										// Each account carrying SeatNo overwrites the session
										// seat, so the last one wins: accounts with seats A then B
										// leave B.
										seatNo = (String) jsObject.opt(itKey);
										TradeSession.getInstance().seatNo=seatNo;
									}
								}
							}
							m_billnoInfoVector.add(itemMap);
						}
					} else if (key.equals("BankInfo")) { // 银行列表
						m_vecBankData = new ArrayList();
						JSONArray jsonArray = jsonObject.optJSONArray(key);
						for (int i = 0; i < jsonArray.length(); i++) {
							Map itemMap = new HashMap();
							JSONObject jsObject = jsonArray.getJSONObject(i);
							Iterator itKeys = jsObject.keys();
							while (itKeys.hasNext()) {
								String itKey = (String) itKeys.next();
								if (itKey != null && !"".equals(itKey)) {
									if (itKey.equals("BankCode")) {
										itemMap.put(itKey,
												jsObject.optString(itKey));
									} else if (itKey.equals("BankName")) {
										itemMap.put(itKey,
												jsObject.optString(itKey));
									} else if (itKey.equals("MoneyType")) {
										itemMap.put(itKey,
												jsObject.optString(itKey));
									} else if (itKey.equals("BankAcnt")) {
										itemMap.put(itKey,
												jsObject.optString(itKey));
									} else if (itKey.equals("Other")) {
										itemMap.put(itKey,
												jsObject.optString(itKey));
									}
								}
							}
							m_vecBankData.add(itemMap);
						}
						TradeLog.log("------>>" + m_vecBankData.toString());
					} else if (key.equals("UserName")) { // 客户名称
						TradeSession.getInstance().userName = jsonObject.getString("UserName");
					}else if(key.equals("Extra")){ //扩展字段
						String extra = jsonObject.optString("Extra");
						if(extra != null && !"".equals(extra)){
							// Text wrapped in braces, such as {"k":1}, is stored as a parsed
							// object; any other non-empty text is stored as a plain string, and an
							// empty value leaves the session untouched.
							if(extra.trim().startsWith("{") && extra.trim().endsWith("}")){
								JSONObject object = jsonObject.getJSONObject("Extra");
								TradeSession.getInstance().extra = object;
							}else {
								TradeSession.getInstance().extra = extra;
							}
							
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Fields already set before the exception keep their values; only the result code and
			// message mark the failure.
			resCode = 1;
			m_strErrMsg = AppConfig.dataErrorMsg;
		}
	}
}
