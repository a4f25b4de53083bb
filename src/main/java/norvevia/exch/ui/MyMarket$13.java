/*
 * Handler that puts a chosen code into the active side's code field and fetches its quote.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

final class MyMarket$13 extends Handler {
	MyMarket$13(MyMarket $this) {
		this$0 = $this;
	}

	/**
	 * msg.obj must be a String. Focus is cleared before getQuotData or getQuotDataS is called with
	 * true.
	 */
	public void handleMessage(Message msg) {
		if ("newBuy".equalsIgnoreCase(this$0.tradeType)) {
			this$0.buyCodeEditText.setText((String) msg.obj);
			this$0.buyCodeEditText.clearFocus();
			this$0.getQuotData(true);
		} else {
			this$0.sellCodeEditText.setText((String) msg.obj);
			this$0.sellCodeEditText.clearFocus();
			this$0.getQuotDataS(true);
		}
	}

	final MyMarket this$0;
}
