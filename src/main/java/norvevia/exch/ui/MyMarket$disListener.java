/*
 * Popup dismiss listener for the buy side that resumes quote refresh and then checks the entered
 * buy count.
 */
package norvevia.exch.ui;

import android.widget.PopupWindow;

import java.math.BigDecimal;

class MyMarket$disListener implements PopupWindow.OnDismissListener {
	MyMarket$disListener(MyMarket $this) {
		this$0 = $this;
	}

	public void onDismiss() {
		this$0.quotRefresher.setAutoRefresh(true);
		this$0.quotRefresher.restart();
		String toText = this$0.stkCountEditText.getText().toString();
		String fromText = this$0.stkMaxNumText.getText().toString();
		int[] location = new int[2];
		// Checks run only when both texts are non-empty and start with a digit. A zero count
		// clears the field, and leading zeros are stripped through BigDecimal, so "0300" becomes
		// "300". The tip shows when count divided by 100 has a fraction: 250 gives 2.5 and a tip,
		// while 300 gives 3 and no tip.
		if (toText != null && !"".equals(toText) && fromText != null
				&& !"".equals(fromText)) {
			String compareSymbol = toText.substring(0, 1);
			String fromCompSymbol = fromText.substring(0, 1);
			if (compareSymbol.matches("[0-9]")
					&& fromCompSymbol.matches("[0-9]")) {
				BigDecimal fromValue = new BigDecimal(fromText);
				BigDecimal toValue = new BigDecimal(toText);
				if (toValue.equals(BigDecimal.ZERO)) {
					this$0.stkCountEditText.getText().clear();
				} else if (toText.startsWith("0")) {
					this$0.stkCountEditText.setText(toValue + "");
				}
				this$0.stkCountEditText.getLocationOnScreen(location);
				if (toValue.divide(BigDecimal.valueOf(100)).toString()
						.contains(".")) {
					this$0.tipHelper.showTip(MyMarket.instance, "请输入100的整数倍", location[0],
							location[1]);
				}
			}
		}
	}

	final MyMarket this$0;
}
