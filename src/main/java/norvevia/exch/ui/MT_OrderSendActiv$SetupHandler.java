/*
 * On message 100 builds the screen in a fixed order (pager, then sell accounts, then the buy and
 * sell pages); other codes are ignored.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

final class MT_OrderSendActiv$SetupHandler extends Handler {
	final MT_OrderSendActiv activity;

	MT_OrderSendActiv$SetupHandler(MT_OrderSendActiv activiy) {
		activity = activiy;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
			case 100:
				activity.setupPager();
				activity.loadSellAccounts();
				activity.setupBuyPage();
				activity.setupSellPage();
				break;
			default:
				break;
		}
	}
}
