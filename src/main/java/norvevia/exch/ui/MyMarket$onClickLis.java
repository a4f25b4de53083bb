/*
 * Confirm click handler that stops and cancels quote auto-refresh, hides any tip, then calls
 * confirmClick; the dismiss listeners above turn refresh back on.
 */
package norvevia.exch.ui;

import android.view.View;

class MyMarket$onClickLis implements View.OnClickListener {
	MyMarket$onClickLis(MyMarket $this) {
		this$0 = $this;
	}

	public void onClick(View v) {
		this$0.quotRefresher.setAutoRefresh(false);
		this$0.quotRefresher.cancel();
		this$0.quotRefresher.setRunning(false);
		this$0.tipHelper.hideTip();
		this$0.confirmClick();
	}

	final MyMarket this$0;
}
