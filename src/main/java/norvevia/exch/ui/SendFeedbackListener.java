/*
 * Confirm handler for the feedback dialog: it builds a CmdFeedback and sends it through
 * ExchRequester with FeedbackActiv.instance as both context and callback, showing a progress
 * dialog at the start. The text itself was placed in TradeSession before the dialog opened, and
 * exceptions are only printed.
 */
package norvevia.exch.ui;

import android.content.DialogInterface;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchRequester;

import norvevia.exch.protocol.CmdFeedback;

final class SendFeedbackListener implements DialogInterface.OnClickListener {
	final FeedbackActiv activity;

	SendFeedbackListener(FeedbackActiv activ) {
		this.activity = activ;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			CmdFeedback cmdFeedback = new CmdFeedback();
			ExchRequester.request(FeedbackActiv.instance, cmdFeedback, FeedbackActiv.instance, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
