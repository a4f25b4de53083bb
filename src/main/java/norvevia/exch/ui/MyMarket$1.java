/*
 * Handler that asks MyMarket for the current count when button0 is checked and otherwise ignores
 * the message.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

final class MyMarket$1 extends Handler {
	MyMarket$1(MyMarket $this) {
		this$0 = $this;
	}

	public void handleMessage(Message msg) {
		if (this$0.button0.isChecked())
			this$0.getCurrentCount();
		else if (this$0.button1.isChecked())		
			return;
	}

	final MyMarket this$0;
}
