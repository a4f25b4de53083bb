/*
 * Keeps EntrustActiv's tab buttons, pageTag and quote in step with swipes of the ViewPager. Page 0
 * is buy and any other page is sell.
 */
package norvevia.exch.ui;

import android.support.v4.view.ViewPager;

class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	final EntrustActiv activity;

	MyOnPageChangeListener(EntrustActiv activ) {
		this.activity = activ;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) { // 0:没有滚动 ,1:滚动中,2:滚动到位
		// State 2 (settling) locks inputGuard and reloads the quote for the new page if it has a
		// code. State 1 (dragging) unlocks and resets the guard and clears busy. Idle does
		// nothing.
		if (state == 2) {
			if (this.activity.viewPager.getCurrentItem() == 0) {
				if (this.activity.strCode != null && !"".equalsIgnoreCase(this.activity.strCode)) {
					this.activity.inputGuard.setLocked(true);
					this.activity.getQuotData(true);
				}
			} else {
				if (this.activity.strCodeS != null && !"".equalsIgnoreCase(this.activity.strCodeS)) {
					this.activity.inputGuard.setLocked(true);
					this.activity.getQuotDataS(true);
				}
			}
		} else if (state == 1) {
			this.activity.inputGuard.setLocked(false);
			this.activity.inputGuard.reset();
			this.activity.inputGuard.setBusy(false);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Reads the pager's current item rather than the position argument.
		if (this.activity.viewPager.getCurrentItem() == 0) {
			this.activity.pageTag = "newBuy";
			this.activity.button0.setChecked(true);
		} else {
			this.activity.button1.setChecked(true);
			this.activity.pageTag = "newSell";
		}
	}
}
