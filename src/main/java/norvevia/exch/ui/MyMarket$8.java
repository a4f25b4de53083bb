/*
 * Touch listener that, when the finger lifts, focuses its EditText and passes it to
 * MyMarket.access$4000.
 */
package norvevia.exch.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class MyMarket$8 implements View.OnTouchListener {
	MyMarket$8(MyMarket $this, EditText edittext) {
		this$0 = $this;
		editText = edittext;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			editText.requestFocus();
			MyMarket.access$4000(this$0, editText);
		}
		// Returns true for every event, so the touched view's own touch handling never runs; down
		// and move events are consumed without any action.
		return true;
	}

	final MyMarket this$0;
	final EditText editText;
}
