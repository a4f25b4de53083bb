/*
 * Handles the OK button of the order confirmation popup: it dismisses the popup, then calls
 * confirmClick to resolve the account and run the delisted-warning check.
 */
package norvevia.exch.ui;

import android.view.View;

/**
 * 点击Dialog的确定按钮后的动作:委托数据提交服务器端
 */
class ConfirmClickListener implements View.OnClickListener {
	final MTBuyCoupon2RepayActivity activity;

	ConfirmClickListener(MTBuyCoupon2RepayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialogTool.dismissPopup();
		activity.confirmClick();
	}
}
