package norvevia.exch.ui;

import android.view.View;
import android.widget.TextView;

final class MyMarket$9 implements View.OnClickListener {
	MyMarket$9(MyMarket $this, TextView textview) {
		this$0 = $this;
		priceTV = textview;
	}

	public void onClick(View v) {
		// Empty text is skipped; only a price starting with a digit, such as "12.30" but not "--",
		// triggers the click.
		String price = priceTV.getText().toString();
		if (price.length() > 0 && price.substring(0, 1).matches("\\d"))
			this$0.setItemsClick();
	}

	final MyMarket this$0;
	final TextView priceTV;
}
