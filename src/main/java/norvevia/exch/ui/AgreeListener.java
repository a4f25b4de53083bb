/*
 * Agree button handler: it marks the session's exception agreement, stores it under
 * "isAgreeExceptions", then starts login.
 */
package norvevia.exch.ui;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.TradeSession;

final class AgreeListener implements DialogInterface.OnClickListener {

	final TradeLoginActiv activity;

	AgreeListener(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TradeSession.getInstance().agreeExceptions = true;
		// The setting store takes an Object array, so the flag is boxed into a one-element array.
		Object[] os = { TradeSession.getInstance().agreeExceptions };
		activity.settingStore.save("isAgreeExceptions", os);
		activity.login();
	}
}
