package com.cyvodor.stock.trade;

/** One "stock#..." rule of the start-up reply: check number, scope, stock code, how many may open it. */
public class BrokerageRule {

	String checkNo;
	String scope;
	String stockCode;
	/**
	 * All fields stay the reply's text; nothing is parsed into numbers here.
	 */
	String openCount;

	public void setCheckNo(String checkNo) {
		this.checkNo = checkNo;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public void setOpenCount(String openCount) {
		this.openCount = openCount;
	}
}
