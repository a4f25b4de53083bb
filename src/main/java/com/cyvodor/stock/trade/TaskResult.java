package com.cyvodor.stock.trade;

/** How an AbsAsyncWaitTask ended. */
public enum TaskResult {
	/**
	 * Callers match on these exact names, so renaming one breaks every switch on it.
	 */
	SUCCESSFUL, TRY_AGAIN, TIME_UP, UNEXPECTED_FAILUR, CANCELED
}
