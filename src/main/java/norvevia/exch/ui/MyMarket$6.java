/*
 * Long-click listener that consumes the press and does nothing, so the view's own long-click
 * handling is skipped.
 */
package norvevia.exch.ui;

import android.view.View;

final class MyMarket$6 implements View.OnLongClickListener {
	MyMarket$6(MyMarket $this) {
		this$0 = $this;
	}

	public boolean onLongClick(View v) {
		return true;
	}

	final MyMarket this$0;
}
