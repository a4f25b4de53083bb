/*
 * Handles the confirm button of the feedback popup. It sends a CmdFeedback request with the
 * activity as both context and response callback and a progress dialog at start, then closes the
 * popup; failures are only printed.
 */
package norvevia.exch.ui;

import android.view.View;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchRequester;

import norvevia.exch.protocol.CmdFeedback;

class OnClickToFeed implements View.OnClickListener
{
	final TraderSelectActiv activity;

	@Override
	public void onClick(View v)
	{
		try
		{
			CmdFeedback cmd = new CmdFeedback();
			ExchRequester.request(activity, cmd, activity, ShowProgressDialog.AT_START, false);
			activity.dialogTool.dismissPopup();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	OnClickToFeed(TraderSelectActiv activ)
	{
		activity = activ;
	}
}
