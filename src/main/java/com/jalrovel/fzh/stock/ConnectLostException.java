/*
 * Checked exception signalling a lost connection, with an optional message.
 */
package com.jalrovel.fzh.stock;

public class ConnectLostException extends Exception {
	private static final long serialVersionUID = 1L;
	public ConnectLostException(){
		super();
	}
	public ConnectLostException(String message) {
		super(message);
	}

}
