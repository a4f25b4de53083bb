/*
 * Each time the watched text changes, this recomputes which order, half, all, transfer and login
 * buttons are enabled. It reads the owner's fields for whichever tab radio is checked. Only
 * onTextChanged does work; the other two callbacks are empty. Each block tests one radio, so while
 * a single tab is checked only that tab's buttons change.
 */
package norvevia.exch.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class InputWatcher implements TextWatcher {
	final MT_CollateralEntrust owner;
	InputWatcher(MT_CollateralEntrust owner) { this.owner = owner; }
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// The order button needs code, price and amount all non-blank after trimming. The half
			// and all buttons test the untrimmed code, so a code of only spaces enables them while
			// the order button stays disabled.
			if (owner.radioBuy.isChecked()){
				// 当编辑框不为空时买按钮可用
				if (!"".equals(owner.buyCodeEdit.getText().toString().trim()) && !"".equals(owner.buyPriceEdit.getText().toString().trim()) && !"".equals(owner.buyAmountEdit.getText().toString().trim())) {
					owner.buyOrderButton.setEnabled(true);
				} else {
					owner.buyOrderButton.setEnabled(false);
				}
				// 当买入代码为空时，全仓按钮不可用，当代码不为空时全仓按钮可用
				if ("".equals(owner.buyCodeEdit.getText().toString())) {
					owner.buyHalfButton.setEnabled(false);
					owner.buyAllButton.setEnabled(false);
				}else{
					owner.buyHalfButton.setEnabled(true);
					owner.buyAllButton.setEnabled(true);
				}
			}
			// Same rules as buy, applied to the sell fields and buttons.
			if (owner.radioSell.isChecked()){
				// 当编辑框不为空时卖按钮可用
				if (!"".equals(owner.sellCodeEdit.getText().toString().trim()) && !"".equals(owner.sellPriceEdit.getText().toString().trim()) && !"".equals(owner.sellAmountEdit.getText().toString().trim())) {
					owner.sellOrderButton.setEnabled(true);
				} else {
					owner.sellOrderButton.setEnabled(false);
				}
				// 当卖出代码为空时，全仓按钮不可用，当代码不为空时全仓按钮可用
				if ("".equals(owner.sellCodeEdit.getText().toString())) {
					owner.sellHalfButton.setEnabled(false);
					owner.sellAllButton.setEnabled(false);
				}else{
					owner.sellHalfButton.setEnabled(true);
					owner.sellAllButton.setEnabled(true);
				}
			}
			// Transfer needs only code and amount for its button. The login button depends solely
			// on the number and password fields, independent of the transfer inputs.
			if (owner.radioTransfer.isChecked()){
				// 当编辑框不为空时划转按钮可用
				if (!"".equals(owner.transferCodeEdit.getText().toString().trim()) && !"".equals(owner.transferAvailableEdit.getText().toString().trim())) {
					owner.transferButton.setEnabled(true);
				} else {
					owner.transferButton.setEnabled(false);
				}
				// 当两个编辑框不为空时登录按钮可用
				if (!"".equals(owner.transferLoginNumberEdit.getText().toString().trim()) && !"".equals(owner.transferLoginPwdEdit.getText().toString().trim())) {
					owner.transferLoginButton.setEnabled(true);
				} else {
					owner.transferLoginButton.setEnabled(false);
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
