/*
 * Dialog click listener for the disagree choice; its onClick does nothing, so no setting or
 * session state changes.
 */
package norvevia.exch.ui;

import android.content.DialogInterface;

final class DisagreeListener implements DialogInterface.OnClickListener {

	final TradeLoginActiv activity;

	DisagreeListener(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
