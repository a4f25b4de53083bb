/*
 * Shows a PopupHelper number pad inside a dialog and binds it to edit fields; the three bind
 * methods all do the same.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

/** The number pad as a dialog, for the login and password fields. */
public class TradeHelper extends Dialog {

	private final PopupHelper pad;

	public TradeHelper(Activity activity) {
		// Theme 0 gives the default dialog theme.
		this(activity, 0);
	}

	public TradeHelper(Context context, int theme) {
		super(context, theme);
		// context has to be an Activity, or this cast throws.
		pad = new PopupHelper((Activity) context);
		// The Runnable handed to the keypad closes this dialog.
		setContentView(pad.buildKeypad(context, new Runnable() {
			public void run() {
				dismiss();
			}
		}));
	}

	public void bindEditText(EditText editText) {
		pad.bindEditText(editText);
	}

	public void attachEditText(EditText editText) {
		bindEditText(editText);
	}

	public void bindTouchListener(EditText editText) {
		bindEditText(editText);
	}
}
