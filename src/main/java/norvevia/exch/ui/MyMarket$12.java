package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that refreshes the count for the active side: a tradeType of "newBuy" (in any case) uses
 * the buy side, and any other value uses the sell side.
 */
final class MyMarket$12 extends Handler {
	MyMarket$12(MyMarket $this) {
		this$0 = $this;
	}

	public void handleMessage(Message msg) {
		if ("newBuy".equalsIgnoreCase(this$0.tradeType))
			this$0.getCurrentCount();
		else
			this$0.getCurrentCountS();
	}

	final MyMarket this$0;
}
