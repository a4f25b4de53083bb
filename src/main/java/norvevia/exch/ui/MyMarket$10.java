/*
 * Text watcher that keeps MyMarket's buy and sell buttons enabled only when the fields they depend
 * on hold text.
 */
package norvevia.exch.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class MyMarket$10 implements TextWatcher {
	MyMarket$10(MyMarket $this) {
		this$0 = $this;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Reads all four fields instead of s, so the result is the same whichever field changed. A
	 * confirm button needs both its code and its count; the two code buttons need only the code.
	 * Example: buy code "123" with an empty count enables both buy code buttons but leaves
	 * buyConfirmButton disabled.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if ("".equals(this$0.buyCodeEditText.getText().toString())
				|| "".equals(this$0.stkCountEditText.getText().toString()))
			this$0.buyConfirmButton.setEnabled(false);
		else
			this$0.buyConfirmButton.setEnabled(true);
		if ("".equals(this$0.sellCodeEditText.getText().toString())
				|| "".equals(this$0.sellCountEditText.getText().toString()))
			this$0.sellConfirmButton.setEnabled(false);
		else
			this$0.sellConfirmButton.setEnabled(true);
		if ("".equals(this$0.buyCodeEditText.getText().toString())) {
			this$0.buyCodeButton1.setEnabled(false);
			this$0.buyCodeButton2.setEnabled(false);
		} else {
			this$0.buyCodeButton1.setEnabled(true);
			this$0.buyCodeButton2.setEnabled(true);
		}
		if ("".equals(this$0.sellCodeEditText.getText().toString())) {
			this$0.sellCodeButton1.setEnabled(false);
			this$0.sellCodeButton2.setEnabled(false);
		} else {
			this$0.sellCodeButton1.setEnabled(true);
			this$0.sellCodeButton2.setEnabled(true);
		}
	}

	final MyMarket this$0;
}
