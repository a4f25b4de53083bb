package com.cyvodor.stock.trade;

import android.content.Context;

import java.util.List;

/** Keeps the stocks looked up on the query screens in the account's search history (StockDb). */
public class RecordSaver {

	private final Context context;

	public RecordSaver(Context context) {
		this.context = context;
	}

	public void save(List records) {
		// Each row's exchMoneyBillno names the account whose history it joins.
		new StockDb(context).saveHistory(records);
	}
}
