package com.cyvodor.stock.trade;

/** A saved broker account as PrefStore.loadTradeAccount gives it. */
public class TradeAccount {

	private final String tradeId;

	public TradeAccount(String tradeId) {
		this.tradeId = tradeId;
	}

	/**
	 * Set only in the constructor. A different account means a new object.
	 */
	public String getTradeId() {
		return tradeId;
	}
}
