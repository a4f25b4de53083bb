/*
 * Queries open contracts with command type 1706 and turns the reply into display rows. packBody
 * sends the session and account fields with the stock code, serial number, open date and deal type
 * set by the caller. unpackBody reads Counter; zero or less sets resCode to 1 with a message
 * chosen by deal type. Otherwise it reads FinMoney and FinIncome, builds a field-definition lookup
 * from KeyDef, and then merges each OpenRS row with those definitions into a list of per-field
 * maps. The lookup has to exist before the rows are read, because every row field is resolved
 * through it.
 */
package norvevia.exch.protocol;

import android.text.TextUtils;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.ProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class MTCmdLiquidation extends ExchCmd {

  private String stkCode;
  private String dealType;
  private String counter;
  private String finMoney;
  private String finIncome;
  private String serialNo;
  private String openDate;
  /**
   * Filled from KeyDef, this maps each KName to a map of its KName, KSort and KAlias strings;
   * entries lacking KSort or KAlias are not stored.
   */
  private Map keyDefs;
  /**
   * The fixed set of keys read from every OpenRS row; a key that has no entry in keyDefs is
   * skipped for each row.
   */
  private String[] openRsFields;
  /**
   * The first three entries are copied from keyDefs, and the last, Value, comes from the row
   * itself.
   */
  private String[] keyFields;
  /**
   * One map per kept row, keyed by KName, each value holding that field's four entries.
   */
  private List openRsList;
  /** The tab (1 open, 2 closed positions) of the screen that asked. */
  public int currPage;

  public MTCmdLiquidation() {
    this.cmdType = 1706;

    this.openRsFields = new String[]{"0StkName", "0StkCode", "2ConFee", "0EndDate", "0EntName", "0EntType", "1RepaidMoney",
      "2Amt", "1Money", "1OutstandMoney", "0Income", "2RepaidAmt", "2OutstandAmt", "2FrzMoney",
      "0IntRate", "2OutstandFee", "0OpenDate", "1ConAcc", "1OutstandAcc", "0MktName", "0OverPen", "0SerialNo"};

    this.keyFields = new String[]{"KName", "KAlias", "KSort", "Value"};

    setJsonBody(true);
  }

  public String getCounter() {
    return this.counter;
  }

  public String getDealType() {
    return this.dealType;
  }

  public String getFinIncome() {
    return this.finIncome;
  }

  public String getFinMoney() {
    return this.finMoney;
  }

  public String getOpenDate() {
    return this.openDate;
  }

  public List getOpenRSList() {
    return this.openRsList;
  }

  public String getSerialNo() {
    return this.serialNo;
  }

  public String getStkCode() {
    return this.stkCode;
  }

  @Override
  public void packBody(DataOutputStream dos) throws IOException, JSONException {
    JSONObject mapObject = new JSONObject();
    mapObject.put("DeptNo", TradeSession.getInstance().deptNo);
    mapObject.put("PhoneNum", AppConfig.phoneNumber);
    mapObject.put("PhoneID", "2000");
    mapObject.put("MktType", this.bMarketCode);
    mapObject.put("LoginAcnt", TradeSession.getInstance().loginAccount);
    mapObject.put("Pswd", this.strStockTradePwd);
    mapObject.put("Acnt", this.strStockMoneyBillno);
    mapObject.put("StkType", this.m_bEntAcntType);
    mapObject.put("StkAcnt", this.m_strEntAccnt);

    // put drops keys whose value is null, so any of these four left unset is absent from the
    // request.
    mapObject.put("StkCode", getStkCode());
    mapObject.put("SerialNo", getSerialNo());
    mapObject.put("OpenDate", getOpenDate());
    mapObject.put("DealType", getDealType());
    mapObject.put("Extra", TradeSession.getInstance().extra);

    // the password is left out of the log
    JSONObject logObject = new JSONObject(mapObject.toString());
    // Removing Pswd from the parsed copy leaves the object that is written to the stream intact.
    logObject.remove("Pswd");
    TradeLog.debug("----object=" + logObject.toString());


    StreamUtil.writeString(dos, mapObject.toString(), mapObject.toString()
      .length());
  }

  public void setDealType(String dealType) {
    this.dealType = dealType;
  }

  public void setOpenDate(String openDate) {
    this.openDate = openDate;
  }

  public void setSerialNo(String serialNo) {
    this.serialNo = serialNo;
  }

  public void setStkCode(String stkCode) {
    this.stkCode = stkCode;
  }

  @Override
  public void unpackBody(DataInputStream in) {

    try {
      String resultJson = sameUnPackBody(in);
      TradeLog.debug(resultJson);
      if (resultJson != null) {
        List openRsList = new ArrayList();

        JSONObject jsonObject = new JSONObject(resultJson);
        // A missing or null Counter counts as "0", which leads to the no-contracts branch below.
        if (!jsonObject.isNull("Counter")) {
          this.counter = jsonObject.optString("Counter");
        } else {
          this.counter = "0";
        }

        int tempCount = -1;
        if (this.counter != null) {
          // A non-numeric Counter makes parseInt throw NumberFormatException, which rethrow passes
          // on to the caller.
          tempCount = Integer.parseInt(this.counter);
        }
        // With a count of zero or less, resCode becomes 1 and the message is picked for deal type
        // -1, 0 or 1; any other deal type leaves m_strErrMsg as it was. Nothing else in the reply
        // is parsed in this case.
        if (tempCount <= 0) {
          this.resCode = 1;
          if ("-1".equals(getDealType())) {
            this.m_strErrMsg = "您当前无未平仓合约";
          } else if ("0".equals(getDealType())) {
            this.m_strErrMsg = "您当前无未平仓融资合约";
          } else if ("1".equals(getDealType())) {
            this.m_strErrMsg = "您当前无未平仓融券合约";
          }
        }

        if (tempCount > 0) {
          if (!jsonObject.isNull("FinMoney")) {
            this.finMoney = jsonObject.optString("FinMoney");
          } else {
            this.finMoney = "0";
          }

          if (!jsonObject.isNull("FinIncome")) {
            this.finIncome = jsonObject.optString("FinIncome");
          } else {
            this.finIncome = "0";
          }

          // Example: a KeyDef entry {KName:"0StkName", KAlias:"A", KSort:"1"} becomes
          // keyDefs["0StkName"] = {KName:"0StkName", KSort:"1", KAlias:"A"}.
          if (!jsonObject.isNull("KeyDef")) {
            JSONArray array = jsonObject.optJSONArray("KeyDef");

            int size = array.length();
            // keyDefs is replaced only when KeyDef is present in this reply.
            this.keyDefs = new HashMap();
            for (int i = 0; i < size; i++) {
              Map map = new HashMap();
              JSONObject keyDef = array.getJSONObject(i);
              if (!keyDef.isNull(this.keyFields[0])) {
                map.put(this.keyFields[0], keyDef.getString(this.keyFields[0]));
              }

              if (!keyDef.isNull(this.keyFields[2])) {
                map.put(this.keyFields[2], keyDef.getString(this.keyFields[2]));
                if (!keyDef.isNull(this.keyFields[1])) {
                  map.put(this.keyFields[1], keyDef.getString(this.keyFields[1]));
                  this.keyDefs.put(keyDef.getString(this.keyFields[0]), map);
                }
              }
            }
          }

          if (!jsonObject.isNull("OpenRS")) {
            JSONArray openRsArray = jsonObject.optJSONArray("OpenRS");

            int openSize = openRsArray.length();
            // Rows cannot be resolved without definitions, so OpenRS together with an empty lookup
            // is treated as a protocol error.
            if ((this.keyDefs == null) || (this.keyDefs.size() <= 0)) {
              throw new ProtocolException("未平仓合约查询协议错误：‘KeyDef数据为空’");
            }

            // each row maps a field's KName to its KName/KAlias/KSort/Value entries
            for (int i = 0; i < openSize; i++) {
              Map map = new HashMap();
              JSONObject openRsObj = openRsArray.optJSONObject(i);
              int columnNum = this.openRsFields.length;
              for (int j = 0; j < columnNum; j++) {
                Map tempMap = new HashMap();
                Map openFieldMap = (Map) this.keyDefs.get(this.openRsFields[j]);
                if (openFieldMap != null) {
                  int keySize = this.keyFields.length;
                  for (int k = 0; k < keySize; k++) {
                    // Continuing the example, the row {"0StkName":"ABC"} yields tempMap
                    // {KName:"0StkName", KAlias:"A", KSort:"1", Value:"ABC"}, stored in the row
                    // map under "0StkName".
                    if (!openRsObj.isNull(this.openRsFields[j])) {
                      String value;
                      if (k == keySize - 1) {
                        // The cast needs the row value to be a JSON string; any other type throws
                        // ClassCastException, which rethrow passes on.
                        value = (String) openRsObj.get(this.openRsFields[j]);
                      } else {
                        value = (String) openFieldMap.get(this.keyFields[k]);
                      }

                      // Empty or missing text, whether from the row or from the definition, is
                      // shown as "--".
                      if (TextUtils.isEmpty(value)) {
                        value = "--";
                      }

                      tempMap.put(this.keyFields[k], value);
                    } else {
                      // A null row value is shown as "--". The other entries still come from
                      // KeyDef, so such fields stay keyed by their KName.
                      String value = (k == keySize - 1) ? null : (String) openFieldMap.get(this.keyFields[k]);
                      tempMap.put(this.keyFields[k], TextUtils.isEmpty(value) ? "--" : value);
                    }
                  }
                }

                if ((tempMap != null) && (tempMap.size() > 0)) {
                  // tempMap stays empty when the field has no definition, so that field is left
                  // out of the row.
                  map.put(tempMap.get(this.keyFields[0]), tempMap);
                }
              }

              // Rows in which no field matched a definition are not added.
              if (map.size() > 0) {
                openRsList.add(map);
              }
            }
          }

          // When no row is kept, openRsList keeps its earlier value, which is null on a fresh
          // command.
          if (openRsList.size() > 0) {
            this.openRsList = openRsList;
          }
        }
      }
    } catch (Throwable throwable) {
      // rethrow throws the original throwable, so checked ProtocolException and JSONException
      // reach the caller unwrapped.
      throw rethrow(throwable);
    }
  }

  // rethrows the original throwable unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
