package com.jalrovel.fzh.entity;

/**
 * A hot-sector tile: the fields of libs.jincelue.eneity.StockHotItem and the leader's price.
 */
public class StockHotItem extends libs.jincelue.eneity.StockHotItem {
	/**
	 * Kept as text, so no number formatting happens here.
	 */
	private String gpprice; // 领涨股价格

	public String getGpprice() {
		return gpprice;
	}

	public void setGpprice(String gpprice) {
		this.gpprice = gpprice;
	}
}
