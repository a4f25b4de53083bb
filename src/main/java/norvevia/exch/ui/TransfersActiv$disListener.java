/*
 * Runs when the amount keyboard popup closes and checks the typed transfer amount against the
 * funds shown for the checked tab. On the bank-to-securities tab it compares the amount with the
 * bank-card balance text. On the securities-to-bank tab it compares it with the withdrawable-funds
 * text. When both values are present and parse as floats, a larger amount shows a warning and
 * disables that tab's confirm button; otherwise the button is enabled. A blank value, the "--"
 * placeholder or unparsable text leaves the button as it was.
 */
package norvevia.exch.ui;

import android.widget.EditText;
import android.widget.PopupWindow;

class TransfersActiv$disListener implements PopupWindow.OnDismissListener {
	final TransfersActiv activity;
	private EditText editText;

	public TransfersActiv$disListener(final TransfersActiv transfersActiv,
			EditText text) {
		activity = transfersActiv;
		editText = text;
	}

	@Override
	public void onDismiss() {
		if (activity.button0.isChecked()) {
			Float securityTextJudge = null, securityMoneyJudge = null;
			String textString = activity.securityCapitalText.getText()
					.toString();
			String moneyString = activity.securityMoney.getText().toString();
			if (moneyString.equals("") || moneyString == null) {
			} else {
				// Float.parseFloat throws on text that is not a number; such text leaves the
				// amount unset.
				try {
					securityMoneyJudge = Float.parseFloat(moneyString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// The "--" placeholder counts as no balance, so no comparison is made and the confirm
			// button keeps its current state.
			if (textString.equals("") || textString == null
					|| textString.equals("--")) {

			} else {
				try {
					securityTextJudge = Float
							.parseFloat(activity.securityCapitalText.getText()
									.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// Example: amount 500 against balance 300.5 gives 500 > 300.5, so the warning is shown
			// and confirm is disabled. An amount of 300.5 or less enables confirm.
			if (securityMoneyJudge != null && securityTextJudge != null) {
				if (securityMoneyJudge > securityTextJudge) {
					activity.dialogTool.showMessage(
							TransfersActiv.instance, "超出可转入资金");
					activity.securityConfirm.setEnabled(false);
				} else {
					activity.securityConfirm.setEnabled(true);
				}
			}
		} else if (activity.button1.isChecked()) {
			Float bankTextJudge = null, bankMoneyJudge = null;
			String textString = activity.bankCapitalText.getText().toString();
			String moneyString = activity.bankMoney.getText().toString();
			if (moneyString.equals("") || moneyString == null) {
			} else {
				try {
					bankMoneyJudge = Float.parseFloat(moneyString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (textString == null || textString.equals("")
					|| textString.equals("--")) {

			} else {
				bankTextJudge = Float.parseFloat(activity.bankCapitalText
						.getText().toString());
			}
			if (bankMoneyJudge != null && bankTextJudge != null) {
				if (bankMoneyJudge > bankTextJudge) {
					activity.dialogTool.showMessage(
							TransfersActiv.instance, "超出可转出资金");
					activity.bankConfirm.setEnabled(false);
				} else {
					activity.bankConfirm.setEnabled(true);
				}
			}
		}
	}
}
