/*
 * Tab handler for MyMarket's buy and sell radio buttons that keeps tab colours, the pager page,
 * tradeType and the quote panel in step.
 */
package norvevia.exch.ui;

import android.widget.CompoundButton;

import norvevia.skin.MainActivity;

final class MyMarket$11 implements CompoundButton.OnCheckedChangeListener {
	MyMarket$11(MyMarket $this) {
		this$0 = $this;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked triggers anything; an uncheck is ignored.
		if (isChecked) {

			MainActivity.setElementSkin(this$0.skinContext, buttonView,
					"xct_lthj_skin_color_font_tabSelect", "color", 1);

			if (this$0.keyboard != null)
				this$0.keyboard.hide();
			// The checked button gets the selected colour and the other button the normal one. The
			// other button is also unchecked here, so only one tab reads as checked. The quote
			// layout is made visible (0 is View.VISIBLE) only if that side already has a code.
			if (buttonView.getId() == MainActivity.getElementID(
					"xct_lthj_radio_button0", "id")) {

				MainActivity.setElementSkin(this$0.skinContext, this$0.button1, "xct_lthj_skin_color_font_tab", "color", 1);
				this$0.viewPager.setCurrentItem(0);
				this$0.button1.setChecked(false);
				this$0.tradeType = "newBuy";
				if (this$0.strCode != null
						&& !"".equalsIgnoreCase(this$0.strCode))
					this$0.quotLayout.setVisibility(0);
			} else if (buttonView.getId() == MainActivity.getElementID(
					"xct_lthj_radio_button1", "id")) {

				MainActivity.setElementSkin(this$0.skinContext, this$0.button0, "xct_lthj_skin_color_font_tab", "color", 1);
				this$0.viewPager.setCurrentItem(1);
				this$0.tradeType = "newSell";
				this$0.button0.setChecked(false);
				if (this$0.strCodeS != null
						&& !"".equalsIgnoreCase(this$0.strCodeS))
					this$0.quotLayout.setVisibility(0);
			}
		}
	}

	final MyMarket this$0;
}
