/*
 * Runs when the input popup for one of EntrustActiv's edit fields is dismissed: it re-arms
 * inputGuard, then validates or follows up on the field just edited. Closing the price field on
 * the buy page refreshes the available quantity. Closing any other field is treated as the count
 * field of the current page and checked against the maximum shown. The buy side also requires
 * multiples of 100 and shows the order value as a toast at the field.
 */
package norvevia.exch.ui;

import android.widget.EditText;
import android.widget.PopupWindow;

import java.math.BigDecimal;

import norvevia.skin.MainActivity;

class disListener implements PopupWindow.OnDismissListener {
	final EntrustActiv activity;
	private EditText editText;

	public disListener(EntrustActiv activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onDismiss() {
		this.activity.inputGuard.setLocked(true);
		this.activity.inputGuard.unlock();
		if (this.editText.getId() == MainActivity.getElementID("xct_lthj_stkPriceEditText", "id")) {
			if ("newBuy".equalsIgnoreCase(this.activity.pageTag)) {
				this.activity.getCurrentCount();
			}
		} else if ("newBuy".equalsIgnoreCase(this.activity.pageTag)) {
			String countStr = this.activity.stkCountEditText.getText().toString();
			String maxNum = this.activity.stkMaxNumText.getText().toString();
			// BigDecimal parsing runs only when both texts are non-empty and start with a digit,
			// so placeholder labels are skipped.
			if (countStr != null && !"".equals(countStr) && maxNum != null && !"".equals(maxNum) && countStr.substring(0, 1).matches("[0-9]")
					&& maxNum.substring(0, 1).matches("[0-9]")) {
				BigDecimal maxNumbig = new BigDecimal(maxNum);
				BigDecimal countStrbig = new BigDecimal(countStr);
				// equals also compares scale, so 0 is cleared but 0.0 is not; a leading zero such
				// as 0300 is rewritten as 300.
				if (countStrbig.equals(BigDecimal.ZERO)) {
					this.activity.stkCountEditText.getText().clear();
				} else if (countStr.startsWith("0")) {
					this.activity.stkCountEditText.setText("" + countStrbig);
				}
				int i = 0;
				int j = 0;
				int[] location = new int[2];
				this.activity.stkCountEditText.getLocationOnScreen(location);
				i = location[0];
				j = location[1];
				String stkPriceStr;
				// Exact division by 100 leaves a decimal point for non-multiples: 250 gives 2.5
				// and triggers the message, while 300 gives 3.
				if (countStrbig.divide(BigDecimal.valueOf(100)).toString().contains(".")) {
					this.activity.dialogTool.showToastAt(EntrustActiv.instance, "请输入100的整数倍", i, j);
				} else if (countStrbig.compareTo(maxNumbig) > 0) {
					this.activity.dialogTool.showToastAt(EntrustActiv.instance, "超出最大可买数量", i, j);
				} else {
					stkPriceStr = this.activity.stkPriceEditText.getText().toString();
					String dealMonStr = "0.00";
					if (!"".equals(stkPriceStr.trim())) {
						BigDecimal dealMoneyBigD = new BigDecimal(stkPriceStr).multiply(countStrbig);
						dealMonStr = String.valueOf(dealMoneyBigD);
						// Only results with more than three decimals are cut to two: price 1.2345
						// times 100 gives 123.4500, shown as 123.45.
						if (dealMonStr.contains(".") && dealMonStr.substring(dealMonStr.indexOf(".") + 1, dealMonStr.length()).length() > 3) {
							dealMonStr = dealMonStr.substring(0, dealMonStr.indexOf(".") + 3);
						}
					}
					this.activity.dialogTool.showToastAt(EntrustActiv.instance, dealMonStr, i, j);
				}
			}
		} else {
			String countText = this.activity.stkCountEditTextS.getText().toString();
			String maxNumText = this.activity.stkMaxNumTextS.getText().toString();
			if (countText != null && !"".equals(countText) && maxNumText != null && !"".equals(maxNumText) && countText.substring(0, 1).matches("[0-9]")
					&& maxNumText.substring(0, 1).matches("[0-9]")) {
				BigDecimal maxNum = new BigDecimal(maxNumText);
				BigDecimal countStr = new BigDecimal(countText);
				if (countStr.equals(BigDecimal.ZERO)) {
					this.activity.stkCountEditTextS.getText().clear();
				} else if (countText.startsWith("0")) {
					this.activity.stkCountEditTextS.setText("" + countStr);

				}
				int i = 0;
				int j = 0;
				int[] location = new int[2];
				this.activity.stkCountEditTextS.getLocationOnScreen(location);
				i = location[0];
				j = location[1];
				// The sell side checks only the maximum and applies no lot-size rule.
				if (countStr.compareTo(maxNum) > 0) {
					this.activity.dialogTool.showToastAt(EntrustActiv.instance, "超出最大可卖数量", i, j);
				}
			}
		}
	}
}
