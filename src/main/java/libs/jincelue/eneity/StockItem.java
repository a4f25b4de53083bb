/*
 * Holder for one watch-list stock in the stock navigation, keyed by code plus market number, with
 * name, price, change and percent change kept as display strings.
 */
package libs.jincelue.eneity;

/**
 * 股票导航用到的自选股 数据格式
 * 
 */
public class StockItem {
	private String code; // 代码
	private int setcode; // 市场号
	/**
	 * These four fields are public and also have accessors, so direct writes and setters change
	 * the same value.
	 */
	public String stockNameTv; // 股票名称
	public String stockPriceTv; // 当前价格
	public String stockChaTv; // 涨跌
	public String stockZfTv; // 涨幅
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getSetcode() {
		return setcode;
	}
	public void setSetcode(int setcode) {
		this.setcode = setcode;
	}
	public String getStockNameTv() {
		return stockNameTv;
	}
	public void setStockNameTv(String stockNameTv) {
		this.stockNameTv = stockNameTv;
	}
	public String getStockPriceTv() {
		return stockPriceTv;
	}
	public void setStockPriceTv(String stockPriceTv) {
		this.stockPriceTv = stockPriceTv;
	}
	public String getStockChaTv() {
		return stockChaTv;
	}
	public void setStockChaTv(String stockChaTv) {
		this.stockChaTv = stockChaTv;
	}
	public String getStockZfTv() {
		return stockZfTv;
	}
	public void setStockZfTv(String stockZfTv) {
		this.stockZfTv = stockZfTv;
	}
	
	
	

}
