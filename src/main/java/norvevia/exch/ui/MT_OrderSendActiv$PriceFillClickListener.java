package norvevia.exch.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class MT_OrderSendActiv$PriceFillClickListener implements View.OnClickListener {

	final MT_OrderSendActiv activity;
	final TextView priceTextView;
	final EditText stkPriceEdit;

	MT_OrderSendActiv$PriceFillClickListener(MT_OrderSendActiv activiy,
			TextView tv, EditText et) {
		activity = activiy;
		priceTextView = tv;
		stkPriceEdit = et;
	}

	public void onClick(View view) {
		// Fills the price only when the text starts with a digit. Empty text is skipped.
		String priceText = priceTextView.getText().toString();
		if (priceText.length() > 0 && priceText.substring(0, 1)
				.matches("\\d")) {
			stkPriceEdit.setText(priceTextView.getText());
			activity.setItemsClick();
		}
	}
}
