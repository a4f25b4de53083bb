/*
 * Cancels notification id 1 on a message whose what is 1 and whose obj is a NotificationManager;
 * any other what is ignored.
 */
package norvevia.exch.ui;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

/**
 * Notification消息处理Handler
 */
final class NotificationCancelHandler extends Handler {
	final MTBuyCoupon2RepayActivity activity;

	NotificationCancelHandler(MTBuyCoupon2RepayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			((NotificationManager) msg.obj).cancel(1);
			break;
		}
	}
}
