/*
 * Receives a stock code in msg.obj, which must be a String, and writes it into the buy or sell
 * code field according to pageTag (compared ignoring case). It then clears that field's focus and
 * requests a fresh quote for that page.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

final class CodeHandler extends Handler {
	final EntrustActiv activity;

	CodeHandler(EntrustActiv activ) {
		this.activity = activ;
	}

	@Override
	public void handleMessage(Message msg) {
		if ("newBuy".equalsIgnoreCase(this.activity.pageTag)) {
			this.activity.stkCodeEditText.setText((String) msg.obj);
			this.activity.stkCodeEditText.clearFocus();
			this.activity.getQuotData(true);
		} else {
			this.activity.stkCodeEditTextS.setText((String) msg.obj);
			this.activity.stkCodeEditTextS.clearFocus();
			this.activity.getQuotDataS(true);
		}
	}
}
