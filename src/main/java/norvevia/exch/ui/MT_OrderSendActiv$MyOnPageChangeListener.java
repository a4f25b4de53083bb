/*
 * Ties the pager's scrolling to the activity's auto refresh and tab state. Dragging disables and
 * stops refresh, settling enables it again and reloads quotes for the current page, and selecting
 * a page syncs currPage and the matching tab radio.
 */
package norvevia.exch.ui;

import android.support.v4.view.ViewPager;

class MT_OrderSendActiv$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	final MT_OrderSendActiv activity;

	MT_OrderSendActiv$MyOnPageChangeListener(MT_OrderSendActiv activiy) {
		activity = activiy;
	}

	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			activity.autoRefresh.setRefreshEnabled(true);

			// Page 0 reloads buy quotes and any other page reloads sell quotes, each only when
			// that side's stock code is non-null and non-empty.
			if (activity.pager.getCurrentItem() == 0) {
				if ((activity.buyStockCode != null)
						&& !"".equalsIgnoreCase(activity.buyStockCode)) {
					activity.getQuotData(true);
				}
			} else {
				if ((activity.sellStockCode != null)
						&& !"".equalsIgnoreCase(activity.sellStockCode)) {
					activity.getQuotDataS(true);
				}
			}

		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			activity.autoRefresh.setRefreshEnabled(false);
			activity.autoRefresh.stopRefresh();
			activity.autoRefresh.setRunning(false);
		}
	}

	public void onPageScrolled(int i, float f, int j) {
	}

	public void onPageSelected(int i) {
		if (activity.pager.getCurrentItem() == 0) {
			activity.currPage = 0;
			activity.tabBuyRadio.setChecked(true);
		} else {
			activity.tabSellRadio.setChecked(true);
			activity.currPage = 1;
		}
	}
}
