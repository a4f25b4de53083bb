/*
 * Handles a tab button being checked. It recolors both tabs, hides the custom keyboard, moves the
 * ViewPager to page 0 for button0 or page 1 for button1, and unchecks the other tab. It also sets
 * pageTag and, when that page already has a code, refreshes its quote and shows quotePanel.
 */
package norvevia.exch.ui;

import android.widget.CompoundButton;

import norvevia.skin.MainActivity;

final class TabCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final EntrustActiv activity;

	TabCheckedListener(EntrustActiv activ) {
		this.activity = activ;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events do nothing, so unchecking the other tab below triggers no further work
		// here.
		if (isChecked) {
			MainActivity.setElementSkin(this.activity.activityContext, buttonView, "xct_lthj_skin_color_font_tabSelect", "color", 1);
			if (this.activity.keyboardWindow != null) {
				this.activity.keyboardWindow.hide();
			}
			if (buttonView == this.activity.button0) {
				MainActivity.setElementSkin(this.activity.activityContext, this.activity.button1, "xct_lthj_skin_color_font_tab", "color", 1);
				this.activity.viewPager.setCurrentItem(0);
				this.activity.button1.setChecked(false);
				this.activity.pageTag = "newBuy";
				if (this.activity.strCode != null && !"".equalsIgnoreCase(this.activity.strCode)) {
					this.activity.getQuotData(true);
					// 0 is View.VISIBLE.
					this.activity.quotePanel.setVisibility(0);
				}
			} else if (buttonView == this.activity.button1) {
				MainActivity.setElementSkin(this.activity.activityContext, this.activity.button0, "xct_lthj_skin_color_font_tab", "color", 1);
				this.activity.viewPager.setCurrentItem(1);
				this.activity.pageTag = "newSell";
				this.activity.button0.setChecked(false);
				if (this.activity.strCodeS != null && !"".equalsIgnoreCase(this.activity.strCodeS)) {
					this.activity.getQuotDataS(true);
					this.activity.quotePanel.setVisibility(0);
				}
			}
		}
	}
}
