/*
 * Runs when the entry popup for one edit text closes. It turns the owner's auto refresh back on,
 * then checks the entered value for the checked tab. Buy and sell compare the amount with the
 * displayed maximum. On failure they toast at the amount field's screen position and stop;
 * otherwise they pass the amount to applyPriceTip. Transfer only enables or disables the transfer
 * button.
 */
package norvevia.exch.ui;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.math.BigDecimal;

class disListener implements PopupWindow.OnDismissListener {
	
	final MT_CollateralEntrust owner;
	private EditText editText;
	
	public disListener(MT_CollateralEntrust owner, EditText editText) {
		this.owner = owner;
		this.editText = editText;
	}

	@Override
	public void onDismiss() {
		// Refresh is resumed first, so it restarts even when a check below returns early.
		owner.autoRefresh.setRefreshEnabled(true);
		owner.autoRefresh.resumeRefresh();
		if (owner.radioBuy.isChecked() )  {
			// Closing the buy price popup only recounts through getCurrentCount. Any other buy
			// field is handled as the amount.
			if (editText == owner.buyPriceEdit){
				owner.getCurrentCount();
			}else{


				// Half and all are cleared before the empty check, so they are reset even when
				// nothing else happens.
				owner.buyAllButton.setChecked(false);
				owner.buyHalfButton.setChecked(false);
				String amount = owner.buyAmountEdit.getText().toString();
				String maxAmount = owner.buyAmountValue.getText().toString();
				if (amount == null || "".equals(amount) || maxAmount == null
						|| "".equals(maxAmount)) {
					return;
				}
				try {
					BigDecimal maxAmountD = new BigDecimal(maxAmount);
					BigDecimal amountD = new BigDecimal(amount);
					// A zero amount empties the field, and leading zeros are stripped: "0200"
					// becomes "200".
					if (amountD.equals(BigDecimal.ZERO)) {
						owner.buyAmountEdit.getText().clear();
					} else if (amount.startsWith("0")) {
						owner.buyAmountEdit.setText(""+amountD);
					}
					int[] location = new int[2];
					owner.buyAmountEdit.getLocationOnScreen(location);
					// Dividing by 100 leaves a decimal point unless the amount is a whole multiple
					// of 100. For example, 250 gives 2.5 and is rejected, while 300 gives 3 and
					// passes.
					if (amountD.divide(BigDecimal.valueOf(100)).toString()
							.contains(".")) {
						owner.dialogTool.showToastAt(MT_CollateralEntrust.instance, "\u8bf7\u8f93\u5165100\u7684\u6574\u6570\u500d",location[0], location[1]);
						return;
					} else if (owner.radioBuy.isChecked()
							&& owner.limitPriceButton.isSelected()
							&& amountD.compareTo(maxAmountD) > 0) {
						// The maximum applies only while limit price is selected. For example, 500
						// against a maximum of 400 is rejected.
						owner.dialogTool.showToastAt(MT_CollateralEntrust.instance, "\u8d85\u51fa\u6700\u5927\u53ef\u4e70\u6570\u91cf",location[0], location[1]);
						return;
					}
					MT_CollateralEntrust.applyPriceTip(owner, amountD, location, owner.buyPriceEdit.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (owner.radioSell.isChecked()) {
			// Closing the sell price popup does nothing. Sell amounts skip the multiple-of-100
			// rule and are only compared with the maximum.
			if (editText == owner.sellPriceEdit){
			}else{
				owner.sellAllButton.setChecked(false);
				owner.sellHalfButton.setChecked(false);
				String amount = owner.sellAmountEdit.getText().toString();
				String maxAmount = owner.sellAmountValue.getText().toString();
				if (amount == null || "".equals(amount) || maxAmount == null
						|| "".equals(maxAmount)) {
					return;
				}
				try {
					BigDecimal maxAmountD = new BigDecimal(maxAmount);
					BigDecimal amountD = new BigDecimal(amount);
					if (amountD.equals(BigDecimal.ZERO)) {
						owner.sellAmountEdit.getText().clear();
					} else if (amount.startsWith("0")) {
						owner.sellAmountEdit.setText("" + amountD);
					}
					int[] location = new int[2];
					owner.sellAmountEdit.getLocationOnScreen(location);
					// 在可输入的范围内无需弹出警告框
					if (amountD.compareTo(maxAmountD) > 0) {
						owner.dialogTool.showToastAt(MT_CollateralEntrust.instance, "\u8d85\u51fa\u6700\u5927\u53ef\u5356\u6570\u91cf",location[0], location[1]);
						return;
					}
					MT_CollateralEntrust.applyPriceTip(owner, amountD, location, owner.sellPriceEdit.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (owner.radioTransfer.isChecked()) {
			// Each parse failure below disables the transfer button and returns. Only a bad typed
			// amount also shows a long toast.
			String transferAmount = owner.transferAvailableEdit.getText().toString();
			String availableAmount = owner.transferAvailableView.getText().toString();
			BigDecimal availableAmountB;
			try {
				availableAmountB = new BigDecimal(availableAmount);
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
				// 按钮置灰
				owner.transferButton.setEnabled(false);
				return;
			}
			BigDecimal transferAmountD;
			try {
				transferAmountD = new BigDecimal(transferAmount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(owner, "\u8bf7\u8f93\u5165\u6574\u6570", Toast.LENGTH_LONG).show();
				// 按钮置灰
				owner.transferButton.setEnabled(false);
				return;
			}
			// An amount above the available quantity disables the button and toasts at the field.
			// An equal or lower amount re-enables it; for example, 100 against 100 passes.
			if (transferAmountD.compareTo(availableAmountB) > 0) {
				// 按钮置灰
				owner.transferButton.setEnabled(false);
				int[] location = new int[2];
				owner.transferAvailableEdit.getLocationOnScreen(location);
				owner.dialogTool.showToastAt(MT_CollateralEntrust.instance, "\u5212\u8f6c\u6570\u91cf\u8d85\u8fc7\u53ef\u7528\u6570\u91cf",
						location[0], location[1]);
			}else{
				owner.transferButton.setEnabled(true);
			}
		}
	}
}
