/*
 * Holds one market-code row, filled through its setters. MarketDb reads the package-private fields
 * one by one when it writes the row.
 */
package com.cyvodor.stock.trade;

/** One row of the market-code table: which stock codes (by prefix) belong to which market and account type. */
public class MarketCodeItem {

	/**
	 * The row key: MarketDb replaces and deletes rows by this id.
	 */
	int id;
	String prefix;
	String stockType;
	String stockDescr;
	String accountType;
	/**
	 * Kept as an int here, like decimalPlaces, but MarketDb writes both as text.
	 */
	int accountNum;
	String unit;
	String market;
	int decimalPlaces;

	public void setId(int id) {
		this.id = id;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public void setStockDescr(String stockDescr) {
		this.stockDescr = stockDescr;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAccountNum(int accountNum) {
		this.accountNum = accountNum;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public void setDecimalPlaces(int decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}
}
