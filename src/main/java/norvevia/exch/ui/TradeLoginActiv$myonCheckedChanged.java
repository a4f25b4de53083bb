/*
 * Login tab listener: when a tab button is checked, it restyles both tabs, switches the TabHost
 * page and unchecks the other tab. It then sets the session loginType to "0" or "1" and stores it.
 */
package norvevia.exch.ui;

import android.widget.CompoundButton;

import com.cyvodor.stock.trade.TradeSession;

// 账户登录tab按钮
public class TradeLoginActiv$myonCheckedChanged implements CompoundButton.OnCheckedChangeListener {

	final TradeLoginActiv activity;

	public TradeLoginActiv$myonCheckedChanged(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events do nothing, so the setChecked(false) calls below don't trigger a second
		// save.
		if (isChecked) {

			activity.setElementSkin(activity.appContext, buttonView,
					"xct_lthj_skin_color_font_tabSelect", "color", 1);
			activity.titleText.setText(buttonView.getText());
			if (buttonView.getId() == activity.getElementID("xct_lthj_radio_button0", "id")) {

				activity.setElementSkin(activity.appContext, activity.secMarginTabButton,
						"xct_lthj_skin_color_font_tab", "color", 1);

				activity.tabHost.setCurrentTabByTag("commLogin");
				activity.secMarginTabButton.setChecked(false);
				TradeSession.getInstance().loginType = "0";
			} else if (buttonView.getId() == activity.getElementID("xct_lthj_radio_button1", "id")) {
				activity.setElementSkin(activity.appContext, activity.loginTabButton,
						"xct_lthj_skin_color_font_tab", "color", 1);

				TradeSession.getInstance().loginType = "1";// 两融账户
				// Margin parameters are reset before the tab switch, and afterwards the margin
				// page refreshes its trader name and account field.
				TradeSession.getInstance().resetMarginParams(); //重新设置两融的参数
				activity.tabHost.setCurrentTabByTag("secMarginTrading");
				activity.loginTabButton.setChecked(false);

				MT_SecMarginTrading.instance.setTraderNameS();
				MT_SecMarginTrading.instance.setAccEdit();

			}
			// This is saved even when neither id matched; the previous loginType is then stored
			// again.
			Object[] os = { TradeSession.getInstance().loginType };
			activity.settingStore.save("loginType", os);
		}
	}
}
