/*
 * Handles a tab radio becoming checked. It closes any open popup, gives the checked button the
 * selected font colour and the other tab the normal colour, unchecks the other tab, and moves the
 * pager and currPage to that side. The location layout is shown when that side has a non-empty
 * stock code. A button whose id matches neither tab name gets only the popup closed and its colour
 * changed.
 */
package norvevia.exch.ui;

import android.view.View;
import android.widget.CompoundButton;

import norvevia.skin.MainActivity;

final class MT_OrderSendActiv$TabCheckedListener implements
		CompoundButton.OnCheckedChangeListener {

	final MT_OrderSendActiv activity;

	MT_OrderSendActiv$TabCheckedListener(MT_OrderSendActiv activiy) {
		activity = activiy;
	}

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// An uncheck event does nothing, so the setChecked(false) calls below cannot loop back
		// into this handler if it is also set on the other tab.
		if (!flag) {
			return;
		}

		// 切换TAB时关闭弹出提示
		if (activity.popupHelper != null) {
			activity.popupHelper.dismiss();
		}

		// 修改选中Tab字体颜色
		MainActivity.setElementSkin(activity.context, compoundbutton,
				"xct_lthj_skin_color_font_tabSelect", "color", 1);

		// 买入卖出tab切换
		if (compoundbutton.getId() == MainActivity.getElementID(
				"xct_lthj_radio_button0", "id")) {
			MainActivity.setElementSkin(activity.context, activity.tabSellRadio,
					"xct_lthj_skin_color_font_tab", "color", 1);
			activity.tabSellRadio.setChecked(false);
			activity.pager.setCurrentItem(0);

			activity.currPage = 0;
			if ((activity.buyStockCode != null)
					&& !"".equalsIgnoreCase(activity.buyStockCode)) {
				activity.locationLayout.setVisibility(View.VISIBLE);
			}
		} else if (compoundbutton.getId() == MainActivity.getElementID(
				"xct_lthj_radio_button1", "id")) {
			MainActivity.setElementSkin(activity.context, activity.tabBuyRadio,
					"xct_lthj_skin_color_font_tab", "color", 1);
			activity.tabBuyRadio.setChecked(false);
			activity.pager.setCurrentItem(1);

			activity.currPage = 1;
			if ((activity.sellStockCode != null)
					&& !"".equalsIgnoreCase(activity.sellStockCode)) {
				activity.locationLayout.setVisibility(View.VISIBLE);
			}
		}
	}

}
