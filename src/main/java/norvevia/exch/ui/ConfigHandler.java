/*
 * Shows the exit confirmation dialog for the login activity on any message it receives, ignoring
 * msg.what and msg.obj.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

import com.cyvodor.stock.trade.ExitDialog;

final class ConfigHandler extends Handler {
	final TradeLoginActiv activity;

	ConfigHandler(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void handleMessage(final Message msg) {
		new ExitDialog(activity, activity.dialogTool).confirmExit();
	}
}
