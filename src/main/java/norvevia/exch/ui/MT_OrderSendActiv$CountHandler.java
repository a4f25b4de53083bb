/*
 * Refetches the available quantity from the activity by message code: 100 for the buy side, 200
 * for the sell side, and any other code is ignored.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

final class MT_OrderSendActiv$CountHandler extends Handler {

	final MT_OrderSendActiv activity;

	MT_OrderSendActiv$CountHandler(MT_OrderSendActiv activiy) {
		this.activity = activiy;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
			case 100:
				// 重新获取买入可买数量
				activity.getCurrentCount();
				break;

			case 200:
				// 重新获取卖出可卖数量
				activity.getCurrentCountS();
				break;
			default:
				break;
		}
	}

}
