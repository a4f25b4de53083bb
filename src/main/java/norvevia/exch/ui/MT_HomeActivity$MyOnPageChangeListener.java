/*
 * Keeps the three title labels in step with the pager and refreshes the account assets each time a
 * page is selected. The reply goes to the activity's callback, which fills whichever tab is now
 * current.
 */
package norvevia.exch.ui;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import norvevia.exch.protocol.MTCmdTrustAccountAssets;

class MT_HomeActivity$MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

	final MT_HomeActivity activity;



	public MT_HomeActivity$MyOnPageChangeListener(MT_HomeActivity activity) {
		super();
		this.activity = activity;
	}



	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

		Log.i("info", "arg0--->"+arg0+"arg1--->"+arg1+"arg2--->"+arg2);
	}

	@Override
	public void onPageSelected(int arg0) {
		// Uses the same modulo as the adapter: page 302 gives 2, which shows the contract titles.
		int currentItem = arg0 % 3;
		activity.setTabTitles(currentItem);
		

		TradeLog.debug("onpage",arg0+"position");
        // A new command is built on each selection. The activity's responseExchCallBack branches
        // on getCurrentItem() % 3 and may chain a position or liquidation query. A failure while
        // preparing or sending is only printed.
        MTCmdTrustAccountAssets mtCmdTrustAccountAssets = new MTCmdTrustAccountAssets();
        try
        {
            TradeSession.getInstance().prepareCmd(mtCmdTrustAccountAssets);
            ExchRequester.request(activity, mtCmdTrustAccountAssets, activity, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

	}
}
