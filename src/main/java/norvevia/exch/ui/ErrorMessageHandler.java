/*
 * Shows exchange errors on the looper of the thread that created the activity, after cancelling
 * any pending auto refresh. errorExchCallBack posts the error text here as msg.obj.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

import com.cyvodor.stock.trade.TradeLog;

import norvevia.autorefresh.AutoRefresh.ARPopupOnDismissListener;

/**
 * 异常消息Handler
 */
final class ErrorMessageHandler extends Handler {
	final MTBuyCoupon2RepayActivity activity;

	ErrorMessageHandler(MTBuyCoupon2RepayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.autoRefresh.cancelRefresh();
		String errorMsg = (String) msg.obj;
		TradeLog.print("error:" + errorMsg);
		// A message containing "408" turns auto refresh off and shows a popup whose dismiss
		// listener is given the refresher. Any other error shows as a toast, and auto refresh is
		// scheduled again.
		if (errorMsg.contains("408")) {
			activity.autoRefresh.setEnabled(false);
			activity.dialogTool.showErrorPopup(activity,
					errorMsg, new ARPopupOnDismissListener(
							activity.autoRefresh));
		} else {
			activity.dialogTool.showToast(activity, errorMsg);
			activity.autoRefresh.scheduleRefresh();
		}
	}
}
