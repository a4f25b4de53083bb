package com.cyvodor.stock.trade;

import android.app.Activity;

import norvevia.autorefresh.AutoRefresh;
import norvevia.util.DialogTool;

/** An order screen: its replies, the order steps DelistedWarnChecker calls back, and what the checker uses. */
public interface ExchPageCallback extends ExchCallback, ExchRequester {

	/** Sends the order; checkRisk "0" once the delisting-risk check is done. */
	void confirmOrder(String checkRisk);

	/**
	 * Called by DelistedWarnChecker once the order's contract number has been shown.
	 */
	void AfterOrderSuccess();

	/** Clears the order fields (after an order, or when the account changes). */
	void updateWidgetData();

	Activity getActivity();

	AutoRefresh getAutoRefresh();

	DialogTool getDialogTool();
}
