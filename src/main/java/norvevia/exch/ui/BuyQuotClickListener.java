/*
 * In limit-order mode, a tap on a buy level copies its price into the price field. It marks the
 * data user-changed so quote replies keep that price, and it requeries the count.
 */
package norvevia.exch.ui;

import android.view.View;
import android.widget.TextView;

/**
 * 点击买档的动作侦听器
 */
final class BuyQuotClickListener implements View.OnClickListener {
	final MTBuyCoupon2RepayActivity activity;
	final TextView priceView;

	BuyQuotClickListener(MTBuyCoupon2RepayActivity activity, TextView priceView) {
		this.activity = activity;
		this.priceView = priceView;
	}

	@Override
	public void onClick(View v) {
		if (activity.isEntrustWay()) {
			activity.setUserChangeData(true);
			activity.priceEdit.setText(priceView.getText());
			activity.requestCount();
		}
	}
}
