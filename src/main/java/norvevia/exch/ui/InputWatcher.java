/*
 * Re-evaluates which buy and sell buttons are enabled on every text change in any field it
 * watches. Each time it reads all six edit fields rather than the changed text.
 */
package norvevia.exch.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class InputWatcher implements TextWatcher {
	final EntrustActiv activity;

	InputWatcher(EntrustActiv activ) {
		this.activity = activ;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// A confirm button needs code, count and price all non-empty; for example, code 600000
		// with an empty count leaves buy confirm disabled.
		if ("".equals(this.activity.stkCodeEditText.getText().toString()) || "".equals(this.activity.stkCountEditText.getText().toString())
				|| "".equals(this.activity.stkPriceEditText.getText().toString())) {
			this.activity.buyConfirmButton.setEnabled(false);
		} else {
			this.activity.buyConfirmButton.setEnabled(true);
		}

		if ("".equals(this.activity.stkCodeEditTextS.getText().toString()) || "".equals(this.activity.stkCountEditTextS.getText().toString())
				|| "".equals(this.activity.stkPriceEditTextS.getText().toString())) {
			this.activity.sellConfirmButton.setEnabled(false);
		} else {
			this.activity.sellConfirmButton.setEnabled(true);
		}

		// The two action buttons on each side depend only on the code field, so they enable as
		// soon as any code is typed.
		if ("".equals(this.activity.stkCodeEditText.getText().toString())) {
			this.activity.buyActionButton1.setEnabled(false);
			this.activity.buyActionButton2.setEnabled(false);
		} else {
			this.activity.buyActionButton1.setEnabled(true);
			this.activity.buyActionButton2.setEnabled(true);
		}

		if ("".equals(this.activity.stkCodeEditTextS.getText().toString())) {
			this.activity.sellActionButton1.setEnabled(false);
			this.activity.sellActionButton2.setEnabled(false);
		} else {
			this.activity.sellActionButton1.setEnabled(true);
			this.activity.sellActionButton2.setEnabled(true);
		}
	}
}
