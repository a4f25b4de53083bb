/*
 * Builds a JSON request for command type 1316 and turns the JSON reply into a record count, a
 * profit total and a list of record maps. A caller sets the query type and its filter values plus
 * the date range, packBody writes the request, and unpackBody fills counter, profitAll and
 * openRSList for the getters to expose. The query type decides which filter keys go out. Session
 * and device values are read from TradeSession and AppConfig when packing. Each reply record
 * becomes a map keyed by dealFields, with "--" for missing values.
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

public class RRCBCmdExpired extends ExchCmd{
	private String stkType;
	private String stkAcnt;
	private String stkCode;
	private String beginDate;
	private String endDate;
	private String serialNo;
	/**
	 * Selects the filter keys packBody sends: "1" sends only the account keys, "2" adds StkCode
	 * and "3" adds SerialNo. Any other value, including this empty default, sends all four keys as
	 * empty strings.
	 */
	private String queryType = "";//1.无条件 2.通过条件 3.通过编号
	private String sortID = "";
	private String sortDir = "1";
	private List openRSList;//记录列表
	private String counter;//记录条数
	/**
	 * Has no default, so it stays null until a reply with a positive count carries ProfitAll.
	 */
	private String profitAll;//盈亏总额
	
	/**
	 * Every record map gets one entry per name here. Values that are missing or JSON null become
	 * "--".
	 */
	private String[] dealFields = new String[]{"StkDays","StkCode","StartDate","StkName","EndDate","Profit","Capital","IntRate","Fee"};
	public String getBeginDate() {
		return beginDate;
	}
	public String getCounter() {
		return counter;
	}
	public String getEndDate() {
		return endDate;
	}
	public List getOpenRSList() {
		return openRSList;
	}
	public String getProfitAll() {
		return profitAll;
	}
	public String getQueryType() {
		return queryType;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public String getSortDir() {
		return sortDir;
	}

	public String getSortID() {
		return sortID;
	}
	
	public String getStkAcnt() {
		return stkAcnt;
	}
	public String getStkCode() {
		return stkCode;
	}
	public String getStkType() {
		return stkType;
	}
	public RRCBCmdExpired(){
		super();
		this.cmdType = 1316;
		this.setCmdFlag(true);
	}
	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {
        JSONObject obj = new JSONObject();
        // Department number, login account and Extra are read from the shared TradeSession
        // singleton at the moment packBody runs.
        obj.put("DeptNo", TradeSession.getInstance().deptNo);
        obj.put("PhoneNum", AppConfig.phoneNumber);
        obj.put("PhoneID", "2000");
        // bMarketCode, strStockTradePwd and strStockMoneyBillno are inherited from ExchCmd.
        obj.put("MktType",bMarketCode);
        obj.put("LoginAcnt", TradeSession.getInstance().loginAccount);
        obj.put("Pswd", strStockTradePwd);
        obj.put("Acnt",strStockMoneyBillno);
        obj.put("BeginDate",getBeginDate());
        obj.put("EndDate",getEndDate());        
        //根据查询类型进行分类
        if("1".equals(getQueryType())){//1.无条件 
        	// The account type and account come from the inherited m_bEntAcntType and
        	// m_strEntAccnt, not from this class's stkType and stkAcnt fields.
        	obj.put("StkType",m_bEntAcntType);
        	obj.put("StkAcnt",m_strEntAccnt);
        }else if("2".equals(getQueryType())){//2.通过条件 
        	obj.put("StkType",m_bEntAcntType);
        	obj.put("StkAcnt",m_strEntAccnt);
        	obj.put("StkCode",getStkCode());
        }else if("3".equals(getQueryType())){//3.通过编号
        	obj.put("StkType",m_bEntAcntType);
        	obj.put("StkAcnt",m_strEntAccnt);
        	obj.put("SerialNo",getSerialNo());
        }else{
        	obj.put("StkType","");
        	obj.put("StkAcnt","");
        	obj.put("StkCode","");
        	obj.put("SerialNo","");
        }
        // Sort keys are sent for every query type. By default SortID is empty and SortDir is "1".
        obj.put("SortID",getSortID());
        obj.put("SortDir",getSortDir());
        obj.put("Extra",TradeSession.getInstance().extra);
        //日志中不输出交易密码
        JSONObject logObj = new JSONObject(obj.toString());
        logObj.put("Pswd", "***");
        TradeLog.log("----object="+logObj.toString());
        StreamUtil.write(out, obj.toString(), obj.toString().length());		
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public void setSortDir(String sortDir) {
		this.sortDir = sortDir;
	}
	public void setSortID(String sortID) {
		this.sortID = sortID;
	}
	public void setStkAcnt(String stkAcnt) {
		this.stkAcnt = stkAcnt;
	}
	public void setStkCode(String stkCode) {
		this.stkCode = stkCode;
	}
	public void setStkType(String stkType) {
		this.stkType = stkType;
	}
	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		// The reply text comes from the inherited sameUnPackBody. When it is null, no field
		// changes.
		String jsonStr = sameUnPackBody(in);
		TradeLog.log(jsonStr);
		if(jsonStr != null){
			List list = new ArrayList();
			JSONObject jsonObject = new JSONObject(jsonStr);
			// An absent or JSON-null Counter counts as "0", which leads to the no-record message
			// below.
			if(!jsonObject.isNull("Counter")){
				counter = jsonObject.optString("Counter");
			}else{
				counter = "0";
			}
			int countTmp = -1;
			if(counter != null){
				countTmp = Integer.parseInt(counter);
			}
			// With a count of zero or less, only the error message is set, and profitAll and
			// openRSList keep their previous values.
			if(countTmp <= 0){
				m_strErrMsg = "无已到期记录";
			}
			if(countTmp > 0){
				if(!jsonObject.isNull("ProfitAll")){
					profitAll = jsonObject.optString("ProfitAll");	
				}				
				if(!jsonObject.isNull("DealRS")){
					JSONArray jsonArray = jsonObject.optJSONArray("DealRS");
					int len = jsonArray.length();
					// Example: the element {"StkCode":"A1","Profit":"5"} yields a map with StkCode
					// A1, Profit 5 and the other seven fields set to "--".
					for(int i = 0;i<len;i++){
						Map map = new HashMap();
						JSONObject jsonTmp = jsonArray.optJSONObject(i);
						int fieldLen = dealFields.length;
						for(int j = 0;j < fieldLen ;j++){
							if(!jsonTmp.isNull(dealFields[j])){
								map.put(dealFields[j], jsonTmp.optString(dealFields[j]));
							}else{
								map.put(dealFields[j], "--");
							}
						}
						if(map.size() > 0){
							list.add(map);
						}
						
					}
				}
				// An empty or absent DealRS leaves openRSList as it was, which is null if no
				// earlier reply filled it.
				if(list.size() > 0){
					openRSList = list;
				}				
			}
		}			
	}

}
