/*
 * Queries the entrusts that can still be cancelled: packBody sends a JSON request built from
 * session and account fields, and unpackBody reads the JSON reply. Each element of the reply's
 * EntRS array becomes a map keyed by entKeys, and the list is stored in m_detailsEntRS, which
 * callers read through its getter. A zero or missing Counter marks the reply as having nothing to
 * cancel.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

/**
 * 逆回购查询可撤委托
 */
public class CmdRepoCanRevoke extends ExchCmd {

	private String stkAcnt;

	private String counter;

	public List m_detailsEntRS;

	private String entNo;

	private String stkCode;

	/**
	 * Every entry map receives all nine of these keys, so readers can look up any of them without
	 * a null check.
	 */
	private String[] entKeys = { "StkDays", "StkCode", "EntStat", "StkName",
			"EntTime", "Capital", "IntRate", "MktType", "EntNo" };

	public CmdRepoCanRevoke() {
		cmdType = 1314;
		setJsonBody(true);
	}

	/**
	 * Each name here also appears in entKeys, so looking these up in an entry map always finds a
	 * value.
	 */
	public String[] ShowItemKey = { "StkDays", "StkName", "EntTime", "Capital", "IntRate" };

	public String getCounter() {
		return counter;
	}

	public String getEntNo() {
		return entNo;
	}

	public List getM_detailsEntRS() {
		return m_detailsEntRS;
	}

	public String getStkAcnt() {
		return stkAcnt;
	}

	public String getStkCode() {
		return stkCode;
	}

	@Override
	public void packBody(DataOutputStream dos) throws IOException,JSONException {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("DeptNo", TradeSession.getInstance().deptNo);
		jsonObject.put("PhoneNum", AppConfig.phoneNumber);
		jsonObject.put("PhoneID", "2000");
		jsonObject.put("MktType", bMarketCode);
		jsonObject.put("LoginAcnt", TradeSession.getInstance().loginAccount);
		jsonObject.put("Pswd", strStockTradePwd);
		jsonObject.put("Acnt", strStockMoneyBillno);
		jsonObject.put("Extra", TradeSession.getInstance().extra);
		StreamUtil.writeString(dos, jsonObject.toString(), jsonObject.toString().length());

	}

	public void setEntNo(String entNo) {
		this.entNo = entNo;
	}

	public void setM_detailsEntRS(List m_detailsEntRS) {
		this.m_detailsEntRS = m_detailsEntRS;
	}

	public void setStkAcnt(String stkAcnt) {
		this.stkAcnt = stkAcnt;
	}

	public void setStkCode(String stkCode) {
		this.stkCode = stkCode;
	}

	private String stkType;

	public String getStkType() {
		return stkType;
	}

	public void setStkType(String stkType) {
		this.stkType = stkType;
	}

	@Override
	public void unpackBody(DataInputStream dis) throws JSONException {

		String s = sameUnPackBody(dis);
		TradeLog.log(s);
		if (s != null){
			
			List rlist = new ArrayList();
			JSONObject detailsObject = new JSONObject(s);
			// A missing or JSON-null Counter counts as 0, which leads to the no-cancel error
			// below. A non-numeric Counter makes parseInt throw out of this method.
			if (!detailsObject.isNull("Counter")){
				counter = detailsObject.optString("Counter");
			}else{
				counter = "0";
			}
			int result = -1;
			if (counter != null)
				result = Integer.parseInt(counter);
			if (result <= 0) {
				resCode = 1;
				m_strErrMsg = "您当前无可撤单";
			}
			
			if (result > 0){
				if (!detailsObject.isNull("EntRS")){
					JSONArray detailsEntRS = detailsObject.optJSONArray("EntRS");

					int length = detailsEntRS.length();
					for (int i = 0; i < length; i++) {
						Map aMap = new HashMap();
						JSONObject jsonObject = detailsEntRS
								.optJSONObject(i);
						// A key that is absent or JSON null is stored as "--". For example, an
						// entry holding only StkCode yields a map with that code plus the other
						// eight keys set to "--".
						for (int j = 0; j < entKeys.length; j++) {
							if (!jsonObject.isNull(entKeys[j])) {
								aMap.put(entKeys[j],
										jsonObject.optString(entKeys[j]));
							} else {
								aMap.put(entKeys[j], "--");
							}
						}
						if(aMap.size() > 0)
							rlist.add(aMap);

					}
					// When EntRS is missing or yields no entries, m_detailsEntRS keeps whatever
					// list it held before.
					if (rlist.size() > 0) {
						m_detailsEntRS = rlist;
					} 
				}
			}
		}
		

	}

}
