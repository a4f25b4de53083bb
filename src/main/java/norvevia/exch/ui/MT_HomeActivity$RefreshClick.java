/*
 * Builds a new trust account asset query on each click and sends it through ExchRequester, passing
 * the owning activity both as context and as the third argument.
 */
package norvevia.exch.ui;

import android.view.View;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import norvevia.exch.protocol.MTCmdTrustAccountAssets;

final class MT_HomeActivity$RefreshClick implements View.OnClickListener {
	final MT_HomeActivity activity;
	
	MT_HomeActivity$RefreshClick(MT_HomeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Refresh action: re-issues the asset query, and the reply re-renders the current tab.
	 */
	public void onClick(View arg0)
    {
        MTCmdTrustAccountAssets trustAccountAssets = new MTCmdTrustAccountAssets();
        try
        {
            // The session prepares each new command before it is sent. If either call throws, the
            // trace is printed and nothing else happens.
            TradeSession.getInstance().prepareCmd(trustAccountAssets);
            ExchRequester.request(activity, trustAccountAssets, activity, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
