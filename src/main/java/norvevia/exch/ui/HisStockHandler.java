/*
 * Calls requestHisData on the handler's thread for every message it receives, whatever its what
 * code.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

final class HisStockHandler extends Handler {
	final NewSharesSubHisStockActiv activity;
	HisStockHandler (NewSharesSubHisStockActiv a) {
		this.activity = a;
	}
	public void handleMessage(Message msg) {
		activity.requestHisData();
	}
}
