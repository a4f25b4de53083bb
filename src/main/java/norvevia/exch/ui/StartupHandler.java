/*
 * Turns startup messages into background protocol requests: what 1 requests the market list and
 * what 2 the market code mapping, each with the version string passed in msg.obj. Neither request
 * shows a progress dialog.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import norvevia.exch.protocol.CmdMarketCodeMapping;
import norvevia.exch.protocol.CmdStockUpdate;

final class StartupHandler extends Handler {

	final TradeLoginActiv activity;

	StartupHandler(final TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void handleMessage(final Message msg) {

		switch (msg.what) {

		case 1:// 更新市场列表
			final CmdStockUpdate reqMarketCmd = new CmdStockUpdate(
					activity);
			// Errors from the market list request are printed and dropped, so handleMessage
			// returns normally.
			try {
				reqMarketCmd.mVersion = (String) msg.obj;
				ExchRequester.request(TradeLoginActiv.instance, reqMarketCmd,
								null,
								ShowProgressDialog.NEVER,
								false);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:// 更新市场映射列表
			final CmdMarketCodeMapping reqMarketCodeCmd = new CmdMarketCodeMapping(
					TradeLoginActiv.instance);
			// The requested version is recorded in the session before the request is sent.
			TradeSession.getInstance().requestedMarketCodeVersion = (String) msg.obj;
			reqMarketCodeCmd.smVersion = (String) msg.obj;
			ExchRequester.request(TradeLoginActiv.instance,
					reqMarketCodeCmd, null,
					ShowProgressDialog.NEVER, false);
			break;
		default:
			break;
		}
	}
}
