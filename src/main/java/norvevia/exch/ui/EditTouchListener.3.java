/*
 * On finger-down, this focuses the bound edit text and asks the owner to show its entry popup for
 * that field. Every touch event is consumed, so the field's default touch behaviour never runs.
 */
package norvevia.exch.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTouchListener implements View.OnTouchListener {
	final MT_CollateralEntrust owner;
	final EditText editText;
	EditTouchListener(MT_CollateralEntrust owner, EditText editText) {
		this.owner = owner;
		this.editText = editText;
	}
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				editText.requestFocus();

				owner.showEntrustPopup(editText);
			}
			return true;
		}
	};
