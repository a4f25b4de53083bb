/*
 * Requests account asset figures with command type 1705 and stores the 28 values of the reply.
 * packBody sends only the session and account identifiers, none of the asset fields. unpackBody
 * reads each value by its capitalized key in a fixed order and throws ProtocolException at the
 * first one that is missing or null. Every getter returns null until a reply has been unpacked or
 * the matching setter has been called.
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

public class MTCmdTrustAccountAssets extends ExchCmd {

  /**
   * Each String field below is filled by unpackBody from the reply key of the same name with its
   * first letter capitalized, for example prop from Prop and repayEnable from RepayEnable;
   * packBody reads none of them.
   */
  private String prop;
  private String income;
  private String incomeRat;
  private String cash;
  private String mktValue;
  private String frzSecu;
  private String totalDebt;
  private String finDebt;
  private String margDebt;
  private String deposit;
  private String depositRat;
  private String enabDeposit;
  private String usedDeposit;
  private String credit;
  private String finEnable;
  private String finUsed;
  private String margEnable;
  private String margUsed;
  private String finRate;
  private String margRate;
  private String guaranRat;
  private String conIncome;
  private String conIncomeRat;
  private String addColMoney;
  private String drawColMoney;
  private String mktIncome;
  private String mktIncomeRat;
  /**
   * This is the last value read, so when unpackBody sets it, all 27 others were set by the same
   * call.
   */
  private String repayEnable;

  public MTCmdTrustAccountAssets() {
    this.cmdType = 1705;

    setJsonBody(true);
  }

  /**
   * The getters return the stored strings as they are, and no number parsing or formatting happens
   * anywhere in this class.
   */
  public String getAddColMoney() {
    return this.addColMoney;
  }

  public String getCash() {
    return this.cash;
  }

  public String getConIncome() {
    return this.conIncome;
  }

  public String getConIncomeRat() {
    return this.conIncomeRat;
  }

  public String getCredit() {
    return this.credit;
  }

  public String getDeposit() {
    return this.deposit;
  }

  public String getDepositRat() {
    return this.depositRat;
  }

  public String getDrawColMoney() {
    return this.drawColMoney;
  }

  public String getEnabDeposit() {
    return this.enabDeposit;
  }

  public String getFinDebt() {
    return this.finDebt;
  }

  public String getFinEnable() {
    return this.finEnable;
  }

  public String getFinRate() {
    return this.finRate;
  }

  public String getFinUsed() {
    return this.finUsed;
  }

  public String getFrzSecu() {
    return this.frzSecu;
  }

  public String getGuaranRat() {
    return this.guaranRat;
  }

  public String getIncome() {
    return this.income;
  }

  public String getIncomeRat() {
    return this.incomeRat;
  }

  public String getMargDebt() {
    return this.margDebt;
  }

  public String getMargEnable() {
    return this.margEnable;
  }

  public String getMargRate() {
    return this.margRate;
  }

  public String getMargUsed() {
    return this.margUsed;
  }

  public String getMktIncome() {
    return this.mktIncome;
  }

  public String getMktIncomeRat() {
    return this.mktIncomeRat;
  }

  public String getMktValue() {
    return this.mktValue;
  }

  public String getProp() {
    return this.prop;
  }

  public String getRepayEnable() {
    return this.repayEnable;
  }

  public String getTotalDebt() {
    return this.totalDebt;
  }

  public String getUsedDeposit() {
    return this.usedDeposit;
  }

  @Override
  public void packBody(DataOutputStream dos) throws IOException, JSONException {
    // Unlike the other commands in this package, this request carries no stock, amount or date
    // fields, only session and account identifiers.
    JSONObject mapObject = new JSONObject();
    mapObject.put("DeptNo", TradeSession.getInstance().deptNo);
    mapObject.put("PhoneNum", AppConfig.phoneNumber);
    mapObject.put("PhoneID", "2000");
    mapObject.put("MktType", this.bMarketCode);
    mapObject.put("LoginAcnt", TradeSession.getInstance().loginAccount);
    // The password is sent in the request but removed from the logged copy below.
    mapObject.put("Pswd", this.strStockTradePwd);
    mapObject.put("Acnt", this.strStockMoneyBillno);
    mapObject.put("Extra", TradeSession.getInstance().extra);

    // the password is left out of the log
    JSONObject logObject = new JSONObject(mapObject.toString());
    // logObject is built from the serialized text, so removing Pswd leaves mapObject and the bytes
    // written below unchanged.
    logObject.remove("Pswd");
    TradeLog.debug("----object=" + logObject.toString());


    // The full text, password included, is what goes to the stream.
    StreamUtil.writeString(dos, mapObject.toString(), mapObject.toString()
      .length());
  }

  /**
   * The setters only assign; a later unpackBody overwrites each field it reaches.
   */
  public void setAddColMoney(String addColMoney) {
    this.addColMoney = addColMoney;
  }

  public void setCash(String cash) {
    this.cash = cash;
  }

  public void setConIncome(String conIncome) {
    this.conIncome = conIncome;
  }

  public void setConIncomeRat(String conIncomeRat) {
    this.conIncomeRat = conIncomeRat;
  }

  public void setCredit(String credit) {
    this.credit = credit;
  }

  public void setDeposit(String deposit) {
    this.deposit = deposit;
  }

  public void setDepositRat(String depositRat) {
    this.depositRat = depositRat;
  }

  public void setDrawColMoney(String drawColMoney) {
    this.drawColMoney = drawColMoney;
  }

  public void setEnabDeposit(String enabDeposit) {
    this.enabDeposit = enabDeposit;
  }

  public void setFinDebt(String finDebt) {
    this.finDebt = finDebt;
  }

  public void setFinEnable(String finEnable) {
    this.finEnable = finEnable;
  }

  public void setFinRate(String finRate) {
    this.finRate = finRate;
  }

  public void setFinUsed(String finUsed) {
    this.finUsed = finUsed;
  }

  public void setFrzSecu(String frzSecu) {
    this.frzSecu = frzSecu;
  }

  public void setGuaranRat(String guaranRat) {
    this.guaranRat = guaranRat;
  }

  public void setIncome(String income) {
    this.income = income;
  }

  public void setIncomeRat(String incomeRat) {
    this.incomeRat = incomeRat;
  }

  public void setMargDebt(String margDebt) {
    this.margDebt = margDebt;
  }

  public void setMargEnable(String margEnable) {
    this.margEnable = margEnable;
  }

  public void setMargRate(String margRate) {
    this.margRate = margRate;
  }

  public void setMargUsed(String margUsed) {
    this.margUsed = margUsed;
  }

  public void setMktIncome(String mktIncome) {
    this.mktIncome = mktIncome;
  }

  public void setMktIncomeRat(String mktIncomeRat) {
    this.mktIncomeRat = mktIncomeRat;
  }

  public void setMktValue(String mktValue) {
    this.mktValue = mktValue;
  }

  public void setProp(String prop) {
    this.prop = prop;
  }

  public void setRepayEnable(String repayEnable) {
    this.repayEnable = repayEnable;
  }

  public void setTotalDebt(String totalDebt) {
    this.totalDebt = totalDebt;
  }

  public void setUsedDeposit(String usedDeposit) {
    this.usedDeposit = usedDeposit;
  }

  @Override
  public void unpackBody(DataInputStream dis) {

    // Everything in the try shares one catch, so a ProtocolException, a JSONException from
    // malformed text or any other throwable reaches the caller in the same way.
    try {
      String resultJson = sameUnPackBody(dis);
      TradeLog.debug(resultJson);
      // A null reply leaves every field as it was and raises no error.
      if (resultJson != null) {
        JSONObject jsonObject = new JSONObject(resultJson);

        // isNull is true both for an absent key and for a JSON null, so either case raises
        // ProtocolException; the message is the same for every key and does not name the one that
        // failed.
        if (jsonObject.isNull("Prop")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        // Each assignment follows its own check, so a failure at a later key leaves the earlier
        // fields updated from this reply and the later ones unchanged. Example: a reply that lacks
        // Cash updates prop, income and incomeRat and then throws.
        this.prop = jsonObject.getString("Prop");

        if (jsonObject.isNull("Income")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.income = jsonObject.getString("Income");

        if (jsonObject.isNull("IncomeRat")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.incomeRat = jsonObject.getString("IncomeRat");

        if (jsonObject.isNull("Cash")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.cash = jsonObject.getString("Cash");

        if (jsonObject.isNull("MktValue")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.mktValue = jsonObject.getString("MktValue");

        if (jsonObject.isNull("FrzSecu")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.frzSecu = jsonObject.getString("FrzSecu");

        if (jsonObject.isNull("TotalDebt")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.totalDebt = jsonObject.getString("TotalDebt");

        // The order of the checks matters only for which fields are already updated when one
        // fails; the checks do not depend on one another.
        if (jsonObject.isNull("FinDebt")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.finDebt = jsonObject.getString("FinDebt");

        if (jsonObject.isNull("MargDebt")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.margDebt = jsonObject.getString("MargDebt");

        if (jsonObject.isNull("Deposit")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.deposit = jsonObject.getString("Deposit");

        if (jsonObject.isNull("DepositRat")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.depositRat = jsonObject.getString("DepositRat");

        if (jsonObject.isNull("EnabDeposit")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.enabDeposit = jsonObject.getString("EnabDeposit");

        if (jsonObject.isNull("UsedDeposit")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        // getString is reached only after isNull has found a value, so a missing key is always
        // reported by the ProtocolException check first.
        this.usedDeposit = jsonObject.getString("UsedDeposit");

        if (jsonObject.isNull("Credit")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.credit = jsonObject.getString("Credit");

        if (jsonObject.isNull("FinEnable")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.finEnable = jsonObject.getString("FinEnable");

        if (jsonObject.isNull("FinUsed")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.finUsed = jsonObject.getString("FinUsed");

        if (jsonObject.isNull("MargEnable")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.margEnable = jsonObject.getString("MargEnable");

        if (jsonObject.isNull("MargUsed")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.margUsed = jsonObject.getString("MargUsed");

        if (jsonObject.isNull("FinRate")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.finRate = jsonObject.getString("FinRate");

        if (jsonObject.isNull("MargRate")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.margRate = jsonObject.getString("MargRate");

        if (jsonObject.isNull("GuaranRat")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.guaranRat = jsonObject.getString("GuaranRat");

        if (jsonObject.isNull("ConIncome")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.conIncome = jsonObject.getString("ConIncome");

        if (jsonObject.isNull("ConIncomeRat")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.conIncomeRat = jsonObject.getString("ConIncomeRat");

        if (jsonObject.isNull("AddColMoney")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.addColMoney = jsonObject.getString("AddColMoney");

        if (jsonObject.isNull("DrawColMoney")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.drawColMoney = jsonObject.getString("DrawColMoney");

        if (jsonObject.isNull("MktIncome")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.mktIncome = jsonObject.getString("MktIncome");

        if (jsonObject.isNull("MktIncomeRat")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        this.mktIncomeRat = jsonObject.getString("MktIncomeRat");

        if (jsonObject.isNull("RepayEnable")) {
          throw new ProtocolException("取信用账户资产协议错误");
        }
        // Reaching this assignment means all 28 keys were present and non-null.
        this.repayEnable = jsonObject.getString("RepayEnable");
      }
    } catch (Throwable throwable) {
      // rethrow throws the original throwable, so the checked ProtocolException reaches the caller
      // unwrapped even though unpackBody declares no exceptions.
      throw rethrow(throwable);
    }
  }

  // rethrows the original throwable unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
