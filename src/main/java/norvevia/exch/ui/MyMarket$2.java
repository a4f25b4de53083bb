package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that, on message what 100, builds MyMarket's header, pager, buy page and sell page in
 * that order and ignores other codes.
 */
final class MyMarket$2 extends Handler {
	MyMarket$2(MyMarket $this) {
		this$0 = $this;
	}

	public void handleMessage(Message message) {
		if (message.what == 100) {
			this$0.initHeader();
			this$0.initPager();
			this$0.initBuyPage();
			this$0.initSellPage();
		}
	}

	final MyMarket this$0;
}
