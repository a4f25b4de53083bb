package norvevia.exch.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Copies a quoted price into the price field when the price is tapped.
 */
final class PriceClickListener implements View.OnClickListener {
	final EntrustActiv activity;
	final TextView priceView;
	final EditText stkPriceEdit;

	PriceClickListener(EntrustActiv activ, TextView view, EditText editText) {
		this.priceView = view;
		this.stkPriceEdit = editText;
		this.activity = activ;
	}

	@Override
	public void onClick(View v) {
		String price = priceView.getText().toString();
		// Only numeric quotes are copied, so placeholder text is skipped. An empty label is
		// skipped too because substring(0, 1) needs one character.
		if (price.length() > 0 && price.substring(0, 1).matches("\\d")) {
			stkPriceEdit.setText(priceView.getText());
			activity.setItemsClick();
		}
	}
}
