package com.cyvodor.stock.trade;

import norvevia.ExchCmd;

/** What a screen hears back from a command it sent through ExchRequester. */
public interface ExchCallback {

	void responseExchCallBack(ExchCmd cmd);

	/**
	 * msg comes with the command it concerns, so one callback can serve several commands.
	 */
	void errorExchCallBack(String msg, ExchCmd cmd);
}
