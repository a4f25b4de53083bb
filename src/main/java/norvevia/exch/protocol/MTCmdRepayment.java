/*
 * Sends a cash repayment request with command type 1703 and reads back the entry number from the
 * reply. packBody sends the session and account fields with the repay money, repay type, open date
 * and entry number set by the caller. unpackBody stores the reply's EntNo in a separate field, so
 * getEntNo keeps returning the sent value while getrEntNo returns the received one.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.http.ProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class MTCmdRepayment extends ExchCmd {
  private String repayMoney;
  private String repayType;
  private String openDate;
  private String entNo;
  /**
   * Filled only by unpackBody, and null until a reply with a non-null EntNo has been read.
   */
  private String rEntNo;

  public MTCmdRepayment() {
    // RepayType is "2" unless setRepayType replaces it before packBody runs.
    this.repayType = "2";

    this.cmdType = 1703;

    setJsonBody(true);
  }

  public String getEntNo() {
    return this.entNo;
  }

  public String getOpenDate() {
    return this.openDate;
  }

  public String getRepayMoney() {
    return this.repayMoney;
  }

  public String getRepayType() {
    return this.repayType;
  }

  public String getrEntNo() {
    return this.rEntNo;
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
    // put drops keys whose value is null, so unset money, date or entry number are absent from the
    // request.
    mapObject.put("RepayMoney", getRepayMoney());
    mapObject.put("RepayType", getRepayType());
    mapObject.put("OpenDate", getOpenDate());
    mapObject.put("EntNo", getEntNo());
    mapObject.put("Extra", TradeSession.getInstance().extra);

    // the password is left out of the log
    JSONObject logObject = new JSONObject(mapObject.toString());
    // The copy is parsed from text, so this removal does not affect the object written below.
    logObject.remove("Pswd");
    TradeLog.debug("----object=" + logObject.toString());

    StreamUtil.writeString(dos, mapObject.toString(), mapObject.toString()
      .length());
  }

  public void setEntNo(String entNo) {
    this.entNo = entNo;
  }

  public void setOpenDate(String openDate) {
    this.openDate = openDate;
  }

  public void setRepayMoney(String repayMoney) {
    this.repayMoney = repayMoney;
  }

  public void setRepayType(String repayType) {
    this.repayType = repayType;
  }

  @Override
  public void unpackBody(DataInputStream dis) {

    try {
      String resultJson = sameUnPackBody(dis);
      TradeLog.debug(resultJson);
      if (resultJson != null) {
        JSONObject jsonObject = new JSONObject(resultJson);
        // A missing or null EntNo raises ProtocolException, and a null reply leaves rEntNo as it
        // was.
        if (jsonObject.isNull("EntNo")) {
          throw new ProtocolException("现金还款协议");
        }
        this.rEntNo = jsonObject.getString("EntNo");
      }
    } catch (Throwable throwable) {
      // rethrow throws the caught throwable itself, so checked errors reach the caller without
      // wrapping.
      throw rethrow(throwable);
    }
  }

  // rethrows the original throwable unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
