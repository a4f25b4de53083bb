/*
 * Turns codes posted by NewSharesSubQueryActiv into requests on the handler's thread: 100
 * new-stock list, 200 number query, 300 luckyNumber query; any other code does nothing.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

final class QueryHandler extends Handler {
	final NewSharesSubQueryActiv activity;

	QueryHandler(NewSharesSubQueryActiv a) {
		this.activity = a;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 100) {
			activity.requestAllData();
		} else if (msg.what == 200) {
			activity.requestNumberData();
		} else if (msg.what == 300) {
			activity.requestLuckyNumberData();
		}

	}
}
