package norvevia.exch.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框触摸侦听器
 */
final class EditTouchListener implements View.OnTouchListener {
	final MTBuyCoupon2RepayActivity activity;
	final EditText editText;

	EditTouchListener(MTBuyCoupon2RepayActivity activity, final EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_DOWN == event.getAction()) {
			editText.requestFocus();
			activity.onEditTextFocus(editText);
		}
		return true;
	}

}
