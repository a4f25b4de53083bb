package com.cyvodor.stock.trade;

/** Called once for each way the broker checks a login besides the trade password (AuthWayLoader). */
public interface AuthCallback {

	/**
	 * Each answers true when its input is missing; parse then stops without onFinish.
	 */
	boolean onExchPass();

	boolean onDynamicPass();

	boolean onSmsPass();

	boolean onCommPass();

	boolean onAuthCode();

	void onFinish();
}
