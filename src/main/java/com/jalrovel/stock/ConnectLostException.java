/*
 * A checked exception, so callers must catch it or declare it.
 */
package com.jalrovel.stock;

/**
 * 连接断开的异常
 */
public class  ConnectLostException extends Exception {

	public ConnectLostException() { super(); }
	public ConnectLostException(String m) { super(m); }

}
