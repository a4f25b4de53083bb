package com.cyvodor.stock.trade;

/** A failure whose message is shown as it is, without a retry. */
public class ExchException extends Exception {

	/**
	 * BusinessException and timeouts share this type.
	 */
	public ExchException(String msg) {
		super(msg);
	}
}
