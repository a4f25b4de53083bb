/*
 * Cancels notification id 1 when a message has what 1; msg.obj must then hold the
 * NotificationManager, and other codes are ignored.
 */
package norvevia.exch.ui;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

final class NotificationHandler extends Handler {

	final TradeLoginActiv activity;

	NotificationHandler(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			NotificationManager notificationManager = (NotificationManager) msg.obj;
			notificationManager.cancel(1);
			break;
		}
	}
}
