/*
 * Keeps the buy, sell and transfer radios acting as one exclusive tab group. When one becomes
 * checked, it scrolls the pager to its page (0, 1 or 2), unchecks the other two, focuses its code
 * field and resets their font skin. Buy and sell also swap the bottom type layout, run the title
 * refresh icon's click handler and show the bottom bar. Transfer hides that bar instead.
 */
package norvevia.exch.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import norvevia.skin.MainActivity;

final class TabCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final MT_CollateralEntrust owner;
	TabCheckedListener(MT_CollateralEntrust owner) { this.owner = owner; }

		@Override
		public void onCheckedChanged(CompoundButton radioView, boolean isChecked) {
			// A newly checked radio gets the selected-tab colour. An unchecked one is recoloured
			// only by whichever tab's branch runs next.
			if (isChecked) {
				MainActivity.setElementSkin(owner.context, radioView, "xct_lthj_skin_color_font_tabSelect",
						"color", 1);
			}

			if (radioView == owner.radioBuy) {
				if (isChecked) {
					// 切换面板
					owner.pageScroller.scrollToPage(0);
					// 底部选项框切换为买系列
					MT_CollateralEntrust.applyTypeLayout(owner,owner.buyTypeLayout);
					// Calling setChecked(false) on the other radios fires their change listeners.
					// If those listeners are this one, they pass isChecked false and end without
					// action.
					owner.radioBuy.setChecked(true);
					owner.radioSell.setChecked(false);
					owner.radioTransfer.setChecked(false);
					owner.buyCodeEdit.requestFocus();
					MainActivity.setElementSkin(owner.context, owner.radioSell,
							"xct_lthj_skin_color_font_tab", "color", 1);
					MainActivity.setElementSkin(owner.context, owner.radioTransfer,
							"xct_lthj_skin_color_font_tab", "color", 1);
					// Runs whatever click handler the refresh icon has, once per switch to buy.
					owner.titleRefreshIcon.performClick();
					// 显示底部
					((LinearLayout)owner.stateTipIcon.getParent()).setVisibility(View.VISIBLE);
				}
			} else if (radioView == owner.radioSell) {
				if (isChecked) {
					owner.pageScroller.scrollToPage(1);
					// 底部选项框切换为卖系列
					MT_CollateralEntrust.applyTypeLayout(owner,owner.sellTypeLayout);
					owner.radioSell.setChecked(isChecked);
					owner.radioBuy.setChecked(false);
					owner.radioTransfer.setChecked(false);
					owner.sellCodeEdit.requestFocus();// 请求焦点
					MainActivity.setElementSkin(owner.context, owner.radioBuy,
							"xct_lthj_skin_color_font_tab", "color", 1);
					MainActivity.setElementSkin(owner.context, owner.radioTransfer,
							"xct_lthj_skin_color_font_tab", "color", 1);
					owner.titleRefreshIcon.performClick();
					// 显示底部
					((LinearLayout)owner.stateTipIcon.getParent()).setVisibility(View.VISIBLE);
				}
			} else if (radioView == owner.radioTransfer) {
				// Transfer skips applyTypeLayout and the refresh click that buy and sell perform.
				if (isChecked) {
					// 切换面板
					owner.pageScroller.scrollToPage(2);
					// 划转
					owner.radioTransfer.setChecked(isChecked);
					owner.radioBuy.setChecked(false);
					owner.radioSell.setChecked(false);
					owner.transferCodeEdit.requestFocus();
					MainActivity.setElementSkin(owner.context, owner.radioBuy,
							"xct_lthj_skin_color_font_tab", "color", 1);
					MainActivity.setElementSkin(owner.context, owner.radioSell,
							"xct_lthj_skin_color_font_tab", "color", 1);
					// 隐藏底部
					((LinearLayout)owner.stateTipIcon.getParent()).setVisibility(View.GONE);
				}
			}
		}
	};
