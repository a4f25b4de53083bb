package norvevia.exch.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Copies a displayed price into the price field when the tap lands on a numeric price label.
 */
final class PriceTipClickListener implements View.OnClickListener {
	final MT_CollateralEntrust owner;
	final TextView priceTV;
	final EditText stkPriceEdit;
	PriceTipClickListener(MT_CollateralEntrust owner, TextView priceTV, EditText stkPriceEdit) {
		this.owner = owner;
		this.priceTV = priceTV;
		this.stkPriceEdit = stkPriceEdit;
	}
		@Override
		public void onClick(View view) {
			// Only a label starting with a digit counts as a price, so placeholder text is
			// ignored. An empty label is ignored as well.
			if (priceTV.getText().length() > 0 && priceTV.getText().toString().substring(0, 1).matches("\\d")) {
				stkPriceEdit.setText(priceTV.getText());
				owner.setItemsClick();
			}
		}
	};
