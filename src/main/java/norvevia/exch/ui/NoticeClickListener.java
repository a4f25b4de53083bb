/*
 * Notice dialog click handler: it checks the broker list only when the session has a broker
 * version, then always sets the activity result to RESULT_OK.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvodor.stock.trade.TradeSession;

final class NoticeClickListener implements DialogInterface.OnClickListener {

	final TradeLoginActiv activity;

	NoticeClickListener(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (TradeSession.getInstance().brokerVersion != null) {
			activity.checkBrokerList();
		}
		activity.setResult(Activity.RESULT_OK);
	}
}
