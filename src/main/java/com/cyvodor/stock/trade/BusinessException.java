package com.cyvodor.stock.trade;

/** The server refused a command: resCode != 0, with the server's message. */
public class BusinessException extends ExchException {

	/**
	 * The message is the server's own text, shown to the user as it is.
	 */
	public BusinessException(String msg) {
		super(msg);
	}
}
