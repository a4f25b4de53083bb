/*
 * Popup dismiss listener for the sell side that resumes quote refresh and then checks the entered
 * count against sellMaxNumText.
 */
package norvevia.exch.ui;

import android.widget.PopupWindow;

import java.math.BigDecimal;

class MyMarket$disListenerS implements PopupWindow.OnDismissListener {
	MyMarket$disListenerS(MyMarket $this) {
		this$0 = $this;
	}

	public void onDismiss() {
		this$0.quotRefresher.setAutoRefresh(true);
		this$0.quotRefresher.restart();
		String toText = this$0.sellCountEditText.getText().toString();
		String fromText = this$0.sellMaxNumText.getText().toString();
		int[] locationS = new int[2];
		if (toText != null && !"".equals(toText) && fromText != null
				&& !"".equals(fromText)) {
			String compareSymbolS = toText.substring(0, 1);
			String fromCompSymbolS = fromText.substring(0, 1);
			// Both texts must start with a digit. Zero clears the field, and leading zeros are
			// stripped, so "050" becomes "50". A count above the maximum shows a tip at the
			// field's screen position: with a maximum of 500, entering 600 shows it and entering
			// 500 does not.
			if (compareSymbolS.matches("[0-9]")
					&& fromCompSymbolS.matches("[0-9]")) {
				BigDecimal fromValue = new BigDecimal(fromText);
				BigDecimal toValue = new BigDecimal(toText);
				if (toValue.equals(BigDecimal.ZERO)) {
					this$0.sellCountEditText.getText().clear();
				} else if (toText.startsWith("0")) {
					this$0.sellCountEditText.setText(toValue + "");
				}
				this$0.sellCountEditText.getLocationOnScreen(locationS);

				if (toValue.compareTo(fromValue) > 0) {
					this$0.tipHelper.showTip(MyMarket.instance, "超出最大可卖数量",
							locationS[0], locationS[1]);
				}
			}
		}
	}

	final MyMarket this$0;
}
