/*
 * Callbacks for a received data result code and for timer events.
 */
package com.jalrovel.fzh.stock;

public interface IController {

    abstract int onReceiveData(short Result);

	abstract int OnTimer(int nIDEvent, int lParam);
	
}
