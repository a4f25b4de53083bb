package norvevia.exch.ui;

import android.widget.EditText;
import android.widget.PopupWindow;

import java.math.BigDecimal;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final MTBuyCoupon2RepayActivity activity;
	private EditText editText;

	public PopupDismissListener(MTBuyCoupon2RepayActivity buycoupon2repayactivity, EditText e) {
		this.activity = buycoupon2repayactivity;
		editText = e;
	}

	@Override
	public void onDismiss() {
		activity.autoRefresh.setEnabled(true);
		activity.autoRefresh.scheduleRefresh();
		if (editText == activity.priceEdit) {
			activity.setUserChangeData(true);
			activity.requestCount();
		} else if (editText == activity.buyCountEdit) {
			// For a count edit, commas and minus signs are stripped from both values. Zero clears
			// the field, and a leading zero is rewritten, e.g. "0200" becomes "200.0". The count
			// must be a multiple of 100. On the limit tab it must not exceed the maximum.
			// Otherwise the toast shows price × count; a result with more than three decimals is
			// cut to two, e.g. 123.45000 shows as "123.45".
			String buycountString = activity.buyCountEdit.getText().toString();
			String maxBuyCountValue = activity.maxBuyValue.getText().toString();
			buycountString = buycountString.replaceAll(",", "");
			maxBuyCountValue = maxBuyCountValue.replaceAll(",", "");
			buycountString = buycountString.replaceAll("-", "");
			maxBuyCountValue = maxBuyCountValue.replaceAll("-", "");
			if (buycountString != null && !"".equals(buycountString)
					&& maxBuyCountValue != null
					&& !"".equals(maxBuyCountValue)) {
				double maxBuyCount = Double.parseDouble(maxBuyCountValue);
				double buyCount = Double.parseDouble(buycountString);
				if(buyCount==0){
					activity.buyCountEdit.getText().clear();
				}else if (buycountString.startsWith("0")) {
					activity.buyCountEdit.setText("" + buyCount);
				}
				int[] location = new int[2];
				activity.buyCountEdit.getLocationOnScreen(location);
				if ((buyCount % 100) != 0) {
					activity.dialogTool.showToastAt(activity, "请输入100的整数倍",
							location[0], location[1]);
				} else if (activity.isEntrustWay() && buyCount > maxBuyCount) {
					activity.dialogTool.showToastAt(activity, "超出最大可买数量",
							location[0], location[1]);
				} else {
					String price = activity.priceEdit.getText().toString();
					String amount = "0.00";
					if (!"".equals(price.trim())) {
						Double a = Double.parseDouble(price);
						amount = BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(buyCount)).toPlainString();
						if ((amount.contains(".")) && amount.substring(amount.indexOf(".")+1,amount.length()).length()>3) {
							amount = amount.substring(0,amount.indexOf(".")+3);
						}
					}
					activity.dialogTool.showToastAt(activity, amount, location[0],
							location[1]);
				}
			} else {
				activity.setUserChangeData(true);
			}
		}
	}
}
