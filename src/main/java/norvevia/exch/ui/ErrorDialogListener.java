/*
 * Error dialog button listener whose only effect on click is to set the global
 * AppConfig.errorHandled flag to true.
 */
package norvevia.exch.ui;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.AppConfig;

final class ErrorDialogListener implements DialogInterface.OnClickListener {

	final TradeLoginActiv activity;

	ErrorDialogListener(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppConfig.errorHandled = true;
	}
}
