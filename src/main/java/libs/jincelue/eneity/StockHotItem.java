/*
 * Plain holder for one row of a hot-stock list, pairing a stock's market number, code, name and
 * change with a sector name and sector change. Accessors store and return values without checks,
 * and both changes are kept as preformatted strings.
 */
package libs.jincelue.eneity;

public class StockHotItem {

	private short setcode; //市场代码
	/**
	 * index is the row's sequence number, separate from order, which carries the related item ID.
	 */
	private int index ; //序号
	private String code; //股票代码
	private String gpname; //股票名称
	private String gpzdf; //股票涨跌幅度
	private int order;  //公告/博客/新闻ID
	private String bkname; //板块名称
	private String bkzdf; //板块涨跌幅
	
	public short getSetcode() {
		return setcode;
	}
	public void setSetcode(short setcode) {
		this.setcode = setcode;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getBkname() {
		return bkname;
	}
	public void setBkname(String bkname) {
		this.bkname = bkname;
	}
	public String getBkzdf() {
		return bkzdf;
	}
	public void setBkzdf(String bkzdf) {
		this.bkzdf = bkzdf;
	}
	public String getGpname() {
		return gpname;
	}
	public void setGpname(String gpname) {
		this.gpname = gpname;
	}
	public String getGpzdf() {
		return gpzdf;
	}
	public void setGpzdf(String gpzdf) {
		this.gpzdf = gpzdf;
	}
	
	
	
	
}
