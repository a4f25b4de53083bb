/*
 * Refreshes the available-quantity figure for the page showing: buy when pageTag equals newBuy
 * ignoring case, sell otherwise. The message's contents are ignored.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

final class CountHandler extends Handler {
	final EntrustActiv activity;

	CountHandler(EntrustActiv activ) {
		this.activity = activ;
	}

	@Override
	public void handleMessage(Message msg) {
		if ("newBuy".equalsIgnoreCase(this.activity.pageTag)) {
			this.activity.getCurrentCount();
		} else {
			this.activity.getCurrentCountS();
		}
	}
}
