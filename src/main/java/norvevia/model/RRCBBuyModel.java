/*
 * Holds one repo lending order or product as strings and carries it between screens as a
 * Parcelable. writeToParcel writes fifteen fields in a fixed order, and RRCBBuyModelCreator reads
 * them back in the same order. Every other field, such as the limits, rates, tradeMode, holdings
 * and the guide-list dates, comes back at its initial value after parceling. A second set of
 * accessors lets the guide list reuse the same storage under other names, so one field can hold
 * two meanings.
 */
package norvevia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RRCBBuyModel implements Parcelable {
    /**
     * bankName, bankAccount, bankCode and orderNo start as null; the other strings start empty or
     * at a numeric text.
     */
    private String bankName;
    private String bankAccount;
    private String bankCode;
    private String remark = "";
    private String accountNo = "";
    private String lendDays = "";
    private String stockCode = "";
    private String stockName = "";
    private String quantity = "";
    private String price = "";
    private String amount = "";
    private String bizType = "";
    private String exchange = "";
    private String status = "";
    private String orderNo;
    private String minQty = "";
    private String maxQty = "";
    private String limitPrice = "";
    /**
     * Numeric values are kept as text; feeRate, upperLimit, lowerLimit and marketPrice read "0",
     * "0.000", "0.00" and "0.000" until set.
     */
    private String feeRate = "0";
    /**
     * A raw List whose elements are not typed here; it is not written to the parcel.
     */
    private List holdings;
    /**
     * autoRefresh and confirmed start false and, like tradeMode, do not survive parceling.
     */
    private boolean autoRefresh = false;
    private String upperLimit = "0.000";
    private String lowerLimit = "0.00";
    private String bankDesc = "";
    private String marketPrice = "0.000";
    private boolean confirmed = false;
    private String tradeMessage = "";
    /**
     * Reads 1 until setTradeMode is called.
     */
    private int tradeMode = 1;

    public String getStockCode() {
        return stockCode;
    }

    public void setTradeMode(int mode) {
        this.tradeMode = mode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setHoldings(List holdings) {
        this.holdings = holdings;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Parcel 反序列化器.
     */
    public static final Creator CREATOR = new RRCBBuyModelCreator();

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getTradeMode() {
        return this.tradeMode;
    }

    public void setTradeMessage(String tip) {
        tradeMessage = tip;
    }

    public String getTradeMessage() {
        return this.tradeMessage;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public boolean getAutoRefresh() {
        return autoRefresh;
    }

    public void setFeeRate(String feeRate) {
        this.feeRate = feeRate;
    }

    public boolean getConfirmed() {
        return confirmed;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public void setMinQty(String minQty) {
        this.minQty = minQty;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public void setMaxQty(String maxQty) {
        this.maxQty = maxQty;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setLimitPrice(String limitPrice) {
        this.limitPrice = limitPrice;
    }

    public String getMaxQty() {
        return maxQty;
    }

    public void setRemark(String remarks) {
        this.remark = remarks;
    }

    public String getLimitPrice() {
        return limitPrice;
    }

    /**
     * Setting the term also overwrites stockCode with a label built from it, so "7", for example,
     * gives 出借7天; a stock code set before this call is lost.
     */
    public void setLendDays(String lendDays) {
        this.lendDays = lendDays;
        this.setStockCode("出借" + lendDays + "天");
    }

    public List getHoldings() {
        return holdings;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getRemark() {
        return remark;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getLendDays() {
        return lendDays;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }


    /**
     * The write order here is the read order in RRCBBuyModelCreator; adding, removing or moving a
     * field must be done in both, or the later strings land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getRemark());
        dest.writeString(getAccountNo());
        dest.writeString(getLendDays());
        dest.writeString(getStockCode());
        dest.writeString(getStockName());
        dest.writeString(getQuantity());
        dest.writeString(getPrice());
        dest.writeString(getAmount());
        dest.writeString(getBizType());
        dest.writeString(getExchange());
        dest.writeString(getStatus());
        // orderNo may still be null here; Parcel.writeString accepts null and readString returns
        // it as null.
        dest.writeString(getOrderNo());
        dest.writeString(getBankName());
        dest.writeString(getBankAccount());
        dest.writeString(getBankCode());
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankCode() {
        return bankCode;
    }

    /** Of a repo product on the guide list: its dates, units, day rate and place in the pager. */
    private String startDate = "";
    /**
     * startDate, settleDate, tradeUnit, rateUnit, dayRate and position have only the accessors
     * below and are not parceled.
     */
    private String settleDate = "";
    private String tradeUnit = "";
    private String rateUnit = "";
    private String dayRate = "";
    private int position;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public void setTradeUnit(String tradeUnit) {
        this.tradeUnit = tradeUnit;
    }

    public void setRateUnit(String rateUnit) {
        this.rateUnit = rateUnit;
    }

    public String getDayRate() {
        return dayRate;
    }

    public void setDayRate(String dayRate) {
        this.dayRate = dayRate;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // the names the guide list (GuideBuyActivityNew) uses for the same values

    // the repo code: setLendDays turns stockCode into the "出借N天" label; the buy screen shows the code as the
    // title's subtitle (getRemark) and quotes and orders with it
    public String getCode() {
        // setCode and setRemark write the same field, which is the first string parceled.
        return getRemark();
    }

    public void setCode(String code) {
        setRemark(code);
    }

    public void setName(String name) {
        // The name goes into stockName, so it survives parceling.
        setStockName(name);
    }

    /**
     * The deadline is lendDays, so setDeadline also rewrites stockCode through setLendDays.
     */
    public String getDeadline() {
        return getLendDays();
    }

    public void setDeadline(String deadline) {
        setLendDays(deadline);
    }

    public void setEndDate(String endDate) {
        // The end date is kept in amount, replacing any order amount already set.
        setAmount(endDate);
    }

    public void setMinAmount(String minAmount) {
        // The minimum amount and minQty are one field.
        setMinQty(minAmount);
    }

    public void setExchangeType(String exchangeType) {
        // exchangeType and marketType both read and write exchange.
        setExchange(exchangeType);
    }

    public String getMarketType() {
        return getExchange();
    }

    // the buy screen keeps the amount to lend in feeRate and shares the year rate as bankName
    public String getYearRate() {
        // Because it is bankName, the year rate survives parceling, and a later setBankName
        // replaces it.
        return getBankName();
    }

    public void setYearRate(String yearRate) {
        setBankName(yearRate);
    }

    public String getIncome() {
        // Income shares marketPrice and reads "0.000" until either setter runs.
        return getMarketPrice();
    }

    public void setIncome(String income) {
        setMarketPrice(income);
    }
}
