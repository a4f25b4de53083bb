/*
 * Builds and reads one JSON request and reply with command type 1704. packBody writes the session
 * and account fields, plus the stock code and repay amount set by the caller, and logs a copy
 * without the password. unpackBody stores the reply's EntNo, so getEntNo returns a value only
 * after a reply with a non-null EntNo has been unpacked.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.http.ProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class MTCmdCashCouponsAlso extends ExchCmd {
  private String stkCode;
  private String repayAmt;
  private String entNo;

  public MTCmdCashCouponsAlso() {
    this.cmdType = 1704;

    setJsonBody(true);
  }

  public String getEntNo() {
    return this.entNo;
  }

  public String getRepayAmt() {
    return this.repayAmt;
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
    // JSONObject.put with a null value drops the key, so an unset stock code or amount leaves that
    // key out of the request.
    mapObject.put("StkCode", getStkCode());
    mapObject.put("RepayAmt", getRepayAmt());
    mapObject.put("Extra", TradeSession.getInstance().extra);

    // the password is left out of the log
    JSONObject logObject = new JSONObject(mapObject.toString());
    // logObject is parsed from the serialized text, so it is a separate object; removing Pswd here
    // does not change mapObject, which is written below.
    logObject.remove("Pswd");
    TradeLog.debug("----object=" + logObject.toString());

    StreamUtil.writeString(dos, mapObject.toString(), mapObject.toString()
      .length());
  }

  public void setRepayAmt(String repayAmt) {
    this.repayAmt = repayAmt;
  }

  public void setStkCode(String stkCode) {
    this.stkCode = stkCode;
  }

  @Override
  public void unpackBody(DataInputStream dis) {

    try {
      String resultJson = sameUnPackBody(dis);
      TradeLog.debug(resultJson);
      // A null reply leaves entNo as it was, while a missing or null EntNo raises
      // ProtocolException.
      if (resultJson != null) {
        JSONObject jsonObject = new JSONObject(resultJson);
        if (jsonObject.isNull("EntNo")) {
          throw new ProtocolException("现券还券协议");
        }
        this.entNo = jsonObject.getString("EntNo");
      }
    } catch (Throwable throwable) {
      // rethrow throws the caught throwable itself, so checked errors such as ProtocolException or
      // JSONException reach the caller unwrapped; the throw keyword only satisfies the compiler.
      throw rethrow(throwable);
    }

  }

  // rethrows the original throwable unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
