/*
 * Page listener that pauses quote auto-refresh while the user drags between the buy and sell
 * pages, and syncs the tabs when a page is selected.
 */
package norvevia.exch.ui;

import android.support.v4.view.ViewPager;

class MyMarket$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	MyMarket$MyOnPageChangeListener(MyMarket $this) {
		this$0 = $this;
	}

	public void onPageScrollStateChanged(int arg0) {
		// 2 is SCROLL_STATE_SETTLING: refresh is turned back on, and the current page's quote is
		// fetched if that side has a code. 1 is SCROLL_STATE_DRAGGING, which stops and cancels
		// refresh. Idle (0) changes nothing.
		if (arg0 == 2) {
			this$0.quotRefresher.setAutoRefresh(true);
			if (this$0.viewPager.getCurrentItem() == 0) {
				if (this$0.strCode != null
						&& !"".equalsIgnoreCase(this$0.strCode)) {
					this$0.getQuotData(true);
				}
			} else if (this$0.strCodeS != null
					&& !"".equalsIgnoreCase(this$0.strCodeS)) {
				this$0.getQuotDataS(true);
			}
		} else if (arg0 == 1) {
			this$0.quotRefresher.setAutoRefresh(false);
			this$0.quotRefresher.cancel();
			this$0.quotRefresher.setRunning(false);
		}
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public void onPageSelected(int arg0) {
		// Page 0 is the buy side; any other page is the sell side, and the matching tab is
		// checked.
		if (this$0.viewPager.getCurrentItem() == 0) {
			this$0.tradeType = "newBuy";
			this$0.button0.setChecked(true);
		} else {
			this$0.button1.setChecked(true);
			this$0.tradeType = "newSell";
		}
	}

	final MyMarket this$0;
}
