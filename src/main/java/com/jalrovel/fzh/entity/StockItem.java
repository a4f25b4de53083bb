package com.jalrovel.fzh.entity;

/**
 * An index tile of the market home: the fields of libs.jincelue.eneity.StockItem and the change rate.
 */
public class StockItem extends libs.jincelue.eneity.StockItem {
	/**
	 * Stays 0 until setZdf is called.
	 */
	private float zdf; // 涨跌幅

	public float getZdf() {
		return zdf;
	}

	public void setZdf(float zdf) {
		this.zdf = zdf;
	}
}
