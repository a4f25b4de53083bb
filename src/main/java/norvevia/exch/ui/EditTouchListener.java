/*
 * On a finger lift (action 1, ACTION_UP) over an EditText, focuses the field and opens the
 * activity's own input keyboard through EntrustActiv.showEditKeyboard, consuming that event. Other
 * touch actions pass through.
 */
package norvevia.exch.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTouchListener implements View.OnTouchListener {
	final EntrustActiv activity;

	EditTouchListener(EntrustActiv activ) {
		this.activity = activ;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean flag;
		if (event.getAction() == 1) {
			view.requestFocus();
			EntrustActiv.showEditKeyboard(this.activity, (EditText) view);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
